/*
 * Fans the outcome of one map download out to every ShortcutsCallback in the download manager's
 * cache list, so all registered listeners learn about the same URL in one pass.
 */
package app.shortcuts;

import android.net.Uri;

import java.util.ArrayList;

import app.dispatch.MapDownloadManager;
import logging.AppLog;

public final class CallbackNotifier implements Runnable {

    public final int action;

    public final MapDownloadManager manager;

    public final String url;

    // Action 0 reports a failed download to every callback; any other value a successful one.
    @Override
    public final void run() {
        String url = this.url;
        MapDownloadManager manager = this.manager;
        switch (action) {
            case 0: {
                // Each element of the cache list is cast to ShortcutsCallback; any other element
                // type throws ClassCastException.
                for (ShortcutsCallback callback : (ArrayList<ShortcutsCallback>) manager.cache) {
                    callback.onMapDownloadFailed(url);
                }

                return;
            }
            default: {
                ArrayList callbacks = (ArrayList) manager.cache;
                AppLog.log("B", "no of callbacks = " + callbacks.size());

                for (ShortcutsCallback callback : (ArrayList<ShortcutsCallback>) callbacks) {
                    // The file name is the URL's last path segment; for example, a URL ending in
                    // /maps/line.pdf gives line.pdf.
                    callback.onMapDownloadSuccess(url, Uri.parse(url).getLastPathSegment());
                }

                return;
            }
        }
    }


    public CallbackNotifier(
            final MapDownloadManager manager,
            final String url,
            final int action) {
        this.action = action;
        this.manager = manager;
        this.url = url;
    }
}
