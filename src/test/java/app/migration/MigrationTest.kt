/*
 * Runs the migration prompt through real app starts. serveConfig writes the remote values that the
 * next start's fetch reads, startAndWaitForDialog starts home and idles until the fragment tagged
 * "g" is attached, and the tests then read that fragment's arguments and views. A served value is
 * fetched on one start and takes effect only on a later start, so each test counts its starts
 * carefully. Every test begins and ends on an empty config.
 */
package app.migration

import android.content.Context
import android.content.Intent
import android.view.View
import app.billing.BillingManager
import app.billing2.SubscriptionManager
import app.dispatch.PurchaseDialogFragment
import com.android.billingclient.api.ProductDetails
import com.melvovio.isubway.app.HomeActivity
import com.melvovio.isubway.app.HomeQueryCallback
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import testsupport.AppStarter
import java.io.File
import testsupport.RemoteValues

/**
 * J20: the migration dialog at the configured phase and trigger, "Get" opens the store page, phase 5 the sunset screen;
 * J13: its "remind later" opens the purchase screen.
 */
@RunWith(RobolectricTestRunner::class)
class MigrationTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    /** The next start's remote config fetch serves these values (a new process: fresh config, no phase set in memory). */
    private fun serveConfig(json: String) {
        File(context.filesDir, "remote_config_fetch.json").writeText(json)
        RemoteValues.fresh()
        // Clears any phase an earlier start left in memory, so only the served values decide what
        // this test's starts show.
        AdManagerHolder.lazyInstance.phase = MigrationPhase.NONE
    }

    /**
     * Returns null while no fragment carries the tag; a fragment of another type under that tag
     * would fail the cast instead of giving null.
     */
    private fun dialog(activity: HomeActivity) = activity.supportFragmentManager.findFragmentByTag("g") as MigrationFragmentState?

    private fun startAndWaitForDialog(): HomeActivity {
        val activity = AppStarter.startHome().get()
        AppStarter.idleUntil { dialog(activity) != null }
        return activity
    }

    @Before
    fun newProcess() {
        serveConfig("{}")
    }

    /** Later test classes in this sandbox start with a config of their own, not the one served here. */
    @After
    fun forgetTheServedConfig() {
        serveConfig("{}")
        // Puts the static purchase sequence back to zero so the count does not carry into later
        // classes in the sandbox.
        SubscriptionManager.sequence = 0
    }

    @Test
    fun dialogShowsAtTheConfiguredTriggerAndNotOtherwiseAndGetOpensTheStorePage() {
        serveConfig("""{"melvovio_migration_phase":"4","melvovio_migration_popup_trigger":"spring"}""")
        // A user who has not seen it yet gets the dialog at the first start (this start fetches the config).
        val shown = dialog(startAndWaitForDialog())!!
        // "trigger" marks the prompt shown for an unseen trigger code. The phase-5 screen carries
        // "sunset" in the same argument, so one fragment class serves both.
        assertEquals("trigger", shown.requireArguments().getString("source"))
        assertEquals(View.VISIBLE, shown.binding!!.defaultPhaseText.visibility)
        assertEquals(26, shown.binding!!.pager.adapter!!.count)
        shown.binding!!.roundedButton.performClick()
        // Robolectric records started intents instead of launching them, and nextStartedActivity
        // pops the one the "Get" button sent.
        val store = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("market://details?id=com.melvovio.global", store.dataString)

        // The next start activates the fetched trigger code, which this user has not seen: the dialog again.
        assertEquals("free", AdManagerHolder.getLastPopupRemoteCodeSeen(context))
        dialog(startAndWaitForDialog())!!
        assertEquals("spring", AdManagerHolder.getLastPopupRemoteCodeSeen(context))

        // Seen that code: no dialog.
        val again = AppStarter.startHome().get()
        // The condition never holds, so queued work runs for as long as idleUntil allows. A null
        // dialog afterwards means none was ever added, not merely that it had not arrived yet.
        AppStarter.idleUntil { false }
        assertNull(dialog(again))
    }

    @Test
    fun phaseFiveShowsTheSunsetScreenInPlaceOfHome() {
        serveConfig("""{"melvovio_migration_phase":"5"}""")
        AppStarter.startHome() // fetches the config; the next start activates it

        val activity = AppStarter.startHome().get()
        // Waits for the binding, not just the fragment, because the checks below read its views
        // and a fragment is attached before its views are inflated.
        AppStarter.idleUntil { dialog(activity)?.binding != null }
        val sunset = dialog(activity)!!
        assertEquals("sunset", sunset.requireArguments().getString("source"))
        assertEquals(View.VISIBLE, sunset.binding!!.finalPhaseText.visibility)
        assertEquals(View.GONE, sunset.binding!!.defaultPhaseText.visibility)
        assertEquals(View.GONE, sunset.binding!!.primaryButton.visibility)
        // With the primary button gone and the dialog not cancelable, the user can neither ask to
        // be reminded later nor dismiss the screen by back or an outside tap.
        assertFalse(sunset.isCancelable)
    }

    @Test
    fun remindLaterOpensThePurchaseScreenWhoseTrialRowLaunchesPlayBillingAndFreeWithAdsClosesIt() {
        serveConfig("""{"melvovio_migration_phase":"4","melvovio_migration_popup_trigger":"spring"}""")
        val activity = startAndWaitForDialog()
        // What Play would answer for the trial product (no store here: the test hands it in).
        val monthly = ProductDetails::class.java.getDeclaredConstructor(String::class.java).apply { isAccessible = true }
            .newInstance("""{"productId":"v2_monthly","type":"subs","subscriptionOfferDetails":[{"basePlanId":"p1m",
                "offerIdToken":"offer-1","offerTags":[],"pricingPhases":[{"formattedPrice":"Free","priceAmountMicros":0,
                "priceCurrencyCode":"USD","billingPeriod":"P1M","recurrenceMode":2,"billingCycleCount":1},{"formattedPrice":
                "$4.99","priceAmountMicros":4990000,"priceCurrencyCode":"USD","billingPeriod":"P1M","recurrenceMode":1}]}]}""")
        HomeQueryCallback().onSkuDetailsLoaded(arrayListOf(monthly))

        dialog(activity)!!.binding!!.primaryButton.performClick() // remind later
        val purchase = { activity.supportFragmentManager.findFragmentByTag("purchase") as PurchaseDialogFragment? }
        assertTrue(AppStarter.idleUntil { purchase()?.view != null })
        assertNull(dialog(activity))
        assertEquals("Migration", SubscriptionManager.pendingSku)
        val offer = purchase()!!.callback
        offer.onSkuDetailsLoaded(arrayListOf(monthly))
        AppStarter.idleUntil { false }
        // The title shows the recurring price, $4.99, not the "Free" of the trial phase that comes
        // first.
        assertEquals("$4.99", offer.titleView.text.toString())

        // Billing is connected; the library itself answers the launch (it has no Play store: an error).
        (SubscriptionManager.getInstance().client as BillingManager).ready = true
        offer.trialContainer.performClick()
        // The overlay covers the screen while the launch is in flight and hides again once the
        // library answers.
        assertEquals(View.VISIBLE, offer.binding_.overlay.visibility)
        assertTrue(AppStarter.idleUntil { offer.binding_.overlay.visibility == View.GONE })
        // Response -1 is the billing library's SERVICE_DISCONNECTED code; the sandbox has no store
        // app to connect to.
        assertTrue(ShadowLog.getLogsForTag("d").any { it.msg == "initiatePurchaseFlow billing response [-1] message [Service connection is disconnected.]" })
        // After the failed launch the trial row stays visible, so the user can try again.
        assertEquals(View.VISIBLE, offer.trialContainer.visibility)

        offer.loadingView.performClick() // free with ads
        assertTrue(AppStarter.idleUntil { purchase() == null })
    }
}
