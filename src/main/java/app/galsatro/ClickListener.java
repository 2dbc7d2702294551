/*
 * An OkHttp callback for one bundle download. It checks the HTTP status, the bundle name taken
 * from the request URL and whether that version is newer than the active one, then streams the
 * body into the ota file, records the name in preferences and notifies the listener. Every
 * rejection and every I/O error goes through fail(), which logs a warning and posts the reason.
 * The response is closed on every path out of onResponse.
 */
package app.galsatro;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.FileOutputStream;

import logging.AppLog;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Receives a downloaded city bundle zip: keeps it in the ota folder and records it as the
 * "available_version" when it is newer than the active bundle. The listener's onDataFailed()
 * means a new version is ready (as its callers read it); onDataLoaded(reason) means it failed.
 * Both are posted to the main thread.
 */
public final class ClickListener implements Callback {
    public final Context context;
    public final DataListener listener;

    public ClickListener(Context context, DataListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        AppLog.error(BundleRepository.TAG, "bundle download failed", e);
        // String.valueOf turns a null message into the text "null", so the listener always
        // receives a string.
        fail(String.valueOf(e.getMessage()));
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // The name is taken from the request URL alone, before the status is checked, and serves
        // both as the version compared and as the ota file name.
        String name = BundleComparator.getRemoteFilename(call.request().url().toString());
        try {
            if (!response.isSuccessful()) {
                fail("http " + response.code());
                return;
            }
            if (!BundleComparator.isValidVersionName(name)) {
                fail("not a bundle name [" + name + "]");
                return;
            }
            // Only a name that isNewerVersion ranks above the active version gets written;
            // otherwise nothing is stored.
            if (!BundleComparator.isNewerVersion(name, BundleRepository.getActiveVersion(context))) {
                fail("version [" + name + "] is not newer than [" + BundleRepository.getActiveVersion(context) + "]");
                return;
            }
            try (InputStream in = response.body().byteStream();
                 OutputStream out = new FileOutputStream(BundleRepository.getOtaFolder(context, name))) {
                BundleRepository.copy(in, out);
            } catch (IOException e) {
                // A partly written zip is removed, and available_version is set only after a copy
                // that completed.
                BundleRepository.getOtaFolder(context, name).delete();
                AppLog.error(BundleRepository.TAG, "bundle download failed", e);
                fail(String.valueOf(e.getMessage()));
                return;
            }
            // commit() writes synchronously, so the version is stored before the listener is
            // posted.
            BundleRepository.prefs(context).edit().putString("available_version", name).commit();
            AppLog.info(BundleRepository.TAG, "downloaded " + name);
            // the listener updates view model state: told on the main thread, as OtaUpdater does
            if (listener != null) new Handler(Looper.getMainLooper()).post(listener::onDataFailed);
        } finally {
            response.close();
        }
    }

    private void fail(String reason) {
        AppLog.warn(BundleRepository.TAG, "bundle download: " + reason);
        if (listener != null) new Handler(Looper.getMainLooper()).post(() -> listener.onDataLoaded(reason));
    }
}
