package interstitial;

/**
 * Refresh-flow events, without the context the main callback carries.
 */
public interface RefreshCallback
{
    // Called when we have completely failed to load an interstitial
    void onInterstitialFailed();
    // Called when the interstitial is shown
    void onInterstitialShown();
    // Called when the interstitial is dismissed / closed by the user
    void onInterstitialDismissed();
}
