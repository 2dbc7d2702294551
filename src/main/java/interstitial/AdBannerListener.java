package interstitial;

/**
 * A banner that AdSessionState tells when ads are removed (AdState.markAdsRemoved).
 */
public interface AdBannerListener
{
}
