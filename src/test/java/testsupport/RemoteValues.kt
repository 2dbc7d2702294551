/*
 * Makes Firebase Remote Config in a test behave as if the server had returned the given values.
 * fresh drops the FirebaseApp instances and both config singletons, then starts a new default app.
 * serve writes the values into the config fetch file, sets the app's defaults resource, waits for
 * the app's RemoteConfig to report ready, then activates the values.
 */
package testsupport

import android.content.Context
import com.google.firebase.FirebaseApp
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.melvovio.isubway.R
import org.robolectric.RuntimeEnvironment
import org.robolectric.util.ReflectionHelpers
import remoteconfig.RemoteConfig
import java.io.File

/** Remote config as the server would serve it: fresh instances that fetch and activate these values. */
object RemoteValues {
    /** Fresh config instances, as in a new process: those an earlier test's app started keep its files and fetch. */
    @JvmStatic
    fun fresh() {
        FirebaseApp.clearInstancesForTest()
        // After clearing, a new default app is started on the Robolectric application so that
        // later config instances have an app to attach to.
        FirebaseApp.initializeApp(RuntimeEnvironment.getApplication())
        ReflectionHelpers.setStaticField(RemoteConfig::class.java, "instance", null)
        ReflectionHelpers.setStaticField(FirebaseRemoteConfig::class.java, "instance", null)
    }

    @JvmStatic
    fun serve(values: Map<String, String>) {
        val context: Context = RuntimeEnvironment.getApplication()
        fresh()
        // Each map entry becomes a string field of one JSON object; the file is overwritten, not
        // merged with earlier values.
        File(context.filesDir, FirebaseRemoteConfig.FETCH_FILE).writeText(org.json.JSONObject(values).toString())
        RemoteConfig.defaultsResId = R.xml.remote_config_defaults
        // ready is set from the whenReady callback; idleUntil runs the looper so the callback can
        // fire, and stops after 10 s of looper clock.
        var ready = false
        RemoteConfig.getInstance().whenReady { ready = true }
        AppStarter.idleUntil { ready }
        // Activation comes only after ready; client!! throws if the instance has no client.
        RemoteConfig.getInstance().client!!.activate()
    }
}
