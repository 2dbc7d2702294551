package appcontext;

import android.content.Context;

/** Stand-in for the library's context holder that AppComponents (kind 2) keeps as its target. */
public final class ContextProvider {
    public final Context context;

    public ContextProvider(Context context) {
        this.context = context;
    }
}
