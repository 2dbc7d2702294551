package interstitial;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

/**
 * Events from an InterstitialManager to its owner about load, show and dismiss.
 */
public interface InterstitialCallback
{
    // Called when the interstitial is loaded and ready
    void onInterstitialReady(FragmentActivity activity, InterstitialManager adInstance, boolean shouldShow);
    // Called when we have completely failed to load an interstitial
    void onInterstitialFailed();
    // Called when the interstitial is shown
    void onInterstitialShown(Context context);
    // Called when the interstitial is dismissed / closed by the user
    void onInterstitialDismissed(Context context);
    // Can the interstitial be shown right now?
    boolean canShowInterstitial();
    /**
     * Whether this owner takes part in interstitials at all.
     */
    boolean isEnabled();
}
