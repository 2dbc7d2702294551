/*
 * Coordinates blended interstitial ads through a lazily built singleton that holds the
 * normal-interstitial settings, the shared RefreshManager and the ad flags.
 * triggerBlendedInterstitial is the single gate used by show, unPauseAds, onDrawerStateChanged and
 * showInterstitial. Only when ads are not disabled, blended mode is on in remote config and UMP
 * consent allows ad requests does it post a ViewTaskRunner to the main looper 500 ms later. As a
 * RefreshCallback it logs interstitial outcomes and marks the TriggerManager as started when one
 * shows. triggerInteraction drives an optional debug TextView, coloured by interaction type and
 * reset by a BlendedAdTimer.
 */
package com.melvovio.isubway.advertising;

import app.async2.AdConfigNames;

import adconfig.AdConfig2;

import app.trigger.TriggerManager;

import app.dispatch2.ViewTaskRunner;

import interstitial.NormalInterstitial;
import interstitial.BlendedInterstitialManager;
import interstitial.RefreshManager;
import interstitial.RefreshCallback;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;
import com.melvovio.analytics.AnalyticsManager;

import java.lang.ref.WeakReference;

import logging.AppLog;

import remoteconfig.RemoteConfig;

/**
 * Triggers blended interstitials and shows the debug indicator for interaction types.
 */
public final class AdLauncher implements RefreshCallback {

    public static AdLauncher instance;

    public interstitial.NormalInterstitial config;
    public RefreshManager adState;

    /**
     * Set by setInterstitialCountdown and cleared by InterstitialRestrictionTimer.onFinish.
     */
    public boolean interstitialRestricted;
    public boolean adsPaused;

    /**
     * Held weakly, so the long-lived singleton does not keep the view, or the activity context
     * behind it, in memory.
     */
    public WeakReference<TextView> viewRef;

    /**
     * Non-null while a debug timer runs; BlendedAdTimer sets it back to null when it finishes, so
     * only one timer runs at a time.
     */
    public CountDownTimer countdownTimer;

    /**
     * The first call builds the config with fixed values and registers this instance as the
     * BlendedInterstitialManager's launcher; later calls skip all of that.
     */
    public static AdLauncher getInstance() {
        if (instance == null) {
            instance = new AdLauncher();
            NormalInterstitial interstitialConfig = new NormalInterstitial();
            interstitialConfig.retryCount = 0L;
            interstitialConfig.interstitialShown = false;
            interstitialConfig.periodStart = 5400L;
            interstitialConfig.maxAdsPerPeriod = 2L;
            interstitialConfig.refreshSeconds = 60L;
            instance.config = interstitialConfig;
            instance.adState = RefreshManager.getInstance();
            instance.interstitialRestricted = false;
            instance.adsPaused = false;

            BlendedInterstitialManager.getInstance().launcher = instance;
        }
        return instance;
    }

    /**
     * The message is built before the check, so blocked calls also log all three conditions.
     * Example: ads enabled, blended mode on, consent not granted gives "[false] [true] [false]"
     * and then "blocked".
     */
    public static void triggerBlendedInterstitial(FragmentActivity activity, int type, RefreshCallback cb) {
        StringBuilder message = new StringBuilder("triggerBlendedInterstitial [").append(AdConfig2.isAdsDisabled())
                .append("] [").append(isBlendedModeEnabled()).append("] [");
        ConsentInformation consent = UserMessagingPlatform.getConsentInformation(activity);
        AppLog.log("e", message.append(consent != null && consent.canRequestAds()).append("]").toString());
        if (!AdConfig2.isAdsDisabled() && isBlendedModeEnabled()) {
            ConsentInformation currentConsent = UserMessagingPlatform.getConsentInformation(activity);
            if (currentConsent != null && currentConsent.canRequestAds()) {
                AppLog.log("e", "triggerBlendedInterstitial allowed");

                // Show after a short delay
                new Handler(Looper.getMainLooper()).postDelayed(
                        new ViewTaskRunner(type, activity, 5, cb), 500);
                // Returning here means "blocked" is logged only when a condition failed.
                return;
            }
        }
        AppLog.log("e", "triggerBlendedInterstitial blocked");
    }

    /** The blended interstitial as its callers name it (about menu, home observer, splash steps). */
    public static void show(FragmentActivity activity, int type, RefreshCallback cb) {
        triggerBlendedInterstitial(activity, type, cb);
    }

    /** The upsell after the interstitial (deep link): AdManagerHolder.showUpsell with the bar heights. */
    public static void show(FragmentActivity activity, int statusBarHeight, int navigationBarHeight, String source) {
        // Passed straight to showUpsell, without the ads-disabled, blended-mode or consent checks.
        app.migration.AdManagerHolder.getLazyInstance().showUpsell(activity, statusBarHeight, navigationBarHeight, source);
    }

