package x2;

import android.content.Context;

/** Stand-in for Firebase Remote Config's storage client: the context and the file it reads. */
public final class MapFileStore {
    public final Context context;
    public final String fileName;

    public MapFileStore(Context context, String fileName) {
        this.context = context;
        this.fileName = fileName;
    }
}
