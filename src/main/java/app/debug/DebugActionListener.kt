/*
 * Runs one debug-menu action per tap on the settings screen, choosing the action by the actionId
 * fixed when the listener is built. Each branch reads or changes state on the host fragment, on
 * shared singletons, or in a SharedPreferences file. Many branches then call
 * host.populateDebugMenu() so the menu redraws with the new value. The actions cover launching a
 * migration, push-token and fake-notification flows, map reset and update, an HTTP ping, emailing
 * recent log lines, and overriding the migration phase and subscription tier.
 */
package app.debug

import app.adsdk.AdSdkInitializer
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import app.dispatch.MigrationLauncher
import app.galsatro.AppUsage
import app.galsatro.LogBuffer
import logging.AppLog
import com.google.firebase.messaging.RemoteMessage
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.melvovio.isubway.R
import comms.CommsHelper
import comms.MapUpdateChecker
import app.billing2.RegisterCallback
import app.billing2.TokenRegistrar
import app.migration.AdManagerHolder
import app.map.MapManager
import app.util2.buildUserAgent
import push.LaunchAdController
import logging.AppLog as Logger
import app.billing2.MessagingClient
import app.billing2.SubscriptionManager
import okhttp3.OkHttpClient
import okhttp3.Request
import app.migration.MigrationPhase
import app.migration.SubscriptionTier
import kotlin.math.max

/**
 * host supplies the activity, context, view models and display flags. Ids 0 to 28 have their own
 * branches, and any other value, including negatives, falls to the else branch, which sets the
 * subscriber tier.
 */
