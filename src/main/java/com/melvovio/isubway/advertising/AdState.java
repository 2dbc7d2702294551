package com.melvovio.isubway.advertising;

import adconfig.AdConfig2;

import app.dispatch2.SdkInitTask;

import interstitial.AdBannerListener;
import interstitial.AdLog;
import interstitial.AdSessionState;

import android.content.Context;

import com.melvovio.advertising.MelvovioBanner;
import com.melvovio.isubway.app.HomeActivity;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

import app.viewmodel.StateViewModel;
import remoteconfig.RemoteConfig;

public final class AdState {
    public static AdState instance;
    public static boolean initialised = false;

    /**
     * Backed by ads_removed. In this code only markAdsRemoved sets it, and only to true.
     */
    public static boolean isAdFree() {
        return ads_removed;
    }

    /**
     * Records removal both here and in AdSessionState, then notifies banners and the home
     * activity. Every non-null listener is cast to MelvovioBanner, so that list must hold only
     * MelvovioBanner instances.
     */
    public static void markAdsRemoved() {
        ads_removed = true;

        AdSessionState sessionState = AdSessionState.getInstance();
        AdLog.debug("w", "setAdvertisingInAppPurchaseState data[A6h5J8ucr6]");
        sessionState.adsBlocked = true;
        AdLog.debug("w", "notifyListenersOfStateChange");
        for (AdBannerListener listener : (ArrayList<AdBannerListener>) sessionState.listeners) {
            if (listener != null) {
                MelvovioBanner banner = (MelvovioBanner) listener;
                AdLog.debug("MelvovioBanner", "onRemoveAdsStateChange");
                banner.applyRemoveAdsState();
            }
        }

        if (home_activity != null) {
            home_activity.onAdsRemoved();
        }
    }

    /**
     * The backoff is read as a long and narrowed to int. When adaptive banners are enabled, the
     * adaptive banner id replaces the standard one.
     */
    public static void applyAdConfig() {
        int seconds = (int) RemoteConfig.getInstance().getLong("ad_interstitial_backoff_seconds");

        AdLog.info("n", "setInterstitialBackOffSeconds = " + seconds);
        AdLog.debug("A", "setInterstitialBackOffDelay [" + seconds + "]");
        AdConfig2.interstitialBackOffDelay = seconds;

        String bannerKey = RemoteConfig.getInstance().getString("ad_admob_banner_id");
        if (RemoteConfig.getInstance().getBoolean("ad_adaptive_banners_enabled")) {
            bannerKey = RemoteConfig.getInstance().getString("ad_admob_adaptive_banner_id");
        }
        String interstitial = RemoteConfig.getInstance().getString("ad_admob_interstitial_id");

        AdLog.info("n", "setAdmobKeys banner = " + bannerKey);
        AdLog.info("n", "setAdmobKeys interstitial = " + interstitial);
        AdLog.debug("A", "setAdmobKeys banner[" + bannerKey + "] interstitial[" + interstitial + "]");

        AdConfig2.bannerAdUnitId = bannerKey;
        AdConfig2.interstitialAdUnitId = interstitial;
    }

    public static HomeActivity home_activity;
    public static StateViewModel ad_sdk;
    public static boolean ads_removed;

    public AdManager$LifecycleObserver lifecycleObserver;

    /** Makes sure the shared instance exists before the ad SDKs start. */
    public static AdState prepare() {
        if (instance == null) {
            instance = new AdState();
        }
        return instance;
    }

    /**
     * Returns at once when initialised is already true.
     */
    public static void init(Context context) {
        if (initialised) {
            return;
        }

        RemoteConfig remoteConfig = RemoteConfig.getInstance();

        // Register for config updates before fetching.
        ((CopyOnWriteArrayList) remoteConfig.listeners).add(new AdConfigListener());
        // A fetch that finished before this (the listeners are told only when a fetch finishes).
        if (remoteConfig.fetched.get()) applyAdConfig();

        remoteConfig.fetchConfig(new SdkInitTask(context, 7));
    }

    /**
     * One observer is created on first use and reused. Each call adds it to the lifecycle of the
     * given activity.
     */
    public final void registerLifecycle(final HomeActivity activity) {
        if (lifecycleObserver == null) {
            lifecycleObserver = new AdManager$LifecycleObserver(0);
        }
        activity.getLifecycle().addObserver(lifecycleObserver);
    }

    // Names the home shell uses (HomeActivity, HomeStepRunner).

    /** Makes sure the shared instance exists (before a banner or an interstitial check). */
    public static AdState ensureInitialised() {
        return prepare();
    }

    public final void register(HomeActivity activity) {
        registerLifecycle(activity);
    }

    /** Ads are removed (a purchase): banners and the home activity are told. */
    public static void removeAds() {
        markAdsRemoved();
    }

    /** Starts the ad SDK set-up if it has not run; the state view model hears when it is done. */
    public static void check(Context context) {
        init(context);
    }
}
