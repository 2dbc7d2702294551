/*
 * Resolves the app's own content provider through the package manager and builds the status
 * table's URI from the authority that the provider reports.
 */
package app.provider;

import android.content.Context;
import android.content.pm.ProviderInfo;
import android.net.Uri;

/**
 * Finds the app's upgrade content provider (authority "<package>.database", table "status").
 */
public final class ContentProviderInfo {
    private ContentProviderInfo() {
    }

    /** The provider as installed, or null when the package declares none under that authority. */
    public static ProviderInfo info(Context context) {
        return context.getPackageManager().resolveContentProvider(context.getPackageName() + ".database", 0);
    }

    /** The status table's URI, or null when the provider is not installed. */
    public static Uri getUpgradeUri(Context context) {
        ProviderInfo info = info(context);
        return info == null ? null : Uri.parse("content://" + info.authority + "/status");
    }
}
