/*
 * Runs three home-screen sessions with GDPR applying, a stored limited consent and a remote
 * session limit of 2. After each session it reads the "sessions_since_consent" count from the
 * "GDPR" preferences and the number of consent-form lines in the ad log. The count going 1, 0, 1
 * while the form count goes 0, 1, 1 shows the form is asked for once, on reaching the limit.
 */
package consent

import android.content.Context
import android.preference.PreferenceManager
import interstitial.ConsentManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import testsupport.AppStarter
import testsupport.RemoteValues
import java.io.File

/** J14: the consent form is asked for again once the configured number of sessions has passed. */
@RunWith(RobolectricTestRunner::class)
class ConsentSessionsTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // The consent server has this user's consent on record.
        System.setProperty("stub.ump.status", "3")
        // Cleared so the next start builds a new ConsentManager with this test's settings instead
        // of reusing one from an earlier test.
        ConsentManager.instance = null
        RemoteValues.serve(mapOf("ad_gdpr_consent_form" to "true", "ad_limited_consent_max_sessions" to "2"))
        // formsShown reads the adlog files, so logging is switched on before any session starts.
        context.getSharedPreferences("AdLogPrefs", Context.MODE_PRIVATE).edit().putBoolean("loggingEnabled", true).commit()
        // GDPR applies and the form stored a limited consent (purpose 1 only: non-personalised ads).
        PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putInt("IABTCF_gdprApplies", 1).putString("IABTCF_PurposeConsents", "1").commit()
    }

    @After
    fun tearDown() {
        System.clearProperty("stub.ump.status")
    }

    /**
     * listFiles gives null when the adlog folder does not exist; orEmpty turns that into a count
     * of 0.
     */
    private fun formsShown() = File(context.cacheDir, "adlog").listFiles().orEmpty()
        .flatMap { it.readLines() }.count { it.endsWith("[r] show consent form") }

    private fun session(): Long {
        val controller = AppStarter.startHome()
        // The condition never holds, so this just lets queued work run for the wait's full length
        // before the activity is torn down.
        AppStarter.idleUntil { false }
        controller.pause().stop().destroy()
        // Gives -1 if no session has stored the count.
        return context.getSharedPreferences("GDPR", Context.MODE_PRIVATE).getLong("sessions_since_consent", -1)
    }

    @Test
    fun theFormIsAskedForAgainAfterTheConfiguredSessions() {
        assertEquals(1L, session())
        assertEquals(0, formsShown())
        // The second session reaches the limit: the consent is forgotten and the form asked for again;
        // closing it saves the consent date and starts the count again.
        assertEquals(0L, session())
        assertEquals(1, formsShown())
        assertTrue(context.getSharedPreferences("GDPR", Context.MODE_PRIVATE).getLong("google_consent_date_last", 0) > 0)
        assertEquals(1L, session())
        assertEquals(1, formsShown())
    }
}
