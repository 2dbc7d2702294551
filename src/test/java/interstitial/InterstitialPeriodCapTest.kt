/*
 * Drives NormalInterstitial's dismissal handling directly, with a campaign that always allows ads,
 * a cap of 2 ads per period and a 60 s refresh. Each dismissal raises the period's count in the
 * "AdvertisingPreferences" file. The test compares refreshTimer identities to see whether a new
 * refresh was scheduled: a new timer after each of the first two dismissals, the same timer after
 * the third.
 */
package interstitial

import android.content.Context
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.lang.ref.WeakReference

/** The refresh interstitials stop once the period's cap is reached. */
@RunWith(RobolectricTestRunner::class)
class InterstitialPeriodCapTest {
    private lateinit var activity: FragmentActivity
    private lateinit var normal: NormalInterstitial

    @Before
    fun setUp() {
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        normal = NormalInterstitial()
        normal.activityRef = WeakReference(activity)
        // Always permits, so only the period cap can stop the refresh.
        normal.campaign = AdPermission { true }
        normal.maxAdsPerPeriod = 2L
        normal.refreshSeconds = 60L
    }

    /**
     * 0 until the first dismissal stores a count.
     */
    private fun adsThisPeriod() = activity.getSharedPreferences("AdvertisingPreferences", Context.MODE_PRIVATE)
        .getLong("NumberOfAdsForInterstitialPeriod", 0L)

    @Test
    fun schedulesTheNextAdUntilTheCapThenStops() {
        normal.onInterstitialDismissed()
        assertEquals(1L, adsThisPeriod())
        val first = normal.refreshTimer
        normal.onInterstitialDismissed()
        assertEquals(2L, adsThisPeriod())
        val second = normal.refreshTimer
        // A different timer object means the second dismissal scheduled its own refresh.
        assertNotSame(first, second)
        // The third ad of the period is over the cap of 2: no new refresh is scheduled.
        normal.onInterstitialDismissed()
        assertEquals(3L, adsThisPeriod())
        assertSame(second, normal.refreshTimer)
    }
}
