/*
 * Runs one of many small click actions from a single View.OnClickListener class. The constructor
 * stores an untyped captured object and an integer kind, and onClick casts captured to the type
 * that kind expects before calling into it. Because the cast happens only at click time, pairing a
 * kind with an object of the wrong type fails with ClassCastException when the view is clicked,
 * not when the listener is built. Several branches hand follow-up work to TaskRunner or
 * SearchRunnable with their own kind codes, either on the UI thread, after a posted delay, or on a
 * single-thread executor.
 */
package app.dispatch

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import app.debug.WebViewFragment
import com.android.billingclient.api.Purchase
import com.applovin.mediation.nativeAds.MaxNativeAd
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.inmobi.media.Y7
import com.inmobi.media.b2_2
import com.inmobi.media.z6
import com.melvovio.analytics.AnalyticsManager
import com.melvovio.isubway.onboarding.OnboardingManager
import com.melvovio.subscription.library.SubscriptionTermsActivity
import balloon.BalloonOverlay as Balloon
import navigation.AppHolder
import app.journey.JourneyResultFragment
import app.journey.TimeMode as TimeSelection
import logging.AppLog
import app.shortcuts.OnboardingLayoutHelper as BackButtonFragment
import app.shortcuts.BackPressFragment
import com.google.firebase.perf.FirebasePerformance
import search.SearchFragment
import search.BackPressRunnable as SearchRunnable
import app.billing2.SubscriptionManager
import app.async.TaskRunner
import textfield.ClearHandler
import textfield.InputField
import textfield.PasswordToggle
import app.billing.BillingManager as SkuTracker
import app.viewmodel.ClusterState
import app.viewmodel.MapAction
import app.onboarding.OnboardingStateObserver as ConsentFragment
import java.util.concurrent.Executors

/**
 * Click listener that performs one of several small actions on [captured], selected by [kind].
 */
class DispatchClickListener(val captured: Any?, val kind: Int) : View.OnClickListener {

