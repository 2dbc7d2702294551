/*
 * Checks that opting out of analytics survives a restart and switches crash collection off with
 * it. startApp imitates a new process by clearing the AnalyticsManager singleton and running the
 * application's onCreate again, so each check after it sees only what was stored. The opt-out
 * shows at once through canSendAnalytics, but crash collection is checked only after a restart.
 * Opting back in and restarting turns collection on again.
 */
package com.melvovio.analytics

import android.content.Context
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.melvovio.isubway.app.SubwayApplication
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AnalyticsManagerTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    // The app's start (a new process: the manager made afresh) reads the stored choice.
    private fun startApp() {
        AnalyticsManager.instance = null
        (context as SubwayApplication).onCreate()
    }

    @Test
    fun optingOutSwitchesCrashCollectionOff() {
        startApp()
        assertTrue(FirebaseCrashlytics.getInstance().isCrashlyticsCollectionEnabled)
        assertTrue(AnalyticsManager.getInstance().canSendAnalytics())

        AnalyticsManager.getInstance().optUserOut(context)
        assertFalse(AnalyticsManager.getInstance().canSendAnalytics())
        startApp()
        // Crash collection is read from the library's own instance, so the restart must have
        // passed the stored choice on to it.
        assertFalse(FirebaseCrashlytics.getInstance().isCrashlyticsCollectionEnabled)
        assertFalse(AnalyticsManager.getInstance().canSendAnalytics())

        AnalyticsManager.getInstance().optUserIn(context)
        startApp()
        assertTrue(FirebaseCrashlytics.getInstance().isCrashlyticsCollectionEnabled)
    }
}
