/*
 * Shows one map PDF named in the arguments, downloading it through MapDownloadManager when it is
 * not cached. onCreateView registers the fragment in the manager's secondary callback list, then
 * either starts the download or renders the cached file at once. onMapDownloadSuccess renders the
 * file from the cache directory, and onMapDownloadFailed shows an error dialog. onDestroy
 * unregisters the fragment and logs an analytics event with the map name and the seconds since the
 * view was created.
 */
package app.shortcuts;

import android.net.Uri;
import android.os.BaseBundle;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.github.barteksc.pdfviewer.PDFView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.melvovio.analytics.AnalyticsManager;

import java.io.File;
import java.util.ArrayList;

import app.dispatch.DispatchClickListener;
import app.dispatch.MapDownloadManager;
import app.debug.LiveDataObserver;
import logging.AppLog;
import app.viewmodel.StateViewModel;

public class OnboardingLayoutHelper extends Fragment implements ShortcutsCallback {
    public static final int DEFAULT_CODE = 0;
    public StateViewModel viewModel;
    public PDFView pdfView;
    public String mapName;
    public RelativeLayout container;
    /**
     * Set in onCreateView; onDestroy subtracts it from the current time to get the time spent.
     */
    public long openTimeMillis = 0L;
    /** The title's row, whose top margin LiveDataObserver kind 6 keeps clear of the status bar. */
    public View headerView;

    /**
     * The title sits in a vertical LinearLayout (LiveDataObserver sets LinearLayout margins on it); a
     * title placed straight in another layout is wrapped in one in its place.
     */
    public static View headerOf(View title) {
        // The title must already be attached to a parent ViewGroup.
        ViewGroup parent = (ViewGroup) title.getParent();
        if (parent instanceof LinearLayout) return title;
        // The title is swapped for a vertical LinearLayout at the same index, which takes the
        // title's old layout params. The title goes inside at full width, so the parent's
        // arrangement is kept. The title is returned, not the new row.
        int index = parent.indexOfChild(title);
        ViewGroup.LayoutParams params = title.getLayoutParams();
        parent.removeViewAt(index);
        LinearLayout row = new LinearLayout(title.getContext());
        row.setOrientation(LinearLayout.VERTICAL);
        row.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        parent.addView(row, index, params);
        return title;
    }

    /**
     * Renders the file by name from the activity's cache directory. Nothing happens when the
     * fragment is detached or no file name is given. Render and load errors are only logged, and
     * exceptions while setting up the load are printed.
     */
    @Override
    public final void onMapDownloadSuccess(final String url, final String fileName) {
        AppLog.log("f", "onMapDownloadSuccess: " + fileName);

        if (this.getActivity() != null) {
            if (fileName != null) {
                try {
                    final File cacheDir = this.getActivity().getCacheDir();
                    final File file = new File(cacheDir, fileName);
                    final PDFView view = this.pdfView;

                    view.fromFile(file)
                            .onRender(pages -> AppLog.log("f", "map pdf rendered, pages [" + pages + "]"))
                            .onError(error -> AppLog.error("f", "map pdf failed to load", error))
                            .load();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Shows a dialog whose single negative button only closes it; the download is not retried.
     */
    @Override
    public final void onMapDownloadFailed(final String url) {
        AppLog.log("f", "onMapDownloadFailed: ".concat(url));

        if (this.getActivity() != null) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity())
                    .setTitle(2131952133)
                    .setMessage(2131952132);
            final String okLabel = this.getString(17039370);
            builder.setNegativeButton(okLabel, null).show();
        }

    }

    @Override
    public final View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {

        View root = inflater.inflate(2131558625, container, false);
        AppLog.log("f", "onCreateView");

        String title;
        String pdfUrl;
        // Without arguments, the title and URL are empty and mapName stays null, which onDestroy
        // then logs as the map name.
        if (this.getArguments() != null) {
            BaseBundle arguments = this.getArguments();
            title = arguments.getString("ARGTitle");
            pdfUrl = arguments.getString("ARG_PdfUrl");
            this.mapName = arguments.getString("ARGAnalytic");
        } else {
            title = "";
            pdfUrl = "";
        }

        this.openTimeMillis = System.currentTimeMillis();
        CallbackHolder.screenOpened();
        this.viewModel = new ViewModelProvider(this.getActivity()).get(StateViewModel.class);
        this.container = (RelativeLayout) root.findViewById(2131362535);
        this.pdfView = (PDFView) root.findViewById(2131362544);
        // Raises the PDF view's maximum zoom factor to 100.
        this.pdfView.setMaxZoom(100.0F);
        ((TextView) root.findViewById(2131362545)).setText(title);
        this.headerView = headerOf(root.findViewById(2131362545));
        ((FloatingActionButton) root.findViewById(2131362533))
                .setOnClickListener(new DispatchClickListener(this, 17));
        // The contains check keeps the fragment registered only once, even if the view is created
        // again.
        ArrayList callbacks = (ArrayList) MapDownloadManager.getInstance().getSecondary();
        if (!callbacks.contains(this)) {
            callbacks.add(this);
        }

        MapDownloadManager.getInstance();
        // When the PDF is already cached, the success path runs directly, with the URL's last path
        // segment as the file name, the same name CallbackNotifier passes after a download.
        if (!MapDownloadManager.isCached(this.getActivity(), pdfUrl)) {
            MapDownloadManager.getInstance().download(this.getActivity(), pdfUrl);
        } else {
            MapDownloadManager.getInstance();
            onMapDownloadSuccess(pdfUrl, Uri.parse(pdfUrl).getLastPathSegment());
        }

        // The top-margin observer is attached only when the selected tab and the route progress
        // both hold values. It uses the view lifecycle, so it stops with the view.
        if (this.getActivity() != null && this.isAdded()
                && this.viewModel.getSelectedTab().getValue() != null
                && this.viewModel.getRouteProgress().getValue() != null) {
            this.viewModel.getSelectedTab().observe(this.getViewLifecycleOwner(),
                    new LiveDataObserver(this, 6));
        }

        return root;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        ((ArrayList) MapDownloadManager.getInstance().getSecondary()).remove(this);
        Bundle bundle = new Bundle();
        String key = "map_name";
        String name = this.mapName;
        bundle.putString(key, name);
        key = "time_spent";
        // Time spent is truncated to whole seconds; for example, 12,750 ms gives 12.
        long seconds = System.currentTimeMillis() - this.openTimeMillis;
        seconds /= 1000;
        bundle.putLong(key, seconds);
        AnalyticsManager.getInstance().logEvent("Shortcuts_Maps_Map_Done", bundle);
        CallbackHolder.screenClosed();
    }
}
