package remoteconfig

import android.content.Context
import android.os.Looper
import com.google.firebase.FirebaseApp
import com.melvovio.isubway.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class RemoteConfigTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun readsTheDefaultBeforeAFetchAndTheFetchedValueAfterActivate() {
        if (FirebaseApp.getApps(context).isEmpty()) FirebaseApp.initializeApp(context)
        RemoteConfig.defaultsResId = R.xml.remote_config_defaults
        val config = RemoteConfig.getInstance()
        config.initialise()
        var ran = false
        config.whenReady { ran = true }
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(ran)
        assertEquals(0L, config.getLong("melvovio_migration_phase"))
        assertEquals("[]", config.getString("extra_maps_info"))
        assertTrue(config.hasFlag("ad_interstitial_refresh_enabled"))

        File(context.filesDir, "remote_config_fetch.json").writeText("""{"melvovio_migration_phase":"3"}""")
        config.client!!.fetch()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0L, config.getLong("melvovio_migration_phase"))
        var updates = 0
        config.listeners.add(ConfigListener { updates++ })
        config.fetch()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, updates)
        assertEquals(3L, config.getLong("melvovio_migration_phase"))
        assertEquals("[]", config.getString("extra_maps_info"))
    }
}