    /**
     * kind is fixed at construction, so one listener instance always performs the same action on
     * the same captured object.
     */
    override fun onClick(view: View) {
        when (kind) {
            // Open the subscription terms screen
            0 -> {
                val dialog = captured as PurchaseDialog
                // welcomeFlow only selects which analytics event name is logged; the terms
                // activity is started in both cases.
                if (dialog.welcomeFlow) {
                    AnalyticsHelper.logEvent("Welcome_Privacy_Subscribe_Terms")
                } else {
                    AnalyticsHelper.logEvent("Sub_PurchaseScreen_Terms")
                }
                dialog.startActivity(Intent(dialog.activity, SubscriptionTermsActivity::class.java))
            }

            1 -> (captured as SubscriptionTermsActivity).finish()

            2 -> with(captured as Balloon) {
                if (c.C) c()
            }

            // Kinds 3 to 5 pass captured together with the clicked view to a static helper on
            // captured's own class.
            3 -> Y7.a(captured as Y7, view)

            4 -> b2_2.a(captured as b2_2, view)

            5 -> z6.a(captured as z6, view)

            // Close the web view and report the exit
            6 -> {
                val fragment = captured as WebViewFragment
                // AppHolder.instance must be set, or the !! throws before anything else runs. The
                // back stack is popped before the web view fades out over 200 ms.
                AppHolder.instance!!.navigator.popBackStackSafely()
                fragment.webView.animate().alpha(0.0f).setDuration(200L).start()
                // The event name is the pending value joined to "_Exit"; if the value is null,
                // Kotlin's nullable string plus yields "null_Exit".
                AnalyticsManager.getInstance().logEvent((fragment.viewModel.pendingResults?.value as String?) + "_Exit")
            }

            7 -> {
                val sub = SubscriptionManager.getInstance()
                // Each product id in the purchase is consumed in its own call; an empty products
                // list consumes nothing. The manager's client must be a SkuTracker or the cast
                // throws.
                for (sku in (captured as Purchase).products) {
                    (sub.client as SkuTracker).consumePurchase(sku)
                }
            }

            8 -> MaxNativeAdView.b(captured as MaxNativeAd, view)

            9 -> {
                (captured as datepicker.PickerToggle).m()
                throw NullPointerException()
            }

            // Clear the text field
            10 -> with(captured as ClearHandler) {
                // editText is read once into a local, so the check and the clear see the same
                // field; with no field attached nothing is cleared and refresh is skipped.
                val field = editText
                if (field != null) {
                    field.text?.clear()
                    refresh()
                }
            }

            11 -> (captured as InputField).reset()

            // Toggle password visibility, keeping the cursor position
            12 -> with(captured as PasswordToggle) {
                // The cursor end is read before the masking changes and restored afterwards. If
                // passwordField is null, the click returns without calling refresh.
                val start = passwordField?.selectionEnd ?: return
                // A null transformation method shows plain text, and PasswordTransformationMethod
                // masks it, so each click flips between the two.
                if (passwordField?.transformationMethod is PasswordTransformationMethod) {
                    passwordField?.transformationMethod = null
                } else {
                    passwordField?.transformationMethod = PasswordTransformationMethod.getInstance()
                }
                // TextView reports -1 when there is no selection, so the cursor is restored only
                // for a real position.
                if (start >= 0) passwordField?.setSelection(start)
                refresh()
            }

            13 -> {
                val fragment: Fragment = captured as ConsentFragment
                AppLog.debug("e", "user Consented")
                // TaskRunner kind 4 is posted to the activity's UI thread; if the fragment has no
                // activity, nothing is scheduled.
                fragment.activity?.runOnUiThread(TaskRunner(fragment, 4))
            }

            14 -> {
                val mgr = OnboardingManager.getInstance()
                // Exceptions from popping, such as the IllegalStateException thrown after state is
                // saved, are printed instead of crashing the click.
                try { mgr.fragmentManager.popBackStackImmediate() } catch (e: Exception) { e.printStackTrace() }
            }

            // Calculate an offline route between the selected stations
            15 -> with(captured as JourneyResultFragment) {
                // The click does nothing unless both actionText and offlinePanel are visible.
                if (actionText.visibility == View.VISIBLE && offlinePanel.visibility == View.VISIBLE) {
                    AppLog.debug("J", "getOfflineResults")
                    AppLog.trace("J", "getOfflineResults")
                    // Offline routes always use the current time, so the time selection is forced
                    // to NOW first.
                    timeViewModel.getTimeType().value = TimeSelection.NOW
                    val rvm = routeViewModel
                    // The trace is stopped in both branches right after dispatch, so it measures
                    // the check and hand-off, not the route calculation on the executor.
                    val tracer = FirebasePerformance.startTrace("calculateOfflineRoute")
                    AppLog.debug("c", "calculateOfflineRoute")
                    // getClusterState() must be non-null. A route needs both a from and a to
                    // station; if either is missing, only a debug line is logged.
                    if ((rvm.getClusterState()!!.value as ClusterState).from != null &&
                        (rvm.getClusterState()!!.value as ClusterState).to != null
                    ) {
                        AppLog.trace("c", "calculateOfflineRoute")
                        val executor = Executors.newSingleThreadExecutor()
                        Handler(Looper.getMainLooper())
                        // Each qualifying click creates a new single-thread executor that runs
                        // TaskRunner kind 12 on the route view model off the main thread.
                        executor.execute(TaskRunner(rvm, 12))
                        tracer.stop()
                    } else {
                        AppLog.debug("c", "calculateOfflineRoute cannot calculate a route when there is not a to and from station")
                        tracer.stop()
                    }
                }
            }

            // Close the station search panel
            16 -> with(captured as SearchFragment) {
                dismissPanel()
                stateModel.getNetworkStatus().value = MapAction.UNDEFINED
                // The bottom sheet's params must be LinearLayout.LayoutParams. The margin is
                // zeroed and the params are reassigned so the view is laid out again with the new
                // margin.
                bottomSheet.run {
                    (layoutParams as LinearLayout.LayoutParams).bottomMargin = 0
                    setLayoutParams(layoutParams)
                }
                AnalyticsManager.getInstance().logEvent("Search_Stations_Close")
                dismissPanel()
                // SearchRunnable kind 0 runs 500 ms later through the bottom sheet's message
                // queue.
                bottomSheet.postDelayed(SearchRunnable(this, 0), 500L)
            }

            // Kind 17 delegates to the activity's back handling and does nothing when the fragment
            // is detached.
            17 -> { val fragment: Fragment = captured as BackButtonFragment; fragment.activity?.onBackPressed() }

            else -> {
                // Every kind not listed above, including 18 and negative values, lands here. The
                // panel margin is reset as in kind 16, but with RelativeLayout params, and
                // TaskRunner kind 9 follows after 100 ms.
                val fragment = captured as BackPressFragment
                fragment.hidePanel()
                fragment.panel.run {
                    (layoutParams as RelativeLayout.LayoutParams).bottomMargin = 0
                    setLayoutParams(layoutParams)
                }
                fragment.panel.postDelayed(TaskRunner(fragment, 9), 100L)
            }
        }
    }
}
