/*
 * Handles taps on the free-trial screen for a FreeTrialPresenter, reading and driving that
 * presenter's shared state. Kind 0 gates on the presenter's download manager and logs the chosen
 * product and base plan. It then gives a short vibration and fades in the purchase overlay, whose
 * fade-in listener receives the activity, ProductDetails and offer token.
 */
package app.dispatch;

import logging.AppLog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.os.VibratorManager;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.airbnb.lottie.LottieAnimationView;

import com.android.billingclient.api.ProductDetails;


/**
 * Click listener for the free-trial screen: kind 0 starts the trial purchase,
 * any other kind completes onboarding without it.
 */
public final class TrialClickListener implements View.OnClickListener {

    public final FreeTrialPresenter presenter;
    /**
     * 0 selects the purchase branch; every other value takes the completeOnboarding branch.
     */
    public final int kind;

    public TrialClickListener(FreeTrialPresenter presenter, int kind) {
        this.presenter = presenter;
        this.kind = kind;
    }

    @Override
    public final void onClick(View v) {
        final FreeTrialPresenter presenter = this.presenter;
        switch (kind) {
            case 0: {
                // Each guard below ends the click without feedback: a null view, an unavailable
                // manager, no trial product yet, or a detached fragment. When the later checks
                // fail, acquire() has already run.
                if (v != null) {
                    if (presenter.downloadManager.isAvailable()) {
                        presenter.downloadManager.acquire();
                        if (presenter.trialProduct_ != null) {
                            Bundle bundle = new Bundle();
                            bundle.putString("product_id", (String) presenter.trialProduct_.first);
                            bundle.putString("base_plan_id", (String) presenter.trialProduct_.second);
                            presenter.trialProduct_.getClass();
                            // offer_id is always logged as null.
                            bundle.putString("offer_id", null);
                            AnalyticsHelper.logEventWithParams(bundle, "Welcome_Privacy_Free_Trial");
                            // Without an attached activity the analytics event is still logged,
                            // but no purchase UI starts.
                            if ((presenter.fragment_ == null) || presenter.fragment_.getActivity() == null) {
                            } else if (presenter.trialProduct_ != null) {
                                Context context = v.getContext();
                                if (context != null) {
                                    int durationMs = 60;
                                    int amplitude = 50;
                                    // API 31 and newer reach the default vibrator through
                                    // VibratorManager, and older releases use the plain Vibrator
                                    // service. Both fire one 60 ms pulse at amplitude 50 of 255.
                                    if (Build.VERSION.SDK_INT >= 31) {
                                        ((VibratorManager) context.getSystemService("vibrator_manager")).getDefaultVibrator()
                                                .vibrate(
                                                        VibrationEffect.createOneShot(((long) durationMs), ((int) amplitude)));
                                    } else {
                                        ((Vibrator) context.getSystemService("vibrator"))
                                                .vibrate(VibrationEffect.createOneShot(((long) durationMs), ((int) amplitude)));
                                    }
                                }
                                AppLog.debug("D", "startSubscriptionFlow [" + (String) presenter.trialProduct_.first + "] ");
                                PurchaseOverlay purchaseOverlay = presenter.binding_;
                                FragmentActivity activity = presenter.fragment_.getActivity();
                                TrialOffer product = presenter.trialProduct_;
                                ProductDetails details = (ProductDetails) product.fourth;
                                String offerToken = (String) product.third;
                                // The overlay starts fully transparent and fades to opaque.
                                // PurchaseLaunchListener is attached to that fade with the
                                // activity, details and offer token read just above.
                                purchaseOverlay.overlay.setVisibility(0);
                                purchaseOverlay.overlay.setAlpha(0.0f);
                                purchaseOverlay.overlay.animate().alpha(1.0f)
                                        .setListener(new PurchaseLaunchListener(activity, details, offerToken)).start();
                                purchaseOverlay.loopAnimation.setVisibility(0);
                                purchaseOverlay.footerView.setVisibility(0);
                                LottieAnimationView animationView = purchaseOverlay.loopAnimation;
                                OverlayAnimatorListener animatorListener = new OverlayAnimatorListener(purchaseOverlay, 0);
                                animationView.addAnimatorListener(animatorListener);
                                // A repeat count of -1 makes the Lottie loop run until stopped.
                                // OverlayAnimatorListener kind 0 is attached before playback
                                // starts.
                                purchaseOverlay.loopAnimation.setRepeatCount(-1);
                                purchaseOverlay.loopAnimation.playAnimation();
                            }
                        }
                    }
                }
                return;
            }
            default: {
                presenter.completeOnboarding();
                return;
            }
        }
    }
}
