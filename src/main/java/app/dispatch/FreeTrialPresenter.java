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
import app.billing.PlanOffer;
import app.billing.ProductInfo;
import app.components.AppComponents;
import remoteconfig.RemoteConfig;
import app.billing2.SubscriptionManager;
import app.tasks.MapLoadTask;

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
    public FreeTrialDialogFragment fragment_;
    public MapDownloadManager downloadManager;
    public RemoteConfig trialProduct_;

    @Override
    public final void onSubscriptionsReceived(ArrayList subscriptions) {
        AppLog.debug("D",
                "onSubscriptionsReceivedFromBillingManager free trial count["
                        + subscriptions.size() + "]");

        // An empty list leaves trialProduct_ unset, so the trial button stays inert, but the UI
        // refresh below still runs.
        if (subscriptions.size() > 0) {
            RemoteConfig mapClearSettings = new RemoteConfig();
            trialProduct_ = mapClearSettings;
            mapClearSettings.first = "v2_monthly";
            mapClearSettings.second = "p1m";

            Iterator productIterator = subscriptions.iterator();
            ProductInfo trialDetails;
            // Scans for the v2_monthly product; trialDetails is reset to null on each pass, so it
            // is null afterwards unless that product was found.
            while (true) {
                boolean hasNext = productIterator.hasNext();
                trialDetails = null;
                if (!hasNext) {
                    break;
                }

                trialDetails = (ProductInfo) productIterator.next();
                if ("v2_monthly".equals(trialDetails.productId)) {
                    break;
                }
            }

            trialProduct_.fourth = trialDetails;

            String trialSubscriptionSku = (String) trialProduct_.first;
            String trialBasePlan = (String) trialProduct_.second;

           AppLog.debug("D", "onSubscriptionsReceivedFromBillingManager trialProductDetails ["
                            + trialSubscriptionSku + "] [" + trialBasePlan + "] [null]");

            mapClearSettings = trialProduct_;
            // With no matching product, third (the offer token) is never set.
            if (((ProductInfo) mapClearSettings.fourth == null) || ((String) mapClearSettings.second == null)) {
            } else {
                AppLog.debug("D", "onSubscriptionsReceivedFromBillingManager check [" + ((ProductInfo) trialProduct_.fourth).productId + "]");

                RemoteConfig mapClearSettings1 = trialProduct_;
                ProductInfo country = (ProductInfo) mapClearSettings1.fourth;
                String tileEndpoint = (String) mapClearSettings1.second;

                AppLog.debug("getSubscriptionPlanFor", "sku[" + country.productId + "] base[" + tileEndpoint
                        + "] offer[null]");

                ArrayList<PlanOffer> matchedPlans = new ArrayList<PlanOffer>();

                List plans = country.offers;
                // Example: with plans [p1m+intro, p1m, p12m], pass one picks p1m, which has no
                // offer; without that entry, pass two picks p1m+intro, and with no p1m at all the
                // legacy step takes the first plan, p1m+intro.
                if ((plans != null) && (plans.size() > 0)) {
                    for (PlanOffer plan : (List<PlanOffer>) plans) {
                    }

                    // Prefer the base plan without an offer, then any offer of the base plan, then the first plan.
                    Iterator exactIterator = plans.iterator();
                    Object candidate = null;
                    while (true) {
                        if (!exactIterator.hasNext()) {
                            break;
                        }

                        candidate = exactIterator.next();
                        PlanOffer candidatePlan = (PlanOffer) candidate;
                        if ((tileEndpoint != null) && tileEndpoint.equals(candidatePlan.basePlanId)) {
                            if (candidatePlan.offerId == null) {
                                AppLog.debug("getSubscriptionPlanFor", "match without offer");
                                matchedPlans.add((PlanOffer) candidate);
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
                            if ((tileEndpoint != null) && tileEndpoint.equals(((PlanOffer) candidate).basePlanId)) {
                                AppLog.debug("getSubscriptionPlanFor", "match fallback");
                                matchedPlans.add((PlanOffer) fallbackCandidate);
                                break;
                            }
                        }

                        if (matchedPlans.isEmpty()) {
                            AppLog.debug("getSubscriptionPlanFor", "match legacy");
                            matchedPlans.add((PlanOffer) plans.get(0));
                        }
                    }
                }

                // At most one plan is ever added, so index 0 is the chosen one.
                if (!matchedPlans.isEmpty()) {
                    PlanOffer subscriptionPlan = (PlanOffer) matchedPlans.get(0);
                    if (subscriptionPlan != null) {
                        trialProduct_.third = subscriptionPlan.offerToken;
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

        // Billing callbacks may come off the main thread, so the view update is posted to the UI
        // thread, and only while the fragment is attached.
        FreeTrialDialogFragment hostFragment = fragment_;
        if ((hostFragment != null) && hostFragment.getActivity() != null) {
            fragment_.getActivity().runOnUiThread(new DispatchRunnable(this, 3));
        }
    }

    @Override
    public final void onTrialFailed() {
        showSubscriptionFailure(false, false);
    }

    public final void completeOnboarding() {
        // Shares the guard with the trial button, so once either path has started, further taps do
        // nothing.
        if (!downloadManager.isAvailable()) {
            return;
        }

        downloadManager.acquire();
        if ((fragment_ != null) && (fragment_.getContext() != null)) {
            MigrationLauncher.getInstance().getClass();
            MigrationLauncher.launch(fragment_.getContext());
            Object obParam = AppComponents.instance.value;
            OnboardingManager.getInstance().freePathChosen = true;
            SubscriptionManager.getInstance().getClass();
            // Drop the free-trial marker from the entry point once the free path is taken.
            if (SubscriptionManager.entryPoint.contains("Free")) {
                SubscriptionManager subMan = SubscriptionManager.getInstance();
                SubscriptionManager.getInstance().getClass();
                // Example: an entry point of "Welcome_Free" becomes "Welcome".
                String tiles = SubscriptionManager.entryPoint.replace("_Free", "");
                subMan.getClass();
                SubscriptionManager.entryPoint = tiles;
            }
        }

        // The event is logged and ads start even when the fragment is detached; only the launch
        // and entry-point steps need a context.
        AnalyticsHelper.logEvent("Welcome_Privacy_Free_Ads");
        AdsController listener = (AdsController) SubscriptionManager.getInstance().adsController;
        if (listener != null && listener.initialized) {
            listener.execute(new AdsTask(listener, 1));
        }
        if ((fragment_ != null) && (fragment_.getDialog() != null)) {
            fragment_.getDialog().dismiss();
        }
    }

    public final void showSubscriptionFailure(boolean offer, boolean plan) {
        trialContainer.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.VISIBLE);
        try {
            Animation animation =
                    AnimationUtils.loadAnimation(trialContainer.getContext(), R.anim.anim_7f01004a);
            // The animation starts 500 ms later; a failure to load it is only printed, so the
            // views still show.
            trialContainer.postDelayed(new MapLoadTask(3, this, animation), 500);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only logged when offer is true; onTrialFailed passes false, so that path records no
        // analytics.
        if (offer) {
            Bundle offerBundle = new Bundle();
            offerBundle.putString("product", "12M_FT");
            offerBundle.putBoolean("cancelled", plan);
            AnalyticsHelper.logEventWithParams(offerBundle, "Sub_PurchaseScreen_SubFail");
        }
    }
}
