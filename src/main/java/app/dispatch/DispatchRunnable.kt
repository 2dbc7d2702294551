/*
 * Performs one of many deferred actions from a single Runnable, choosing by an integer kind and
 * casting target to the type that kind expects. Kinds 0 to 5 act on purchase, free-trial and
 * map-update objects and log analytics, and kind 6 requests a carousel layout. From kind 7 on,
 * target is passed unchanged to a static method of a class from the InMobi SDK packages, and any
 * unmatched kind goes to InMobiUnifiedIdService. A wrong pairing of kind and target fails with
 * ClassCastException only when run executes.
 */
package app.dispatch

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import app.debug.ShareTokenListener
import app.galsatro.DataListener
import app.galsatro.ClickListener as MapDataRequest
import app.galsatro.OtaUpdater
import com.android.billingclient.api.ProductDetails
import comms.MapUpdateChecker
import com.google.android.material.carousel.CarouselLayoutManager
import com.inmobi.ads.InMobiAudio
import com.inmobi.media.A2_2
import com.inmobi.media.C1_2
import com.inmobi.media.G0_2
import com.inmobi.media.N_2
import com.inmobi.media.P_2
import com.inmobi.media.Q3_2
import com.inmobi.media.S1_2
import com.inmobi.media.S9
import com.inmobi.media.W9
import com.inmobi.media.X0_2
import com.inmobi.media.b1
import com.inmobi.media.bc
import com.inmobi.media.f0_2
import com.inmobi.media.g0_2
import com.inmobi.media.i1_2
import com.inmobi.media.k1_2
import com.inmobi.media.t6
import com.inmobi.media.u9
import com.inmobi.media.vc
import com.inmobi.media.wc
import com.inmobi.unifiedId.InMobiUnifiedIdService
import com.inmobi.unifiedId.InMobiUserDataModel
import com.melvovio.analytics.AnalyticsManager
import logging.AppLog
import org.json.JSONObject
import app.billing2.SubscriptionManager
import app.viewmodel.StateViewModel

/**
 * Runnable that performs one of several small actions on [target], selected by [kind].
 */
class DispatchRunnable(val target: Any?, val kind: Int) : Runnable {

