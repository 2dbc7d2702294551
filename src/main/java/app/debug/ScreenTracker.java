/*
 * Static counter of open web page screens, with every method synchronized on the class.
 */
package app.debug;

/** Counts the web page screens open (WebViewFragment opens one in onCreateView, closes it in onDestroy). */
public final class ScreenTracker {
    private static int openCount;

    private ScreenTracker() {
    }

    public static synchronized void open() {
        openCount++;
    }

    public static synchronized void close() {
        // An extra close stops at zero, so the count never goes negative.
        if (openCount > 0) openCount--;
    }

    /** True while a web page screen exists. */
    public static synchronized boolean isOpen() {
        return openCount > 0;
    }
}
