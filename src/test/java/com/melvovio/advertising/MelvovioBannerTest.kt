/*
 * Checks under Robolectric that a MelvovioBanner asks for an advert while ads are allowed. It also
 * checks that the banner asks for none and hides its view once the shared AdSessionState blocks
 * ads, and that BannerAds.attach releases the earlier banner when the home screen brings a new
 * container. System properties make stubbed ad loads succeed. The AdSessionState singleton is
 * cleared before and after each test, so blocked flags and listeners never carry over. Loads are
 * counted through a listener the test sets on the banner's AdView.
 */
package com.melvovio.advertising

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import banner.BannerAds
import com.google.android.gms.ads.AdListener
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform
import com.melvovio.isubway.app.HomeActivity
import interstitial.AdSessionState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class MelvovioBannerTest {
    private lateinit var activity: Activity
    /**
     * Counts onAdLoaded calls on the listener set in banner(), starting from zero in each test's
     * own instance.
     */
    private var loads = 0

    @Before
    fun setUp() {
        System.setProperty("stub.ads.load", "success")
        System.setProperty("stub.ump.status", "3")
        AdSessionState.instance = null
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Consent obtained, as the consent form would leave it.
        UserMessagingPlatform.getConsentInformation(activity).requestConsentInfoUpdate(
            activity, ConsentRequestParameters.Builder().build(), {}, {})
        ShadowLooper.idleMainLooper()
    }

    @After
    fun tearDown() {
        System.clearProperty("stub.ads.load")
        System.clearProperty("stub.ump.status")
        AdSessionState.instance = null
    }

    private fun banner(): MelvovioBanner {
        val banner = MelvovioBanner(activity, FrameLayout(activity))
        // Lets the banner's own first request finish before the counting listener is set, so loads
        // counts only later requests. Hence exactly 1 is expected after one requestAdvert.
        ShadowLooper.idleMainLooper()
        banner.adView.adListener = object : AdListener() {
            override fun onAdLoaded() { loads++ }
        }
        return banner
    }

    @Test
    fun requestsAnAdWhileAdsAreOn() {
        banner().requestAdvert()
        ShadowLooper.idleMainLooper()
        assertEquals(1, loads)
    }

    @Test
    fun requestsNoAdOnceAdsAreRemoved() {
        val banner = banner()
        // What AdState.markAdsRemoved records when the subscription removes ads.
        AdSessionState.getInstance().adsBlocked = true
        banner.requestAdvert()
        ShadowLooper.idleMainLooper()
        assertEquals(0, loads)
        assertEquals(View.GONE, banner.bannerView.visibility)
    }

    @Test
    fun aNewHomeScreenReleasesTheEarlierBanner() {
        // Built without setup, so the test supplies bannerContainer itself.
        val home = Robolectric.buildActivity(HomeActivity::class.java).get()
        val ads = BannerAds.getInstance()
        home.bannerContainer = FrameLayout(activity)
        ads.attach(home)
        val earlier = ads.banner
        // The home screen made again (a rotation) brings its own container.
        home.bannerContainer = FrameLayout(activity)
        ads.attach(home)
        // After the second attach, only the new banner is still told of ad changes.
        assertEquals(listOf(ads.banner), AdSessionState.getInstance().listeners)
        assertNull(earlier.adView.adListener)
    }
}
