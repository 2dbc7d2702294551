/*
 * Checks the interstitial load backoff on its shared instance. Starting from a success-like state
 * of 5000 ms, no retry time and no failures, the first failure only counts. Each later failure
 * doubles the delay and sets the next retry time that far from now, 10000 ms and then 20000 ms.
 */
package interstitial

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AdFailureBackoffTest {
    @Before
    fun setUp() {
        // Cleared so getInstance builds a new backoff instead of returning one left by another
        // test.
        AdFailureBackoff.instance = null
    }

    @Test
    fun loadFailuresPushTheNextRequestBackAndDoubleTheDelay() {
        val backoff = AdFailureBackoff.getInstance()
        // What a successful load leaves (InterstitialLoadCallback.onAdLoaded).
        backoff.backoffMillis = 5000L
        backoff.nextRetryTime = 0L
        backoff.failureCount = 0

        backoff.onAdFailure()
        // The first failure only counts: a request may still be made.
        assertEquals(0L, backoff.nextRetryTime)

        // Taken before the call, so a retry time set from the clock inside onAdFailure is at least
        // this plus the delay.
        var before = System.currentTimeMillis()
        backoff.onAdFailure()
        assertEquals(10000L, backoff.backoffMillis)
        assertTrue(backoff.nextRetryTime >= before + 10000L)

        before = System.currentTimeMillis()
        backoff.onAdFailure()
        assertEquals(20000L, backoff.backoffMillis)
        assertTrue(backoff.nextRetryTime >= before + 20000L)
        assertEquals(3, backoff.failureCount)
    }
}
