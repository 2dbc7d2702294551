/*
 * Handles billing results for the free-trial screen and the free-with-ads exit. When product
 * details arrive, onSubscriptionsReceived builds trialProduct_ with a fixed product id and base
 * plan, attaches the matching ProductDetails and the offer token of the chosen plan, then posts
 * DispatchRunnable kind 3 to the UI thread. Billing failures end in showSubscriptionFailure, which
 * reveals the trial container and loading view. TrialClickListener reads trialProduct_ to start
 * the purchase and calls completeOnboarding for its other kind; both paths pass the same
 * downloadManager isAvailable/acquire gate.
 */
package app.dispatch;

import com.melvovio.isubway.R;

import logging.AppLog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.melvovio.isubway.onboarding.OnboardingManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.ads.AdsController;
import app.ads.AdsTask;
import com.android.billingclient.api.ProductDetails.SubscriptionOfferDetails;
import com.android.billingclient.api.ProductDetails;
import app.library.version.AppComponents;

import app.billing2.SubscriptionManager;
import app.async2.MapLoadTask;

// Presents the free-trial offer: picks the trial subscription plan from the billing results,
// and either starts the trial purchase or completes onboarding on the free path.
public final class FreeTrialPresenter implements MapClearTask {

    public View closeButton;
    public PurchaseOverlay binding_;
    public TextView priceView;
    public TextView disclaimerView;
    public View loadingView;
    public TextView titleView;
    public View trialContainer;
    public PurchaseDialogFragment fragment_;
    /**
     * This must be set before any click or completeOnboarding call, because both dereference it
     * without a null check.
     */
    public MapDownloadManager downloadManager;
    /**
     * Replaced on each non-empty billing result and null until the first one. first holds the
     * product id, second the base plan id, third the offer token and fourth the ProductDetails.
     */
    public TrialOffer trialProduct_;

    @Override
    public final void onSubscriptionsReceived(ArrayList subscriptions) {
        AppLog.debug("D",
                "onSubscriptionsReceivedFromBillingManager free trial count["
                        + subscriptions.size() + "]");

        // An empty list only logs an error and leaves trialProduct_ untouched. The UI runnable at
        // the end is still posted in both cases.
        if (subscriptions.size() > 0) {
            TrialOffer mapClearSettings = new TrialOffer();
            trialProduct_ = mapClearSettings;
            mapClearSettings.first = "v2_monthly";
            mapClearSettings.second = "p1m";

            // Finds the first details carrying the trial product id. trialDetails is reset to null
            // on each pass, so it ends null when nothing matches: [other, v2_monthly] picks the
            // second entry, while [a, b] leaves null.
            Iterator productIterator = subscriptions.iterator();
            ProductDetails trialDetails;
            while (true) {
                boolean hasNext = productIterator.hasNext();
                trialDetails = null;
                if (!hasNext) {
                    break;
                }

                trialDetails = (ProductDetails) productIterator.next();
                if ("v2_monthly".equals(trialDetails.getProductId())) {
                    break;
                }
            }

            trialProduct_.fourth = trialDetails;

            String trialSubscriptionSku = (String) trialProduct_.first;
            String trialBasePlan = (String) trialProduct_.second;

           AppLog.debug("D", "onSubscriptionsReceivedFromBillingManager trialProductDetails ["
                            + trialSubscriptionSku + "] [" + trialBasePlan + "] [null]");

            mapClearSettings = trialProduct_;
            // With no matching details the offer token is left unset. second was assigned just
            // above, so only the details check can take this branch.
            if (((ProductDetails) mapClearSettings.fourth == null) || ((String) mapClearSettings.second == null)) {
            } else {
                AppLog.debug("D", "onSubscriptionsReceivedFromBillingManager check [" + ((ProductDetails) trialProduct_.fourth).getProductId() + "]");

                TrialOffer mapClearSettings1 = trialProduct_;
                ProductDetails country = (ProductDetails) mapClearSettings1.fourth;
                String tileEndpoint = (String) mapClearSettings1.second;

                AppLog.debug("getSubscriptionPlanFor", "sku[" + country.getProductId() + "] base[" + tileEndpoint
                        + "] offer[null]");

                ArrayList<SubscriptionOfferDetails> matchedPlans = new ArrayList<SubscriptionOfferDetails>();

                // With base plan p1m, [p1m with offer X, p1m without offer] picks the second entry
                // in the first pass. [p12m, p1m with offer X] falls to the second pass and picks
                // the p1m entry, and [p12m] ends in the legacy pick of p12m.
                List plans = country.getSubscriptionOfferDetails();
                // A null or empty plan list leaves matchedPlans empty, so no offer token is
                // stored.
                if ((plans != null) && (plans.size() > 0)) {
                    for (SubscriptionOfferDetails plan : (List<SubscriptionOfferDetails>) plans) {
                    }

                    // Prefer the base plan without an offer, then any offer of the base plan, then the first plan.
                    Iterator exactIterator = plans.iterator();
                    Object candidate = null;
                    while (true) {
                        if (!exactIterator.hasNext()) {
                            break;
                        }

                        candidate = exactIterator.next();
                        SubscriptionOfferDetails candidatePlan = (SubscriptionOfferDetails) candidate;
                        // The first pass accepts a plan only when its base plan matches and it has
                        // no offer id; a matching plan that carries an offer is skipped here.
                        if ((tileEndpoint != null) && tileEndpoint.equals(candidatePlan.getBasePlanId())) {
                            if (candidatePlan.getOfferId() == null) {
                                AppLog.debug("getSubscriptionPlanFor", "match without offer");
                                matchedPlans.add((SubscriptionOfferDetails) candidate);
                                break;
                            }
                        }
                    }

                    if (matchedPlans.isEmpty()) {
                        Iterator fallbackIterator = plans.iterator();
                        candidate = null;
                        while (true) {
                            if (!fallbackIterator.hasNext()) {
                                break;
                            }

                            candidate = fallbackIterator.next();
                            Object fallbackCandidate = candidate;
                            if ((tileEndpoint != null) && tileEndpoint.equals(((SubscriptionOfferDetails) candidate).getBasePlanId())) {
                                AppLog.debug("getSubscriptionPlanFor", "match fallback");
                                matchedPlans.add((SubscriptionOfferDetails) fallbackCandidate);
                                break;
                            }
                        }

                        if (matchedPlans.isEmpty()) {
                            AppLog.debug("getSubscriptionPlanFor", "match legacy");
                            matchedPlans.add((SubscriptionOfferDetails) plans.get(0));
                        }
                    }
                }

                // Only the first match is used. Its offer token becomes third, which
                // TrialClickListener hands to PurchaseLaunchListener.
                if (!matchedPlans.isEmpty()) {
                    SubscriptionOfferDetails subscriptionPlan = (SubscriptionOfferDetails) matchedPlans.get(0);
                    if (subscriptionPlan != null) {
                        trialProduct_.third = subscriptionPlan.getOfferToken();
                    }
                }
            }

            AppLog.debug("D", "onSubscriptionsReceivedFromBillingManager sku for free trial is "
                            + ((String) trialProduct_.first));
        } else {
            if (!AppLog.muted) {
                Log.e("D", "onSubscriptionsReceivedFromBillingManager sku size is zero. Problem!");
            }

            AppLog.record("D", "e", "onSubscriptionsReceivedFromBillingManager sku size is zero. Problem!");
        }

        // The UI update runs only while the dialog fragment is attached; otherwise the result
        // stays in trialProduct_ and the screen is not refreshed.
        PurchaseDialogFragment hostFragment = fragment_;
        if ((hostFragment != null) && hostFragment.getActivity() != null) {
            fragment_.getActivity().runOnUiThread(new DispatchRunnable(this, 3));
        }
    }

