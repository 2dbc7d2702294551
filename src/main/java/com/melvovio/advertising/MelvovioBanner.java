/*
 * Puts a standard-size AdView with the configured unit id into the given container and logs load
 * success or failure. It adds itself to the shared AdSessionState listeners and asks for an ad at
 * once if the User Messaging Platform consent already allows it. requestAdvert loads a fresh ad
 * unless the session blocks ads, and then it tears the banner down instead. removeAdvert stops
 * refreshes, destroys and detaches the AdView, and hides the container. applyRemoveAdsState and
 * onGrantedConsent are the interface entry points into these two paths.
 */
package com.melvovio.advertising;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.ump.UserMessagingPlatform;

import adconfig.AdConfig2;
import app.dispatch3.DelayedAction;
import interstitial.AdBannerListener;
import interstitial.AdLog;
import interstitial.AdMarker;
import interstitial.AdSessionState;

/**
 * The banner advert in the home screen's ad container. It asks for an ad once consent allows
 * it, and never once ads are removed. With refresh seconds set, DelayedAction kind 3 refreshes it
 * through refreshHandler and refreshAction; with none the ad SDK refreshes it.
 */
public final class MelvovioBanner implements AdBannerListener, AdMarker {
    /** The container the ad sits in. */
    public final View bannerView;
    public final AdView adView;
    public Object listener;
    /**
     * 0, as the two-argument constructor passes, means no manual refresh is ever posted.
     */
    public int refreshSeconds;
    /**
     * Bound to the main looper, so refreshes run on the UI thread. removeAdvert wipes every
     * callback queued on it.
     */
    public final Handler refreshHandler = new Handler(Looper.getMainLooper());
    /**
     * Null when no manual refresh was set up, and again after removeAdvert.
     */
    public Runnable refreshAction;

    public MelvovioBanner(Context context, ViewGroup container) {
        this(context, container, 0);
    }

    public MelvovioBanner(Context context, ViewGroup container, int refreshSeconds) {
        this.bannerView = container;
        this.refreshSeconds = refreshSeconds;
        this.adView = new AdView(context);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(AdConfig2.bannerAdUnitId);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                AdLog.recordAdLog("banner onAdLoaded");
                AdLog.logToSdk("MelvovioBanner", "onAdLoaded");
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                AdLog.recordAdLog("banner onAdFailedToLoad [" + error.getMessage() + "]");
                AdLog.logToSdk("MelvovioBanner", "onAdFailedToLoad [" + error.getMessage() + "]");
            }
        });
        // The ad view joins the container before any request, so removeAdvert can later find it
        // through getParent.
        container.addView(adView);
        // The banner is registered before the consent check, so it is on the session's listener
        // list whether or not it requests now.
        AdSessionState.getInstance().listeners.add(this);
        if (UserMessagingPlatform.getConsentInformation(context).canRequestAds()) {
            requestAdvert();
        }
        // Manual refresh: DelayedAction kind 3 asks for the next ad and posts itself again.
        if (refreshSeconds > 0) {
            refreshAction = new DelayedAction(this, 3);
            // Example: 30 seconds posts the first refresh after 30000 ms. The long factor keeps
            // large second counts from overflowing int.
            refreshHandler.postDelayed(refreshAction, refreshSeconds * 1000L);
        }
    }

    public void requestAdvert() {
        AdLog.debug("MelvovioBanner", "requestAdvert");
        // With ads blocked the banner removes itself instead of loading, so a request after ads
        // were removed leaves the container hidden.
        if (AdSessionState.getInstance().adsBlocked) {
            removeAdvert();
            return;
        }
        adView.loadAd(new AdRequest.Builder().build());
    }

    public void removeAdvert() {
        AdLog.debug("MelvovioBanner", "removeAdvert");
        // Clearing the field and removing everything on the handler (a null token matches all)
        // drops any refresh still pending.
        refreshAction = null;
        refreshHandler.removeCallbacksAndMessages(null);
        adView.destroy();
        // The parent check makes a second removal harmless, because a detached view has no
        // ViewGroup parent.
        if (adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        // The whole container is set to GONE rather than just the ad, so it takes no space in the
        // layout.
        bannerView.setVisibility(View.GONE);
    }

    public void applyRemoveAdsState() {
        // Removes unconditionally, without looking at adsBlocked.
        removeAdvert();
    }

    public void onGrantedConsent() {
        // Goes through requestAdvert, so the adsBlocked check still applies after consent.
        requestAdvert();
    }
}
