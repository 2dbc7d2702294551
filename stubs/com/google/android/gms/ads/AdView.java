// Stand-in for com.google.android.gms.ads.AdView (Google Mobile Ads SDK): an empty view; loadAd
// reports success or no fill to the AdListener as MobileAds' setting says, and draws nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public final class AdView extends FrameLayout {
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) { this.adUnitId = adUnitId; }

    public String getAdUnitId() { return adUnitId; }

    public void setAdSize(AdSize adSize) { this.adSize = adSize; }

    public AdSize getAdSize() { return adSize; }

    public void setAdListener(AdListener adListener) { this.adListener = adListener; }

    public AdListener getAdListener() { return adListener; }

    /**
     * Neither the ad size nor the ad unit id is checked here. The SDK throws IllegalStateException
     * when either is unset.
     */
    public void loadAd(AdRequest request) {
        final AdListener listener = adListener;
        if (listener == null) return;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (MobileAds.loadsSucceed()) listener.onAdLoaded();
            else listener.onAdFailedToLoad(MobileAds.noFill());
        });
    }

    public void pause() {}

    public void resume() {}

    public void destroy() { adListener = null; }
}
