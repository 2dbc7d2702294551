/*
 * Checks RemoteConfig's two-step update. After initialise and whenReady, values come from the
 * remote_config_defaults XML. A file then written to remote_config_fetch.json is fetched twice. A
 * bare client fetch leaves the values unchanged, while the config's own fetch applies them and
 * notifies the listeners. Keys missing from the file keep their defaults.
 */
package remoteconfig

import android.content.Context
import android.os.Looper
import com.melvovio.isubway.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import testsupport.RemoteValues

@RunWith(RobolectricTestRunner::class)
class RemoteConfigTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun readsTheDefaultBeforeAFetchAndTheFetchedValueAfterActivate() {
        // Fresh instances: the ones an earlier test's app started keep that test's files and unfinished fetch.
        RemoteValues.fresh()
        // Set before getInstance so the new instance loads these defaults.
        RemoteConfig.defaultsResId = R.xml.remote_config_defaults
        val config = RemoteConfig.getInstance()
        config.initialise()
        var ran = false
        config.whenReady { ran = true }
        idleUntil { ran }
        assertTrue(ran)
        assertEquals(0L, config.getLong("melvovio_migration_phase"))
        assertEquals("[]", config.getString("extra_maps_info"))
        assertTrue(config.hasFlag("ad_interstitial_refresh_enabled"))

        // The phase is written as the string "3", which getLong must still read as 3.
        File(context.filesDir, "remote_config_fetch.json").writeText("""{"melvovio_migration_phase":"3"}""")
        // Fetching through the client alone does not apply the values, so the default 0 is still
        // read after the looper runs.
        config.client!!.fetch()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0L, config.getLong("melvovio_migration_phase"))
        var updates = 0
        // Added before the full fetch, so the update it triggers is counted.
        config.listeners.add(ConfigListener { updates++ })
        config.fetch()
        idleUntil { config.getLong("melvovio_migration_phase") == 3L && updates > 0 }
        assertTrue(updates > 0)
        assertEquals(3L, config.getLong("melvovio_migration_phase"))
        // extra_maps_info is not in the fetched file, so its default survives.
        assertEquals("[]", config.getString("extra_maps_info"))
    }

    /** Runs the main looper until the condition holds: the stand-in fetches on a worker thread. */
    private fun idleUntil(condition: () -> Boolean) {
        // At most 100 rounds with 20 ms sleeps, about two seconds; it returns quietly on timeout,
        // so callers assert the condition afterwards.
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(20)
        }
    }
}
