package app.migration

import android.content.Context
import android.content.Intent
import android.view.View
import com.melvovio.isubway.app.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testsupport.AppStarter
import java.io.File
import testsupport.RemoteValues

/** J20: the migration dialog at the configured phase and trigger, "Get" opens the store page, phase 5 the sunset screen. */
@RunWith(RobolectricTestRunner::class)
class MigrationTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    /** The next start's remote config fetch serves these values (a new process: fresh config, no phase set in memory). */
    private fun serveConfig(json: String) {
        File(context.filesDir, "remote_config_fetch.json").writeText(json)
        RemoteValues.fresh()
        AdManagerHolder.lazyInstance.phase = MigrationPhase.NONE
    }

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
    }

    @Test
    fun dialogShowsAtTheConfiguredTriggerAndNotOtherwiseAndGetOpensTheStorePage() {
        serveConfig("""{"melvovio_migration_phase":"4","melvovio_migration_popup_trigger":"spring"}""")
        // A user who has not seen it yet gets the dialog at the first start (this start fetches the config).
        val shown = dialog(startAndWaitForDialog())!!
        assertEquals("trigger", shown.requireArguments().getString("source"))
        assertEquals(View.VISIBLE, shown.binding!!.defaultPhaseText.visibility)
        assertEquals(26, shown.binding!!.pager.adapter!!.count)
        shown.binding!!.roundedButton.performClick()
        val store = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("market://details?id=com.melvovio.global", store.dataString)

        // The next start activates the fetched trigger code, which this user has not seen: the dialog again.
        assertEquals("free", AdManagerHolder.getLastPopupRemoteCodeSeen(context))
        dialog(startAndWaitForDialog())!!
        assertEquals("spring", AdManagerHolder.getLastPopupRemoteCodeSeen(context))

        // Seen that code: no dialog.
        val again = AppStarter.startHome().get()
        AppStarter.idleUntil { false }
        assertNull(dialog(again))
    }

    @Test
    fun phaseFiveShowsTheSunsetScreenInPlaceOfHome() {
        serveConfig("""{"melvovio_migration_phase":"5"}""")
        AppStarter.startHome() // fetches the config; the next start activates it

        val activity = AppStarter.startHome().get()
        AppStarter.idleUntil { dialog(activity)?.binding != null }
        val sunset = dialog(activity)!!
        assertEquals("sunset", sunset.requireArguments().getString("source"))
        assertEquals(View.VISIBLE, sunset.binding!!.finalPhaseText.visibility)
        assertEquals(View.GONE, sunset.binding!!.defaultPhaseText.visibility)
        assertEquals(View.GONE, sunset.binding!!.primaryButton.visibility)
        assertFalse(sunset.isCancelable)
    }
}
