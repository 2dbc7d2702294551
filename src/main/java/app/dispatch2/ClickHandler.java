/*
 * Routes one View click to one of several actions, chosen by the kind given at construction.
 * target and arg are untyped and cast per kind, so a caller must pass the types that kind expects
 * or the click throws ClassCastException. Each case returns right after its work, and an unknown
 * kind does nothing.
 */
package app.dispatch2;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;

import com.melvovio.analytics.AnalyticsManager;

import app.dispatch.MapDownloadManager;
import app.migration.AdManagerHolder;
import app.migration.MigrationFragmentState;
import app.shortcuts.MapAdapter;
import app.shortcuts.MapInfo;
import app.shortcuts.ShortcutsFragment;
import logging.AppLog;

/**
 * A click picked by kind. 3: the onboarding location step's button asks for the location
 * permissions (arg is the fragment's launcher); 4: the notification step's button asks for the
 * notification permission; 6: a map card of the shortcuts drawer (target MapAdapter, arg the
 * MapInfo) opens the map when it is downloaded, otherwise downloads it and marks it selected so it
 * opens when done; 8: the migration dialog's upgrade button (target the event bundle, arg the
 * dialog) opens the new app or its store page; 9: the migration dialog's blog link (arg the URL).
 */
public final class ClickHandler implements View.OnClickListener {
    public final int kind;
    public final Object target;
    public final Object arg;

    public ClickHandler(int kind, Object target, Object arg) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onClick(View view) {
        switch (kind) {
            // Fine and coarse location are requested in one launch, so the launcher's callback
            // gets a result for each permission.
            case 3:
                ((ActivityResultLauncher<String[]>) arg).launch(new String[] {
                        Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION});
                return;
            // A one-element array keeps the same String[] launcher type as kind 3.
            case 4:
                ((ActivityResultLauncher<String[]>) arg).launch(new String[] {"android.permission.POST_NOTIFICATIONS"});
                return;
            case 6: {
                MapAdapter adapter = (MapAdapter) target;
                MapInfo item = (MapInfo) arg;
                // A map being downloaded opens by itself when done.
                if (item.downloading) return;
                // A map already cached for this URL opens straight away without touching the
                // download state.
                if (MapDownloadManager.Companion.isCached(adapter.activity, item.pdfUrl)) {
                    ShortcutsFragment.openMapFragment(item.title, item.pdfUrl, item.analyticName, false);
                    return;
                }
                AppLog.log("o", "map card [" + item.fileName + "] downloading");
                // selectedMap is set before the download starts so the listener knows which map to
                // open when it finishes. downloading is set and the list redrawn, so further taps
                // on this card return at the check above.
                adapter.listener.selectedMap = item;
                item.downloading = true;
                adapter.notifyDataSetChanged();
                MapDownloadManager.Companion.getInstance().download(adapter.activity, item.pdfUrl);
                return;
            }
            case 8: {
                MigrationFragmentState fragment = (MigrationFragmentState) arg;
                // The upgrade event is logged before the context check, so it is counted even when
                // the fragment is detached and nothing opens.
                AnalyticsManager.getInstance().logEvent("Migration_Upgrade_Button", (Bundle) target);
                Context context = fragment.getContext();
                if (context != null) {
                    AdManagerHolder.Companion.openAppOrStore(context);
                }
                return;
            }
            case 9: {
                MigrationFragmentState fragment = (MigrationFragmentState) target;
                AnalyticsManager.getInstance().logEvent("Migration_Blog_Link");
                Context context = fragment.getContext();
                if (context != null) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse((String) arg));
                    // The link opens only when some activity can handle it, so a device without a
                    // browser makes the tap do nothing instead of throwing.
                    if (intent.resolveActivity(context.getPackageManager()) != null) {
                        context.startActivity(intent);
                    }
                }
                return;
            }
            default:
        }
    }
}
