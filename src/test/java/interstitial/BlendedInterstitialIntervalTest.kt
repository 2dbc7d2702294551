/*
 * Checks under Robolectric that BlendedInterstitialManager.onUserInteraction shows an interstitial
 * only once the time since the last one exceeds the interval stored in preferences. It also checks
 * that a dismissal handled by RefreshManager loads the next ad after a delay. setUp clears every
 * singleton and the static pendingCallbacks list it touches, so no shown ad, backoff or queued
 * callback carries over, and stubbed ad loads succeed. The last show is stored as a wall-clock
 * time in milliseconds, so each test sets it relative to now.
 */
package interstitial

import android.content.Context
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.RemoteValues
import java.lang.ref.WeakReference
import java.time.Duration

/**
 * A major interaction shows a blended interstitial once the interval has passed, and not before;
 * closing it loads the next one.
 */
@RunWith(RobolectricTestRunner::class)
class BlendedInterstitialIntervalTest {
    private lateinit var activity: FragmentActivity
    private var shown = 0
    /**
     * Counts only shows; failures and dismissals are ignored.
     */
    private val callback = object : RefreshCallback {
        override fun onInterstitialFailed() {}
        override fun onInterstitialShown() { shown++ }
        override fun onInterstitialDismissed() {}
    }

    @Before
    fun setUp() {
        System.setProperty("stub.ads.load", "success")
        BlendedInterstitialManager.instance = null
        AdSessionState.instance = null
        AdFailureBackoff.instance = null
        InterstitialManager.pendingCallbacks.clear()
        RefreshManager.instance = null
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        RemoteValues.serve(emptyMap())
        // An interval of 600 s.
        activity.getSharedPreferences("AdvertisingPreferencesBlended", Context.MODE_PRIVATE).edit()
            .putLong("InterstitialBackoff", 600L).commit()
    }

    @After
    fun tearDown() {
        System.clearProperty("stub.ads.load")
        InterstitialManager.pendingCallbacks.clear()
    }

    /**
     * Seconds become milliseconds back from now: 300 gives now minus 300000.
     */
    private fun lastShownSecondsAgo(seconds: Long) {
        activity.getSharedPreferences("h", Context.MODE_PRIVATE).edit()
            .putLong("LAST_CAMPAIGN_TIME", System.currentTimeMillis() - seconds * 1000L).commit()
    }

    @Test
    fun showsNothingBeforeTheIntervalHasPassed() {
        // 300 s is under the 600 s interval, so no show is expected.
        lastShownSecondsAgo(300)
        BlendedInterstitialManager.getInstance().onUserInteraction(activity, 1, callback)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, shown)
    }

    @Test
    fun showsOnceTheIntervalHasPassed() {
        // 700 s passes the 600 s interval, so exactly one show is expected.
        lastShownSecondsAgo(700)
        BlendedInterstitialManager.getInstance().onUserInteraction(activity, 1, callback)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, shown)
    }

    @Test
    fun withNoIntervalStoredOneComesAfterTenMinutes() {
        activity.getSharedPreferences("AdvertisingPreferencesBlended", Context.MODE_PRIVATE).edit()
            .remove("InterstitialBackoff").commit()
        lastShownSecondsAgo(700)
        BlendedInterstitialManager.getInstance().onUserInteraction(activity, 1, callback)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, shown)
    }

    @Test
    fun closingABlendedInterstitialLoadsTheNext() {
        lastShownSecondsAgo(700)
        val refresh = RefreshManager.getInstance()
        // RefreshManager serves as the callback below and gets the activity through this weak
        // reference.
        refresh.activityRef = WeakReference(activity)
        val manager = BlendedInterstitialManager.getInstance()
        manager.onUserInteraction(activity, 1, refresh)
        shadowOf(Looper.getMainLooper()).idle()
        // The shown ad is no longer held by the manager once used.
        assertNull(manager.blendedAd)
        // The next load is asked for 4 s after the close, and held for the next interaction.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertNotNull(manager.blendedAd?.ad)
    }
}
