/*
 * Fragment that shows a toolbar above a WebView, which loads a URL passed in the fragment's
 * arguments. onCreateView reads url, name and analyticsid from the arguments and stores the
 * analytics id in the activity-scoped StateViewModel; onResume logs that id as an analytics event
 * each time the screen resumes. ScreenTracker.open in onCreateView is paired with
 * ScreenTracker.close in onDestroy. When AnimationFlags.disabled is set, fragment transitions are
 * replaced with a zero-length animation.
 */
package app.debug;

import com.melvovio.isubway.R;

import app.dispatch.ContentWebViewClient;
import app.dispatch.DispatchClickListener;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import app.viewmodel.StateViewModel;
import app.theme.ThemeColors;
import app.ui.AnimationFlags;
import app.util2.DeviceUtils;
import logging.AppLog;
import com.melvovio.analytics.AnalyticsManager;

public class WebViewFragment extends Fragment {

    public static final int DEFAULT_MODE = 0;

    public WebView webView;
    public Toolbar toolbar;

    /**
     * Obtained with the activity as owner, so it is the same instance other fragments of that
     * activity get.
     */
    public StateViewModel viewModel;

    @Override
    public final Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        if (!AnimationFlags.disabled) {
            return super.onCreateAnimation(transit, enter, nextAnim);
        }
        // A zero-duration animation ends at once, so the transition shows no motion.
        ZeroDurationAnimation animation = new ZeroDurationAnimation();
        animation.setDuration(0);
        return animation;
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragment_webview, viewGroup, false);

        Toolbar toolbar = view.findViewById(R.id.toolbar);
        this.toolbar = toolbar;
        this.viewModel = (StateViewModel) new ViewModelProvider(getActivity()).get(StateViewModel.class);
        this.toolbar.setNavigationIcon((int) R.drawable.ic_arrow_back_black_24dp);
        // Tints the back arrow with a theme attribute colour, falling back to -16777216, which is
        // opaque black (0xFF000000).
        this.toolbar.getNavigationIcon().setTint(ThemeColors.resolveColor(getContext(), 2130968919, -16777216));
        this.toolbar.setNavigationContentDescription((int) R.string.back);

        this.toolbar.setNavigationOnClickListener(new DispatchClickListener(this, 6));
        ScreenTracker.open();
        // The top padding comes from the Integer held in the view model's selected-tab value.
        this.toolbar.setPadding(0, ((Integer) this.viewModel.getSelectedTab().getValue()).intValue(), 0, 0);
        // The arguments must be set before the view is created; a missing bundle throws
        // NullPointerException on the next line.
        Bundle arguments = getArguments();
        String string = arguments.getString("url");
        AppLog.log("o", "webview url = " + string);
        String string2 = arguments.getString("name");
        this.toolbar.setTitle(string2);
        String string3 = arguments.getString("analyticsid");
        // setValue must run on the main thread, which is where onCreateView is called.
        this.viewModel.getPendingResults().setValue(string3);
        WebView webView = view.findViewById(R.id.webView);
        this.webView = webView;
        WebSettings settings = webView.getSettings();
        settings.setUserAgentString(DeviceUtils.buildUserAgent(getActivity()));
        // JavaScript is turned on before loadUrl. The next two lines give page handling and scroll
        // events to helper listeners bound to this fragment.
        settings.setJavaScriptEnabled(true);
        this.webView.setWebViewClient(new ContentWebViewClient(this, 2));
        this.webView.setOnScrollChangeListener(new ScrollChangeListener(this, 1));
        this.webView.loadUrl(string);
        return view;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        ScreenTracker.close();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Logs the stored id on every resume, not only the first one.
        AnalyticsManager.getInstance().logEvent((String) this.viewModel.getPendingResults().getValue());
    }
}
