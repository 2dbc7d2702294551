package banner;

import android.view.ViewGroup;

import com.melvovio.advertising.MelvovioBanner;
import com.melvovio.isubway.app.HomeActivity;

import interstitial.AdSessionState;

/** The home screen's banner: after the splash, one MelvovioBanner is put in the banner container and asks for an advert. */
public final class BannerAds {
    private static BannerAds instance;

    public MelvovioBanner banner;

    public static synchronized BannerAds getInstance() {
        if (instance == null) {
            instance = new BannerAds();
        }
        return instance;
    }

    public void attach(HomeActivity activity) {
        ViewGroup container = (ViewGroup) activity.bannerContainer;
        // A new banner asks for an advert itself once consent allows ads.
        if (banner == null || banner.bannerView != container) {
            // The banner of an earlier home screen is destroyed and no longer told of ad changes.
            if (banner != null) {
                banner.removeAdvert();
                AdSessionState.getInstance().listeners.remove(banner);
            }
            banner = new MelvovioBanner(activity, container);
        } else {
            banner.requestAdvert();
        }
    }
}
