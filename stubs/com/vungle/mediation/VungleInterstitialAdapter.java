// Stand-in for com.vungle.mediation.VungleInterstitialAdapter (Vungle adapter for Google Mobile Ads
// mediation, not served), with the minified accessors the load task uses.
package com.vungle.mediation;

import android.widget.RelativeLayout;

import com.google.android.gms.ads.mediation.MediationBannerAdapter;
import com.google.android.gms.ads.mediation.MediationBannerListener;
import com.google.android.gms.ads.mediation.MediationInterstitialAdapter;
import com.vungle.ads.G_2;
import com.vungle.ads.n_2;
import com.vungle.ads.p_2;

public class VungleInterstitialAdapter implements MediationInterstitialAdapter, MediationBannerAdapter, n_2 {
    private p_2 interstitialAd;
    private RelativeLayout bannerLayout;
    private G_2 bannerAd;
    private MediationBannerListener bannerListener;

    public static void n(VungleInterstitialAdapter adapter, p_2 ad) {
        adapter.interstitialAd = ad;
    }

    public static p_2 i(VungleInterstitialAdapter adapter) {
        return adapter.interstitialAd;
    }

    public static void m(VungleInterstitialAdapter adapter, RelativeLayout layout) {
        adapter.bannerLayout = layout;
    }

    public static RelativeLayout h(VungleInterstitialAdapter adapter) {
        return adapter.bannerLayout;
    }

    public static void l(VungleInterstitialAdapter adapter, G_2 ad) {
        adapter.bannerAd = ad;
    }

    public static G_2 g(VungleInterstitialAdapter adapter) {
        return adapter.bannerAd;
    }

    /**
     * Nothing in this stub assigns bannerListener, so j always returns null; the real adapter
     * keeps the listener passed when a banner is requested.
     */
    public static MediationBannerListener j(VungleInterstitialAdapter adapter) {
        return adapter.bannerListener;
    }
}
