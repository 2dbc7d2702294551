/*
 * Shows a web page under a toolbar. It reads the title and address from its arguments and loads
 * the address in a WebView with JavaScript on and a user agent from DeviceUtils. It pads the
 * toolbar by an inset from the shared OnboardingViewModel. The back arrow is tinted from a theme
 * attribute, and its taps go to DispatchClickListener of kind 14.
 */
package app.onboarding;

import app.dispatch.ContentWebViewClient;
import app.dispatch.DispatchClickListener;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.melvovio.isubway.R;

import app.theme.ThemeColors;
import app.util2.DeviceUtils;
import logging.AppLog;

public class WebViewFragment extends Fragment {

    public static final int DEFAULT_VALUE = 0;

    public Toolbar toolbar;
    public OnboardingViewModel viewModel;


    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View rootView = layoutInflater.inflate(R.layout.webview_fragment, viewGroup, false);
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        viewModel = new ViewModelProvider(getActivity()).get(OnboardingViewModel.class);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        Drawable navigationIcon = toolbar.getNavigationIcon();
        // Falls back to -16777216, opaque black as an ARGB int, when the attribute does not
        // resolve.
        int resolvedColor = ThemeColors.resolveColor(getContext(), 2130968919, -16777216);
        navigationIcon.setTint(resolvedColor);
        toolbar.setNavigationContentDescription(R.string.app_name);
        toolbar.setNavigationOnClickListener(new DispatchClickListener(this, 14));
        // The top padding pushes toolbar content below the inset. The value is read once here, not
        // observed, so later inset changes are not applied.
        int systemBarInset = ((Integer) this.viewModel.getBottomInset().getValue()).intValue();
        toolbar.setPadding(0, systemBarInset, 0, 0);
        // Arguments must be set, as PolicyLinkSpan sets them, or getArguments() returns null and
        // this line throws.
        String url = getArguments().getString("ur;");
        AppLog.log("f", "webview url = " + url);
        String title = getArguments().getString("title");
        toolbar.setTitle(title);
        AppLog.log("f", "webview title = " + title);
        WebView webView = rootView.findViewById(R.id.allConsent);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUserAgentString(DeviceUtils.buildUserAgent(getActivity()));
        webView.setWebViewClient(new ContentWebViewClient(this, 3));
        webView.loadUrl(url);
        return rootView;
    }
}
