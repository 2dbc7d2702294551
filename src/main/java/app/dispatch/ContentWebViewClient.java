/*
 * Routes each WebViewClient callback by pageType to the host object it was built with, casting
 * host to the matching screen type inside each branch. Types 0 and 2 keep site pages inside the
 * WebView and hand every other link to an external viewer. Type 1 blocks every legacy URL load,
 * tracks zoom, starts the map script when the page finishes and answers favicon fetches itself.
 * Types 0, 2 and 3 close or pop their screen when the main page fails to load. A pageType with no
 * branch in a callback gets the default WebViewClient behaviour.
 */
package app.dispatch;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.debug.WebViewFragment;
import navigation.AppHolder;
import logging.AppLog;
import app.galsatro.InitScriptCallback;

import com.melvovio.analytics.AnalyticsManager;
import com.melvovio.isubway.onboarding.OnboardingManager;
import com.melvovio.subscription.library.SubscriptionTermsActivity;
import com.melvovio.svg.library.MelvovioMapView;

public final class ContentWebViewClient extends WebViewClient {
    /**
     * Discriminator for the host type held in {@link #host}.
     * Known values:
     * <ul>
     *   <li>0 → {@link SubscriptionTermsActivity}</li>
     *   <li>1 → {@link MelvovioMapView}</li>
     *   <li>2 → {@link WebViewFragment}</li>
     *   <li>3 → {@link OnboardingWebFragment}</li>
     * </ul>
     */
    public final int pageType;
    /**
     * Typed as {@link Object}; its concrete type follows {@link #pageType}.
     */
    public final Object host;

    /**
     * The caller must pass a host whose class matches pageType; otherwise the casts in the
     * callbacks throw ClassCastException.
     */
    public ContentWebViewClient(Object host, int pageType) {
        this.pageType = pageType;
        this.host = host;
    }

