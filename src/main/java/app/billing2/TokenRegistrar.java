/*
 * Builds and sends the push registration request once a uid is known. It reads the app's version
 * from the package manager and a URL template from SessionStore. It fills the template's
 * placeholders and enqueues a request on the shared OkHttp client through Firebase Performance.
 * The MessagingClient is the response callback, so the outcome lands in its onResponse or
 * onFailure.
 */
package app.billing2;

import logging.AppLog;
import session.SessionStore;

import logging3.AppContainer;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public final class TokenRegistrar implements RegisterCallback {
    public final boolean testMode;
    public final String token;
    public final Context context;
    public final MessagingClient manager;


    public TokenRegistrar(MessagingClient manager, Context context, String token, boolean test) {
        this.manager = manager;
        this.context = context;
        this.token = token;
        this.testMode = test;
    }

    @Override
    public final void registerUid(String uid) {
        String version = "1.0";
        int code = 0;
        MessagingClient manager = this.manager;
        manager.getClass();
        Context context = this.context;
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pi.versionName;
            code = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (version == null) {
            version = "unknown";
        }
        // A version containing "Dev" or "CA", or a version code below 1 (such as 0 after a failed
        // lookup), is reported as "Dev".
        if (version.contains("Dev") || version.contains("CA") || code < 1) {
            version = "Dev";
        }
        String templateUrl = SessionStore.getValue(context, "url");
        // The template must be non-empty and contain "http"; otherwise nothing is sent.
        if (templateUrl == null || templateUrl.length() <= 0 || !templateUrl.contains("http")) {
            AppLog.info("v3.c", "register url malformed");
            return;
        }
        // Removes ".dev" from the package name, for example "com.example.dev" becomes
        // "com.example".
        String pkg = context.getPackageName().replace(".dev", "");
        // Each placeholder is replaced wherever it occurs, for example "{uid}" with the uid and
        // "{test}" with "t" or "f". A null uid or token makes replace throw a
        // NullPointerException.
        String url = templateUrl.replace("{package}", pkg).replace("{uid}", uid).replace("{token}", this.token).replace("{version}", version).replace("{test}", this.testMode ? "t" : "f").replace("{platform}", "android");
        AppLog.debug("v3.c", templateUrl);
        OkHttpClient clientFactory = AppContainer.httpClient;
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        // The header carries the client's token field, not the token this registrar was built
        // with.
        requestBuilder.header("User-Agent", manager.token);
        requestBuilder.tag(context);
        FirebasePerfOkHttpClient.enqueue(clientFactory.newCall(requestBuilder.build()), manager);
        AppLog.debug("v3.c", "register request [" + templateUrl + "] sent");
    }


}