    override fun run() {
        when (kind) {
            // The safe call makes a null target a no-op for kind 0.
            0 -> (target as ShareTokenListener?)?.showFreeTrialToast(false)

            // Purchase finished: close the overlay and report the successful subscription
            1 -> {
                val overlay = target as PurchaseOverlay
                // The overlay is always hidden; the analytics and the dialog dismissal happen only
                // when an owner is present.
                overlay.hideOverlay()
                overlay.owner?.let { ctx ->
                    val bundle = Bundle()
                    bundle.putString("product", "12M_FT")
                    SubscriptionManager.getInstance()
                    // source is added only when pendingSku is not empty.
                    if (SubscriptionManager.pendingSku != "") bundle.putString("source", SubscriptionManager.pendingSku)
                    // putAll runs last, so a product or source key in pendingExtras replaces the
                    // value set above.
                    SubscriptionManager.pendingExtras?.let { extras -> bundle.putAll(extras) }
                    AnalyticsHelper.logEventWithParams(bundle, "Sub_PurchaseScreen_SubSuccess")
                    AnalyticsHelper.logEvent("Sub_User_Status_Changed")
                    ctx.dialog?.dismiss()
                }
            }

            2 -> {
                val dialog = target as PurchaseDialog
                // setupPager then runs with currentPosition equal to the pager's current height in
                // pixels.
                dialog.currentPosition = dialog.pager.height
                dialog.setupPager()
            }

            3 -> {
                val presenter = target as FreeTrialPresenter
                val offerSku = presenter.trialProduct.details as ProductDetails?
                AppLog.log("D", "refreshButtons sku [$offerSku]")
                // Without product details, the trial container is hidden and onboarding completes
                // at once.
                if (offerSku == null) {
                    AppLog.log("D", "refreshButtons but have no sku, can't offer user a free trial today")
                    presenter.trialContainer.visibility = View.GONE
                    presenter.completeOnboarding()
                } else {
                    presenter.trialContainer.visibility = View.VISIBLE
                    try {
                        // Only the first subscription offer is used, and its last pricing phase
                        // supplies both price and billing period. A missing offer list or an empty
                        // phase list throws inside the try, is printed, and leaves earlier text as
                        // set.
                        val pricingPhaseList = offerSku.subscriptionOfferDetails!![0].pricingPhases.pricingPhaseList
                        val price = pricingPhaseList[pricingPhaseList.size - 1].formattedPrice
                        val disclaimerText = presenter.disclaimerView.context.getString(2131952250)
                        presenter.disclaimerView.text = disclaimerText
                        presenter.titleView.text = price
                        val priceStr = pricingPhaseList[pricingPhaseList.size - 1].billingPeriod
                        val ctx = presenter.titleView.context
                        // Text for the length of the free trial, by billing period
                        var priceMonthText = ctx.getString(2131952222)
                        // billingPeriod is an ISO 8601 duration, such as "P1Y" for one year. Any
                        // value not listed keeps the default text, the same as "P1M".
                        when (priceStr) {
                            "P1M" -> priceMonthText = ctx.getString(2131952222)
                            "P3M" -> priceMonthText = ctx.getString(2131952225)
                            "P6M" -> priceMonthText = ctx.getString(2131952226)
                            "P1Y" -> priceMonthText = ctx.getString(2131952228)
                            "P1W" -> priceMonthText = ctx.getString(2131952227)
                        }
                        presenter.priceView.text = priceMonthText
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            // The request's listener must be a DataListener, which is told the data failed.
            4 -> ((target as MapDataRequest).listener as DataListener).onDataFailed()

            5 -> {
                val updater = target as OtaUpdater
                // With no checker, nothing is logged or changed.
                val checker = updater.observer as MapUpdateChecker?
                if (checker != null) {
                    AppLog.debug(checker.tag as String, "map Update Skipped")
                    (checker.model as StateViewModel)
                        .getIsFavorite().value = false
                    val bundle = Bundle()
                    bundle.putBoolean("has_new_version", false)
                    AnalyticsManager.getInstance().logEvent("OTA_Check", bundle)
                }
            }

            // Kind 6 only schedules a new layout pass for the carousel.
            6 -> (target as CarouselLayoutManager).requestLayout()
            // From here on, target is passed unchanged to a static method. Kinds 12, 13, 15, 18,
            // 19, 23, 27 and 28 cast it to a type other than the class whose method is called, and
            // every kind above 28 or below 0 goes to InMobiUnifiedIdService.
            7 -> InMobiAudio.a(target as InMobiAudio)
            8 -> A2_2.a(target as A2_2)
            9 -> C1_2.a(target as C1_2)
            10 -> G0_2.a(target as G0_2)
            11 -> N_2.a(target as N_2)
            12 -> P_2.b(target as com.inmobi.media.d)
            13 -> P_2.a(target as com.inmobi.media.c)
            14 -> Q3_2.a(target as Q3_2)
            15 -> S1_2.a(target as WebView)
            16 -> S9.a(target as S9)
            17 -> W9.a(target as W9)
            18 -> X0_2.b(target as String)
            19 -> X0_2.b(target as com.inmobi.media.k_2)
            20 -> com.inmobi.media.b_2.b(target as com.inmobi.media.b_2)
            21 -> b1.a(target as b1)
            22 -> bc.a(target as bc)
            23 -> f0_2.a(target as g0_2)
            24 -> i1_2.a(target as i1_2)
            25 -> k1_2.a(target as k1_2)
            26 -> t6.a(target as t6)
            27 -> u9.b(target as JSONObject)
            28 -> vc.a(target as wc)
            else -> InMobiUnifiedIdService.a(target as InMobiUserDataModel)
        }
    }
}