    @Override // android.webkit.WebViewClient
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // In this legacy string overload, returning true stops the WebView from loading the URL,
        // so every navigation inside the type 1 map view is dropped.
        switch (pageType) {
            case 1:
                float markerWidth = MelvovioMapView.MARKER_WIDTH;
                AppLog.debug("com.melvovio.svg.library.MelvovioMapView", "shouldOverrideUrlLoading");

                return true;
            default:
                return super.shouldOverrideUrlLoading(webView, url);
        }
    }

    @Override // android.webkit.WebViewClient
    public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
        switch (pageType) {
            case 0:
                String string = webResourceRequest.getUrl().toString();
                // A URL starting with either site prefix returns false, so the WebView loads it in
                // place. Anything else, such as a plain http URL of the same site or another host,
                // goes out through an ACTION_VIEW intent, and the true return cancels the
                // in-WebView load.
                if (string.startsWith("https://www.melvovio.com/") || string.startsWith("https://melvovio.com/")) {
                    return false;
                }
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(webResourceRequest.getUrl().toString()));
                ((SubscriptionTermsActivity) host).startActivity(intent);
                return true;
            // Same routing as type 0, but here the intent is started from the fragment host.
            case 2:
                String string2 = webResourceRequest.getUrl().toString();
                if (string2.startsWith("https://www.melvovio.com/") || string2.startsWith("https://melvovio.com/")) {
                    return false;
                }
                Intent intent2 = new Intent("android.intent.action.VIEW", Uri.parse(webResourceRequest.getUrl().toString()));
                ((WebViewFragment) host).startActivity(intent2);
                return true;
            default:
                return super.shouldOverrideUrlLoading(webView, webResourceRequest);
        }
    }

    @Override // android.webkit.WebViewClient
    public void onScaleChanged(WebView webView, float f, float f2) {
        switch (pageType) {
            case 1:
                // The third argument is the new scale; storing it keeps the map view's
                // currentScale in step with pinch zoom, and the old scale is ignored.
                super.onScaleChanged(webView, f, f2);
                ((MelvovioMapView) host).currentScale = f2;

                return;
            default:
                super.onScaleChanged(webView, f, f2);

                return;
        }
    }

    @Override // android.webkit.WebViewClient
    public void onPageFinished(WebView webView, String str) {
        switch (pageType) {
            case 1:
                float markerWidth = MelvovioMapView.MARKER_WIDTH;
                // Type 1 skips super. It passes the view's mapSvg, wrapped in JavaScript
                // backticks, to the page's init function through evaluateJavascript, with
                // InitScriptCallback kind 0 receiving the result. This runs on every page finish,
                // so a reload runs init again.
                MelvovioMapView melvovioMapView = (MelvovioMapView) host;
                AppLog.debug("com.melvovio.svg.library.MelvovioMapView", "initJs [" + melvovioMapView.mapSvg + "]");
                melvovioMapView.evaluateJavascript("javascript:Melvovio.Map.init(`" + melvovioMapView.mapSvg + "`)", new InitScriptCallback(melvovioMapView, 0));

                return;
            case 2:
                super.onPageFinished(webView, str);
                AppLog.info("o", "Webview onPageFinished");
                // The event name is the view model's pendingResults value plus "_Loaded"; the
                // failure path below logs the same prefix with "_Failed".
                AnalyticsManager.getInstance().logEvent(((String) ((WebViewFragment) host).viewModel.pendingResults.getValue()) + "_Loaded");

                return;
            default:
                super.onPageFinished(webView, str);

                return;
        }
    }

    @Override // android.webkit.WebViewClient
    public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
        switch (pageType) {
            case 0:
                super.onReceivedError(webView, webResourceRequest, webResourceError);

                // Only a main-frame failure with an error code other than -1 closes the screen,
                // and failed sub-resources are ignored. The activity then shows a short toast from
                // a string resource and finishes.
                if (webResourceRequest.isForMainFrame() && webResourceError.getErrorCode() != -1) {
                    SubscriptionTermsActivity subscriptionTermsActivity = (SubscriptionTermsActivity) host;
                    Toast.makeText(subscriptionTermsActivity, 2131951836, Toast.LENGTH_SHORT).show();
                    subscriptionTermsActivity.finish();
                }
                return;
            case 2:
                super.onReceivedError(webView, webResourceRequest, webResourceError);
                AppLog.info("o", "Webview failed to load");
                AppLog.info("o", "failure [" + ((Object) webResourceError.getDescription()) + "] code [" + webResourceError.getErrorCode() + ']');
                WebViewFragment webViewFragment = (WebViewFragment) host;
                // getActivity() is checked first because a detached fragment has no context for
                // the toast. On such a failure the fragment logs "_Failed", pops itself through
                // the app navigator and fades its WebView out over 200 ms.
                if (webViewFragment.getActivity() != null && webResourceRequest.isForMainFrame() && webResourceError.getErrorCode() != -1) {
                    Toast.makeText(webViewFragment.getActivity(), 2131951836, Toast.LENGTH_SHORT).show();
                    AnalyticsManager.getInstance().logEvent(((String) webViewFragment.viewModel.pendingResults.getValue()) + "_Failed");
                    AppHolder.instance.navigator.popBackStackSafely();
                    webViewFragment.webView.animate().alpha(0.0f).setDuration(200L).start();
                }
                return;
            // default sits before case 3, but every branch returns, so their order has no effect.
            default:
                super.onReceivedError(webView, webResourceRequest, webResourceError);

                return;
            case 3:
                super.onReceivedError(webView, webResourceRequest, webResourceError);
                // Type 3 casts host to the onboarding WebViewFragment, not the debug
                // WebViewFragment used by type 2.
                Fragment fragment = (app.onboarding.WebViewFragment) this.host;
                if (fragment.getActivity() != null && webResourceRequest.isForMainFrame() && webResourceError.getErrorCode() != -1) {
                    Toast.makeText(fragment.getActivity(), 2131951836, Toast.LENGTH_SHORT).show();
                    OnboardingManager manager = OnboardingManager.getInstance();

                    try {
                        // popBackStackImmediate can throw, for example after the activity state
                        // has been saved. The exception is printed and the screen stays where it
                        // is.
                        manager.fragmentManager.popBackStackImmediate();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return;
        }
    }

    /**
     * Used by {@link com.melvovio.svg.library.MelvovioMapView} to answer {@code /favicon.ico}
     * sub-resource requests with an empty PNG response.
     */
    @Override // android.webkit.WebViewClient
    public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
        switch (pageType) {
            case 1:
                WebResourceResponse response = null;
                // Only non-main-frame requests whose path ends in /favicon.ico get a response
                // built here, with no encoding and no data. Every other request gets null, which
                // lets the WebView fetch it normally.
                if (!webResourceRequest.isForMainFrame() && webResourceRequest.getUrl().getPath().endsWith("/favicon.ico")) {
                    try {
                        float markerWidth = MelvovioMapView.MARKER_WIDTH;

                        AppLog.debug("com.melvovio.svg.library.MelvovioMapView", "shouldInterceptRequest intercepted favicon, returning fake png");
                        response = new WebResourceResponse("image/png", null, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return response;
            default:
                return super.shouldInterceptRequest(webView, webResourceRequest);
        }
    }
}
