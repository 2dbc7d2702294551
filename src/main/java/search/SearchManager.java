/*
 * Process-wide search settings, created lazily by a synchronized getInstance. The fields are
 * public and start empty, with a weak reference to no context until a caller sets one.
 */
package search;

import android.content.Context;

import java.lang.ref.WeakReference;

/** What the application hands to search: its context (held weakly), the hint and the user agent. */
public final class SearchManager {
    private static SearchManager instance;

    public WeakReference<Context> contextRef = new WeakReference<>(null);
    public String hint;
    public String userAgent;

    public static synchronized SearchManager getInstance() {
        if (instance == null) instance = new SearchManager();
        return instance;
    }
}
