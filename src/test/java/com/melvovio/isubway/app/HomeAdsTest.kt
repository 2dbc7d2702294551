/*
 * Drives the home screen's ads from a fresh start through consent, banner loading and timed
 * interstitials, and checks that removing ads stops all further requests. setUp resets the ad
 * singletons and static flags, serves remote values and seeds the preferences the start reads,
 * with the last interstitial two hours back. Progress is seen through the ad log files under the
 * cache directory and the interstitial request count in DailyCounter. The main looper's clock
 * advances one second at a time, so countdown timers fire at their own second.
 */
package com.melvovio.isubway.app

import android.content.Context
import android.os.Looper
import android.view.View
import com.melvovio.isubway.advertising.AdLauncher
import com.melvovio.isubway.advertising.AdState
import interstitial.AdFailureBackoff
import interstitial.AdSessionState
import interstitial.CampaignManager
import interstitial.ConsentManager
import interstitial.InterstitialManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import testsupport.AppStarter
import testsupport.RemoteValues
import java.io.File
import java.time.Duration

/** J14/J15: from the app's start, consent is asked, the banner loads and interstitials come at their intervals; none once ads are removed. */
@RunWith(RobolectricTestRunner::class)
class HomeAdsTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        System.setProperty("stub.ads.load", "success")
        // Consent is required: the form is asked for at the start and answered with the defaults it shows.
        System.setProperty("stub.ump.status", "2")
        AdLauncher.instance = null
        CampaignManager.instance = null
        AdSessionState.instance = null
        AdFailureBackoff.instance = null
        ConsentManager.instance = null
        InterstitialManager.pendingCallbacks.clear()
        AdState.initialised = false
        AdState.ads_removed = false
        // Remote config asks for the consent form; refresh interstitials every 60 s.
        RemoteValues.serve(mapOf("ad_gdpr_consent_form" to "true", "ad_interstitial_refresh_seconds" to "60"))
        // A returning user who agreed to ads in onboarding, with the ad log switched on (debug menu).
        context.getSharedPreferences("advertising_consent", Context.MODE_PRIVATE).edit().putBoolean("consent", true).commit()
        context.getSharedPreferences("AdLogPrefs", Context.MODE_PRIVATE).edit().putBoolean("loggingEnabled", true).commit()
        // The migration upsell has been seen already.
        context.getSharedPreferences("Migration", Context.MODE_PRIVATE).edit().putString("LastPopupRemoteCodeSeen", "").commit()
        // The last interstitial is older than the interval between them (ad_interstitial_backoff_seconds, 1 h).
        lastInterstitialSecondsAgo(2 * 3600)
    }

    @After
    fun tearDown() {
        System.clearProperty("stub.ads.load")
        System.clearProperty("stub.ump.status")
        AdState.ads_removed = false
        AdSessionState.instance = null
        InterstitialManager.pendingCallbacks.clear()
    }

    /**
     * Stores under LAST_CAMPAIGN_TIME, in preferences named z, the wall-clock time that many
     * seconds back; for 2 * 3600 that is 7,200,000 ms before now, past the one-hour interval.
     */
    private fun lastInterstitialSecondsAgo(seconds: Long) {
        context.getSharedPreferences("z", Context.MODE_PRIVATE).edit()
            .putLong("LAST_CAMPAIGN_TIME", System.currentTimeMillis() - seconds * 1000L).commit()
    }

    /**
     * Reads every file in the adlog directory line by line; listFiles returns null when the
     * directory is absent, and orEmpty turns that into an empty log.
     */
    private fun adLog(): List<String> = File(context.cacheDir, "adlog").listFiles().orEmpty().flatMap { it.readLines() }

    /**
     * Each shown interstitial leaves one line ending in onAdShowedFullScreenContent, so the count
     * of such lines is the number shown.
     */
    private fun shows() = adLog().count { it.endsWith("onAdShowedFullScreenContent") }

    /**
     * Reads 0 until a request has been recorded.
     */
    private fun requests() = context.getSharedPreferences("DailyCounter", Context.MODE_PRIVATE).getInt("Ads_Admob_Interstitial_Requested", 0)

    /**
     * Stepping one second at a time lets a timer due partway through a span fire at its own
     * second; the short real sleep gives work off the main thread wall-clock time to progress
     * between steps.
     */
    private fun idleSeconds(seconds: Long) {
        for (i in 0 until seconds) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            Thread.sleep(20)
        }
    }

    private fun start() = AppStarter.startHome().also {
        // From here frames run on the clock (the host's synchronous vsync would spin on a scrollbar fade).
        ShadowChoreographer.setPaused(true)
    }

    /** The user leaves the app and comes back a minute after the last interstitial. */
    private fun comeBackAMinuteLater(controller: org.robolectric.android.controller.ActivityController<HomeActivity>) {
        idleSeconds(11)
        lastInterstitialSecondsAgo(60)
        controller.pause().resume()
    }

    @Test
    fun bannerLoadsAndInterstitialsComeAtTheirIntervals() {
        val controller = start()
        val activity = controller.get()
        // With the last interstitial two hours back, the start itself is expected to show one.
        assertTrue(AppStarter.idleUntil { shows() == 1 })
        assertTrue(adLog().any { it.endsWith("[r] show consent form") })
        assertNotNull(activity.banner)
        assertTrue(adLog().any { it.endsWith("[MelvovioBanner] onAdLoaded") })

        // Before the hour has passed no interstitial comes back with the user; the refresh one comes after 60 s.
        comeBackAMinuteLater(controller)
        // The return sets the last interstitial one minute back, inside the hour, so it shows
        // none. After 55 s the count is still 1, and 10 s more (65 s in all, past the 60 s
        // refresh) bring it to 2.
        idleSeconds(55)
        assertEquals(1, shows())
        idleSeconds(10)
        assertEquals(2, shows())
        assertTrue(adLog().any { it.endsWith("[B] interstitialCountDownTimer Show ad") })
    }

    @Test
    fun anOnboardedUserIsPermittedRefreshInterstitials() {
        val activity = start().get()
        assertTrue(AppStarter.idleUntil { shows() == 1 })
        // What the blended refresh asks the home screen before it shows one.
        assertTrue(activity.interstitialListener.isPermitted())
    }

    @Test
    fun noAdIsRequestedOnceAdsAreRemoved() {
        val controller = start()
        assertTrue(AppStarter.idleUntil { shows() == 1 })
        // The request count at this point is the baseline; any request after ads are removed would
        // raise it.
        val requested = requests()
        // What a purchase that removes ads leaves (HomeBillingCallback.onPurchasesUpdated).
        AdState.markAdsRemoved()
        // The last interstitial is moved back two hours so that, without the removal, the resume
        // would qualify for one.
        lastInterstitialSecondsAgo(2 * 3600)
        idleSeconds(11)
        controller.pause().resume()
        // 65 s passes the 60 s refresh, so the refresh timer would also have requested an ad by
        // now.
        idleSeconds(65)
        assertEquals(requested, requests())
        assertEquals(View.GONE, controller.get().adContainer.visibility)
    }
}
