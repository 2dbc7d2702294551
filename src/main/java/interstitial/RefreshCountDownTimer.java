/*
 * Uses one CountDownTimer subclass, ticking every 1000 ms, for three kinds of delay. The kind
 * field picks the onFinish branch and the type that target is cast to. Kind 0 drives a
 * NormalInterstitial refresh, kind 1 an in-app message impression or dismissal through
 * ImpressionTimerState, and any other value an onboarding observer. Ticks do nothing, so all
 * behaviour happens at finish.
 */
package interstitial;

import android.os.CountDownTimer;

import androidx.fragment.app.FragmentActivity;

import java.lang.ref.Reference;

import impression.ImpressionTimerState;
import impression.ImpressionTimer;
import impression.ImpressionController;
import messaging.FiamLogger;
import app.trigger.ImpressionListener;
import app.trigger.DismissReason;
import app.rx.bridge.InAppMessageView;
import com.melvovio.analytics.AnalyticsManager;
import logging.AppLog;
import app.billing2.SubscriptionManager;
import app.onboarding.OnboardingStateObserver;

public final class RefreshCountDownTimer extends CountDownTimer {
    public final int kind;

    public final Object target;

    /**
     * The caller must pass a target whose type matches kind, because onFinish casts it without
     * checking.
     */
    public RefreshCountDownTimer(Object target, long millisInFuture, int kind) {
        super(millisInFuture, 1000L);
        this.kind = kind;
        this.target = target;
    }

    /**
     * Fixes kind to 1 so the target is always handled as an ImpressionTimerState.
     */
    public RefreshCountDownTimer(long millisInFuture, ImpressionTimerState impressionTimerState) {
        super(millisInFuture, 1000L);
        this.kind = 1;
        this.target = impressionTimerState;
    }

    private final void onInterstitialTick(long millisUntilFinished) {}

    private final void onImpressionTick(long millisUntilFinished) {}

    private final void onOnboardingTick(long millisUntilFinished) {}

    @Override // android.os.CountDownTimer
    public final void onTick(long millisUntilFinished) {
        int currentKind = this.kind;
    }

    @Override // android.os.CountDownTimer
    public final void onFinish() {
        switch (this.kind) {
            case 0:
                AdLog.debug("B", "interstitialCountDownTimer onFinish");
                AdLog.logToSdk("B", "interstitialCountDownTimer onFinish");
                AnalyticsManager.getInstance().logEvent("Ads_Interstitial_Refresh_Count_Finish");
                NormalInterstitial normalInterstitial = (NormalInterstitial) this.target;
                Reference reference = normalInterstitial.activityRef;
                if (reference == null || reference.get() == null || normalInterstitial.campaign == null) {
                    AdLog.debug("B", "interstitialCountDownTimer skipped ad, null activity or listener");
                } else {
                    // An activity can still be referenced after it is destroyed, so showing is
                    // skipped in that case too.
                    if (((FragmentActivity) normalInterstitial.activityRef.get()).isDestroyed()) {
                        AdLog.debug("B", "interstitialCountDownTimer skipped ad, destroyed activity");
                    } else {
                        AdLog.debug("B", "interstitialCountDownTimer Show ad");
                        AdLog.logToSdk("B", "interstitialCountDownTimer Show ad");
                        normalInterstitial.showCampaignNow();
                    }
                }
                // Cancels whatever timer the interstitial now holds, so no countdown stays active
                // after this finish; a new one comes only from startRefreshTimer.
                CountDownTimer countDownTimer = normalInterstitial.refreshTimer;
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    return;
                }
                return;
            case 1:
                ImpressionTimerState impressionTimerState = (ImpressionTimerState) this.target;
                // The state's own kind chooses between reporting an impression (kind 0) and
                // auto-dismissing the message (any other value).
                switch (impressionTimerState.kind) {
                    case 0:
                        ImpressionTimer timer = impressionTimerState.timer;
                        ImpressionController impressionController = timer.controller;
                        // An impression is reported only when both the message and its listener
                        // are present.
                        if (impressionController.message != null && impressionController.listener != null) {
                            FiamLogger.info("Impression timer onFinish for: " + (String) timer.controller.message.content.payload);
                            ((InAppMessageView) timer.controller.listener).onImpression();
                            break;
                        }
                        break;
                    default:
                        // The view is dismissed with DismissReason.AUTO only if both the message
                        // and the listener exist, but the message is always removed by timer id.
                        // Message and listener are then nulled, so a later impression check finds
                        // nothing to report.
                        ImpressionController impressionController2 = impressionTimerState.timer.controller;
                        if (impressionController2.message != null) {
                            ImpressionListener impressionListener = impressionController2.listener;
                            if (impressionListener != null) {
                                ((InAppMessageView) impressionListener).dismiss(DismissReason.AUTO);
                            }
                        }
                        ImpressionTimer impressionTimer = impressionTimerState.timer;
                        ImpressionController impressionController3 = impressionTimer.controller;
                        impressionController3.getClass();
                        FiamLogger.debug("Dismissing fiam");
                        impressionController3.removeMessage(impressionTimer.id);
                        impressionController3.message = null;
                        impressionController3.listener = null;
                        break;
                }
                return;
            default:
                // Shows the privacy card (setVisibility(0) is View.VISIBLE) only while
                // getContext() is non-null, then unregisters the subscription listener; exceptions
                // are printed and swallowed.
                OnboardingStateObserver onboardingStateObserver = (OnboardingStateObserver) this.target;
                try {
                    AppLog.debug("e", "CountDownTimer finish");
                    if (onboardingStateObserver.getContext() != null) {
                        onboardingStateObserver.privacyCard.setVisibility(0);
                    }
                    SubscriptionManager.getInstance().removeListener(onboardingStateObserver.statusListener);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
        }
    }
}