class DebugActionListener(val host: SettingsFragment, val actionId: Int) : View.OnClickListener {
    override fun onClick(button: View) {
        // Only branch 2 sets this to true, and only when the test flag goes from off to on.
        // TokenRegistrar receives it.
        var testModeEnabled = false
        when (actionId) {
            0 -> {
                MigrationLauncher.getInstance()
                val activity = host.activity
                // Both casts throw if the LiveData holds no value, so the selected tab and slider
                // value must be set before this action runs.
                val fromId = host.mapViewModel.getSelectedTab().value as Int
                val toId = host.mapViewModel.getSliderValue().value as Int
                MigrationLauncher.launch(activity, fromId, toId, "Debug")
            }
            1 -> {
                // The flag is flipped on the fragment first so that populateDebugMenu draws the
                // new state.
                val enableNotifications = !host.showNotifications
                host.showNotifications = enableNotifications
                host.populateDebugMenu()
            }
            2 -> {
                val launchAdController = LaunchAdController.getInstance()
                val activity: Context? = host.activity
                AppLog.debug(LaunchAdController.TAG, "toggleTestMode")
                val messagingClient = launchAdController.subscriptionManager.client as MessagingClient
                Logger.debug("v3.c", "updateUserTestStatus")
                // The flag is stored as the string "t" or "f" in "firebasecounters". A missing key
                // reads as "f", so the first tap turns it on. Any stored value other than "f" (in
                // any case) counts as on, and the next tap writes "f".
                val sharedPreferences = activity!!.getSharedPreferences("firebasecounters", 0)
                val editor = sharedPreferences.edit()
                if (sharedPreferences.getString("notification_test_enabled", "f")!!.equals("f", ignoreCase = true)) {
                    editor.putString("notification_test_enabled", "t")
                    testModeEnabled = true
                } else {
                    editor.putString("notification_test_enabled", "f")
                }
                // apply() updates the in-memory preferences at once and writes to disk in the
                // background.
                editor.apply()
                // Registration sends the client's current token together with the new test flag.
                MessagingClient.registerToken(TokenRegistrar(messagingClient, activity, messagingClient.token, testModeEnabled))
                host.populateDebugMenu()
            }
            3 -> {
                val launchAdController = LaunchAdController.getInstance()
                val updateTokenCallback = TokenCallback(host)
                AppLog.debug(LaunchAdController.TAG, "getToken")
                MessagingClient.getInstance()
                // The token delivered to this callback is passed on to a TokenCallback bound to
                // the host fragment.
                val callback = RegisterCallback { token -> updateTokenCallback.onTokenReceived(token) }
                MessagingClient.registerToken(callback)
            }
            4 -> {
                MapManager.getInstance()
                val activity = host.activity
                MapManager.resetToBundledMap(activity!!)
            }
            5 -> {
                val launchAdController = LaunchAdController.getInstance()
                val activity = host.activity
                AppLog.debug(LaunchAdController.TAG, "fakeSimpleNotification")
                val subscriptionManager = launchAdController.subscriptionManager
                MessagingClient.getInstance()
                // Builds a fake message of type "SIMPLE" with no link and shows it as a local
                // notification, with no server push involved.
                val msg: RemoteMessage = subscriptionManager.createTestNotification(activity!!, "SIMPLE", null)
                MessagingClient.showLocalNotification(activity, msg)
            }
            6 -> {
                val launchAdController = LaunchAdController.getInstance()
                val activity = host.activity
                AppLog.debug(LaunchAdController.TAG, "fakeUrlNotification")
                val subscriptionManager = launchAdController.subscriptionManager
                MessagingClient.getInstance()
                val msg: RemoteMessage = subscriptionManager.createTestNotification(activity!!, "URL", null)
                MessagingClient.showLocalNotification(activity, msg)
            }
            7 -> {
                val launchAdController = LaunchAdController.getInstance()
                val activity = host.activity
                AppLog.debug(LaunchAdController.TAG, "fakeDeepLinkNotification")
                val baseSubUrl = "${activity!!.getString(R.string.deepLinkProtocolValue)}://${activity.getString(R.string.deepLinkBaseValue)}/${activity.getString(R.string.deepLinkSubValue)}"
                val subscriptionManager = launchAdController.subscriptionManager
                MessagingClient.getInstance()
                val msg = subscriptionManager.createTestNotification(activity, "DEEPLINK", baseSubUrl)
                MessagingClient.showLocalNotification(activity, msg)
            }
            8 -> {
                val launchAdController = LaunchAdController.getInstance()
                val activity = host.activity
                AppLog.debug(LaunchAdController.TAG, "fakeDeepLinkNotification")
                val mapSubUrl = "${activity!!.getString(R.string.deepLinkProtocolValue)}://${activity.getString(R.string.deepLinkBaseValue)}/map"
                val subscriptionManager = launchAdController.subscriptionManager
                MessagingClient.getInstance()
                val msg = subscriptionManager.createTestNotification(activity, "DEEPLINK", mapSubUrl)
                MessagingClient.showLocalNotification(activity, msg)
            }
            9 -> {
                SubscriptionManager.getInstance()
                val activity = host.activity
                SubscriptionManager.openSubscriptionsScreen(activity!!)
            }

            10 -> {
                val launchAdController = LaunchAdController.getInstance()
                val activity = host.activity
                AppLog.debug(LaunchAdController.TAG, "fakePopup")
                val subscriptionManager = launchAdController.subscriptionManager
                // The fake message is turned into a bundle and stored under the key
                // "intentRemoteMessage", which is also the intent action. The intent goes to
                // handleNotificationIntent before openRemoteMessageTarget is called with only the
                // activity.
                val intent = Intent()
                intent.action = "intentRemoteMessage"
                MessagingClient.getInstance()
                val msg = subscriptionManager.createTestNotification(activity!!, "SIMPLE", null)
                val msgString = MessagingClient.toBundle(msg)
                intent.putExtra("intentRemoteMessage", msgString)
                subscriptionManager.handleNotificationIntent(activity, intent)
                subscriptionManager.openRemoteMessageTarget(activity)
            }
            11 -> {
                // Branch 11 writes "debug" = true into "FIAMoverrides". Branch 12 removes the key
                // rather than writing false, so readers fall back to their own default.
                val prefs = host.requireContext().getSharedPreferences("FIAMoverrides", 0)
                val editor = prefs.edit()
                editor.putBoolean("debug", true)
                editor.apply()
            }
            12 -> {
                val prefs = host.requireContext().getSharedPreferences("FIAMoverrides", 0)
                val editor = prefs.edit()
                editor.remove("debug")
                editor.apply()
            }
            13 -> {
                val newValue = host.showOtaData.not()
                host.showOtaData = newValue
                host.populateDebugMenu()
            }
            14 -> {
                val checker = MapUpdateChecker(host.requireContext())
                checker.requestMapUpdate(host.requireActivity(), host.mapViewModel)
            }
            15 -> {
               // Flips the busy flag. The cast throws if the LiveData has no value yet.
               host.mapViewModel.getIsBusy().setValue(!(host.mapViewModel.getIsBusy().value as Boolean))
            }
            16 -> {
                AppUsage.show(host.activity)
            }
            17 -> {
                AdSdkInitializer.initialize(host.activity)
            }
            18 -> {
                // A new OkHttpClient is created for each tap. The URL comes from
                // CommsHelper.buildUrl and the endpoint string resource, and the request is tagged
                // "debug_request". It is enqueued through FirebasePerfOkHttpClient, so the call
                // runs asynchronously and host.pingCallback gets the result. The toast appears at
                // once, before any response.
                val client = OkHttpClient()
                val environment = CommsHelper.environment
                val context = host.context!!
                val endpoint = context.getString(R.string.endpointPingMe)
                val fullUrl = CommsHelper.buildUrl(context, endpoint)
                val builder = Request.Builder()
                builder.url(fullUrl)
                builder.header("User-Agent", host.context!!.buildUserAgent())
                builder.tag("debug_request")
                FirebasePerfOkHttpClient.enqueue(client.newCall(builder.build()), host.pingCallback)
                Log.d("Debug PingMe", "sent")
                Toast.makeText(host.activity, "ping me sent", Toast.LENGTH_LONG).show()
            }
            19 -> {
                val currentParam = CommsHelper.urlSuffix
                val param = "&debug=t"
                // An empty suffix becomes "&debug=t". Any non-empty suffix, including one set
                // elsewhere, is reset to "".
                if (currentParam.equals("")) {
                    CommsHelper.urlSuffix = param
                    Toast.makeText(host.activity, "debugRID added", Toast.LENGTH_LONG).show()
                    Log.d("debugRID", "added")
                } else {
                    CommsHelper.urlSuffix = ""
                    Toast.makeText(host.activity, "debugRID removed", Toast.LENGTH_LONG).show()
                    Log.d("debugRID", "removed")
                }
            }
            20 -> {
                val context = host.context!!
                // ACTION_SENDTO with "mailto:" data limits the handlers to email apps. No
                // recipient is set.
                val intent = Intent(Intent.ACTION_SENDTO).apply {
                    putExtra(Intent.EXTRA_SUBJECT, "Last 100 Logs")
                    data = Uri.parse("mailto:")
                }

                // Prepare log content
                val logs = LogBuffer.lines
                val maxLines = 99
                val logBuilder = StringBuilder()
                val startIndex = max(logs.size - maxLines, 0)
                val endIndex = logs.size

                (logs.subList(startIndex, endIndex) as List<String>).forEach { line ->
                    logBuilder.append(line).append("\n")
                }

                intent.putExtra(Intent.EXTRA_TEXT, logBuilder.toString())

                // Only launch if there's an activity to handle it
                if (intent.resolveActivity(context.packageManager) != null) {
                    context.startActivity(intent)
                }
            }
            21 -> {
                val journeyViewModel = host.journeyViewModel
                // busyState is created with false if it is missing, so the non-null assertion
                // below holds. It is then forced to true.
                if (journeyViewModel.busyState == null) {
                    journeyViewModel.busyState = MutableLiveData(false)
                }
                journeyViewModel.busyState!!.setValue(true)
                host.populateDebugMenu()
            }
            22 -> {
                val newDeviceInfoState = !host.showDeviceInfo
                host.showDeviceInfo = newDeviceInfoState
                host.populateDebugMenu()
            }
            23 -> {
                val newViewModelState = !host.showViewModel
                host.showViewModel = newViewModelState
                host.populateDebugMenu()
            }
            24 -> {
                val holder = AdManagerHolder.lazyInstance
                // The override is applied in memory on the holder and also saved as the enum
                // ordinal under "debug" in the "Migration" preferences. Because the ordinal is
                // stored, reordering MigrationPhase changes what a saved value means.
                holder.phase = MigrationPhase.PHASE_4
                val savedHolder = AdManagerHolder.lazyInstance
                val context = host.context!!
                val editor = context.getSharedPreferences("Migration", 0).edit()
                editor.putInt("debug", savedHolder.phase!!.ordinal)
                editor.apply()
                host.populateDebugMenu()
            }
            25 -> {
                val holder = AdManagerHolder.lazyInstance
                holder.phase = MigrationPhase.PHASE_5
                val savedHolder = AdManagerHolder.lazyInstance
                val context = host.context!!
                val editor = context.getSharedPreferences("Migration", 0).edit()
                editor.putInt("debug", savedHolder.phase!!.ordinal)
                editor.apply()
                host.populateDebugMenu()
            }
            26 -> {
                // Only the saved override is removed. Whatever phase the holder already has in
                // memory is left as it is.
                AdManagerHolder.lazyInstance
                val context = host.context!!
                val editor = context.getSharedPreferences("Migration", 0).edit()
                editor.remove("debug")
                editor.apply()
                host.populateDebugMenu()
            }
            27 -> {
                val holder = AdManagerHolder.lazyInstance
                // Tier overrides are 27 = FREE, 28 = LIFETIME, and every other unmatched id =
                // SUBSCRIBER. They are set only in memory and are not persisted here.
                holder.subscriptionType = SubscriptionTier.FREE
                host.populateDebugMenu()
            }
            28 -> {
                val holder = AdManagerHolder.lazyInstance
                holder.subscriptionType = SubscriptionTier.LIFETIME
                host.populateDebugMenu()
            }
            else -> {
                val holder = AdManagerHolder.lazyInstance
                holder.subscriptionType = SubscriptionTier.SUBSCRIBER
                host.populateDebugMenu()
            }

        }
    }
}