    /**
     * With blended mode off this does nothing, and adsPaused keeps its value. Otherwise it logs a
     * user_action event, clears adsPaused and triggers type 2 with the launcher as callback.
     */
    public static void unPauseAds(FragmentActivity fa) {
        if (isBlendedModeEnabled()) {
            AppLog.log("e", "unPauseAds");
            Bundle params = new Bundle();
            params.putString("ads_unpaused", "e");
            AnalyticsManager.getInstance().logEvent("user_action", params);

            getInstance().adsPaused = false;
            triggerBlendedInterstitial(fa, 2, getInstance());
        }
    }

    @Override
    public void onInterstitialShown() {
        // Runs before the log line, so TriggerManager is marked started as soon as an interstitial
        // shows.
        TriggerManager.getInstance().started = true;
        AppLog.log("ADVERTISING_BUSINESS_LOGIC", "Ad shown");
    }

    @Override
    public void onInterstitialDismissed() {
        AppLog.log("ADVERTISING_BUSINESS_LOGIC", "Ad dismissed");
    }

    @Override
    public void onInterstitialFailed() {
        AppLog.log("ADVERTISING_BUSINESS_LOGIC", "Show Ad Failed");
    }

    /**
     * Acts only while the weak view still exists and has a context; the "blended_ads_debug" flag
     * in "ads_prefs" decides whether the indicator shows or is hidden.
     */
    public final void triggerInteraction(int type) {
        AppLog.log("e", "triggerInteractionType [" + AdConfigNames.interactionTypeName(type) + "]");

        if (viewRef != null && viewRef.get() != null && viewRef.get().getContext() != null) {
            TextView view = viewRef.get();
            Context context = view.getContext();

            boolean enabled = false;
            if (context != null) {
                SharedPreferences sharedPref = context.getSharedPreferences("ads_prefs", Context.MODE_PRIVATE);
                enabled = sharedPref.getBoolean("blended_ads_debug", false);
            }

            // Debug indicator: colour by interaction type
            if (enabled) {
                view.setVisibility(View.VISIBLE);

                // Types 1 to 4 each get their own colour resource; any other type gets a fallback
                // colour.
                if (type == 1) {
                    view.setBackgroundColor(view.getContext().getColor(2131099676));
                } else if (type == 2) {
                    view.setBackgroundColor(view.getContext().getColor(2131099677));
                } else if (type == 4) {
                    view.setBackgroundColor(view.getContext().getColor(2131099678));
                } else if (type == 3) {
                    view.setBackgroundColor(view.getContext().getColor(2131099675));
                } else {
                    view.setBackgroundColor(view.getContext().getColor(2131100511));
                }

                // A running timer is not restarted, so quick repeated interactions change the
                // colour while the 4-second countdown keeps counting from the first one.
                if (countdownTimer == null) {
                    countdownTimer = new BlendedAdTimer(this, view).start();
                }
            } else {
                // Hide the indicator when debug mode is off
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Read from RemoteConfig on each call, so a newly fetched value applies at the next check.
     */
    public static boolean isBlendedModeEnabled() {
        return RemoteConfig.getInstance().getBoolean("ad_interstitial_blended_mode");
    }

    // Names HomeActivity uses for the members above.

    /** True when the blended interstitials are on (remote config), else the normal refresh one runs. */
    public static boolean usesBlendedAds() {
        return isBlendedModeEnabled();
    }

    public NormalInterstitial getNormalInterstitial() {
        return config;
    }

    /** The blended path's refresh ads. */
    public RefreshManager getBlendedInterstitial() {
        return adState;
    }

    /** Set for the 10 s after a campaign check; InterstitialRestrictionTimer clears it. */
    public boolean getInterstitialCountdown() {
        return interstitialRestricted;
    }

    public void setInterstitialCountdown(boolean restricted) {
        interstitialRestricted = restricted;
    }

    /** The debug indicator of interaction types (triggerInteraction). */
    public WeakReference<TextView> getInspectorViewRef() {
        return viewRef;
    }

    public void setInspectorViewRef(WeakReference<TextView> ref) {
        viewRef = ref;
    }

    /** A drawer opened (type 1) or closed (type 2) counts as a blended interstitial interaction. */
    public static void onDrawerStateChanged(FragmentActivity activity, int type, RefreshCallback cb) {
        triggerBlendedInterstitial(activity, type, cb);
    }

    /** Set when a search was shown: the next screen other than search shows an interstitial (HomeActivityObserver kind 13). */
    public boolean interstitialReady;

    /** Shows the interstitial armed by a search (interaction type 4) and disarms it. */
    public static void showInterstitial(FragmentActivity activity) {
        // Cleared before the trigger, so the armed state is dropped even when the trigger is
        // blocked.
        getInstance().interstitialReady = false;
        triggerBlendedInterstitial(activity, 4, getInstance());
    }
}