    @Override
    public final void onTrialFailed() {
        // Both flags are false, so no failure analytics event is logged on this path.
        showSubscriptionFailure(false, false);
    }

    @Override
    public final void onSkuDetailsLoaded(ArrayList list) {
        onSubscriptionsReceived(list);
    }

    @Override
    public final void onSkuDetailsFailed() {
        onTrialFailed();
    }

    public final void completeOnboarding() {
        // Returns at once when the download manager is not available; otherwise acquire() runs
        // first, as in the trial click path.
        if (!downloadManager.isAvailable()) {
            return;
        }

        downloadManager.acquire();
        // The migration launch, the free-with-ads flag and the pendingSku change need a context,
        // so they run only while the fragment is attached.
        if ((fragment_ != null) && (fragment_.getContext() != null)) {
            MigrationLauncher.getInstance().getClass();
            MigrationLauncher.launch(fragment_.getContext());
            Object obParam = AppComponents.instance;
            OnboardingManager.getInstance().chooseFreeWithAds = true;
            SubscriptionManager.getInstance().getClass();
            // Drop the free-trial marker from the entry point once the free path is taken.
            if (SubscriptionManager.pendingSku.contains("Free")) {
                SubscriptionManager subMan = SubscriptionManager.getInstance();
                SubscriptionManager.getInstance().getClass();
                // A pendingSku of "Intro_Free" becomes "Intro". A value that contains "Free"
                // without the underscore passes the check but stays unchanged.
                String tiles = SubscriptionManager.pendingSku.replace("_Free", "");
                subMan.getClass();
                SubscriptionManager.pendingSku = tiles;
            }
        }

        // The analytics event and the ad task run even when the fragment is gone. The ad task is
        // queued only when AdsController exists and is initialized.
        AnalyticsHelper.logEvent("Welcome_Privacy_Free_Ads");
        AdsController listener = AdsController.instance;
        if (listener != null && listener.initialized) {
            listener.execute(new AdsTask(listener, 1));
        }
        if ((fragment_ != null) && (fragment_.getDialog() != null)) {
            fragment_.getDialog().dismiss();
        }
    }

    public final void showSubscriptionFailure(boolean offer, boolean plan) {
        // Shows the trial container and loading view right away, then posts MapLoadTask kind 3
        // with the loaded animation 500 ms later. If the animation resource fails to load, the
        // error is printed and only that step is skipped.
        trialContainer.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.VISIBLE);
        try {
            Animation animation =
                    AnimationUtils.loadAnimation(trialContainer.getContext(), R.anim.anim_7f01004a);
            trialContainer.postDelayed(new MapLoadTask(3, this, animation), 500);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A failure event is logged only when offer is true, with a fixed product label and plan
        // as the cancelled flag.
        if (offer) {
            Bundle offerBundle = new Bundle();
            offerBundle.putString("product", "12M_FT");
            offerBundle.putBoolean("cancelled", plan);
            AnalyticsHelper.logEventWithParams(offerBundle, "Sub_PurchaseScreen_SubFail");
        }
    }

    // The trial product picked so far (DispatchRunnable kind 3 reads its details); null before the
    // billing results arrive.
    public final TrialOffer getTrialProduct() {
        return trialProduct_;
    }
}
