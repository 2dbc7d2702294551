/*
 * Runs the second group of debug-menu actions on the settings fragment, choosing one by the
 * actionId fixed at construction. The branches switch the server environment, toggle the
 * fragment's section flags, and control ad logging, interstitial notifications, consent, the
 * blended-ads debug flag, onboarding, remote config and a subscription query. Most branches change
 * a singleton or a SharedPreferences file and then call host.populateDebugMenu() so the menu shows
 * the result. Ids 0 to 28 are all handled but are not listed in numeric order, and any other id
 * runs the tooltip reset in the else branch.
 */
package app.debug

import app.misc.AdConsentHelper
import app.adlog.AdLogger
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.util.Log
import android.view.View
import android.widget.Toast
import app.dispatch.ProductDetailsCallback
import logging.AppLog
import com.google.android.gms.ads.MobileAds
import com.google.android.ump.UserMessagingPlatform
import com.melvovio.advertising.adlogs.LogViewerActivity
import com.melvovio.analytics.AnalyticsManager
import com.melvovio.isubway.advertising.AdState
import com.melvovio.isubway.onboarding.OnboardingManager
import comms.CommsHelper
import comms.Environment
import comms.MapUpdateChecker
import interstitial.AdLog
import interstitial.CampaignManager as InterstitialLauncher
import interstitial.InterstitialNotifier
import push.LaunchAdController
import app.billing2.SubscriptionManager
import remoteconfig.RemoteConfig
import app.support.MultiRoleHandler as TooltipHelper
import java.util.concurrent.CopyOnWriteArrayList

class SettingsActionListener(val host: SettingsFragment, val actionId: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        // The logger instance is fetched on every tap, although only branches 8 and 9 use it.
        val consentHelper = AdLogger.getInstance()
        when (actionId) {
            2 -> {
                val originalEnv = CommsHelper.environment
                // Switching to PRD also sets the analytics user property "staging_user" to "false"
                // and refreshes the launch-ad controller with the current activity. Branch 3 does
                // the same for STG with "true".
                CommsHelper.environment = Environment.PRD
                AnalyticsManager.getInstance().updateUserProperty("staging_user", "false")
                LaunchAdController.getInstance().refresh(host.activity)
                host.populateDebugMenu()
            }
            3 -> {
                val originalEnv = CommsHelper.environment
                val stgEnv = Environment.STG
                CommsHelper.environment = stgEnv
                AnalyticsManager.getInstance().updateUserProperty("staging_user", "true")
                LaunchAdController.getInstance().refresh(host.activity)
                host.populateDebugMenu()
            }
            4 -> {
                val originalEnv = CommsHelper.environment
                val stgEnv = Environment.STG
                CommsHelper.environment = stgEnv
                AnalyticsManager.getInstance().updateUserProperty("staging_user", "true")
                LaunchAdController.getInstance().refresh(host.activity)
                // Branch 4 is branch 3 plus "sticky" = true in the "stgstatus" preferences. Branch
                // 5 clears that whole file, and its toast says the change only takes effect on the
                // next app restart.
                val editor = host.activity!!.getSharedPreferences("stgstatus", 0).edit()
                editor.putBoolean("sticky", true)
                editor.apply()
                host.populateDebugMenu()
            }
            5 -> {
                Log.d("z", "User clicked to reset server status")
                val editor = host.activity!!.getSharedPreferences("stgstatus", 0).edit()
                editor.clear()
                editor.apply()
                Toast.makeText(host.activity, "Next app restart will reset server", Toast.LENGTH_SHORT).show()
                host.populateDebugMenu()
            }
            6 -> {
                host.showAdsSection = !host.showAdsSection
                host.populateDebugMenu()
            }
            7 -> {
                val update = host.showBackStack
                val toggled = !update
                host.showBackStack = toggled
                host.populateDebugMenu()
            }
            8, 9 -> {
                // Two ids share this branch: 8 turns ad logging off and 9 turns it on.
                val enabled = actionId == 9
                consentHelper.setLoggingEnabled(host.context, enabled)
                host.populateDebugMenu()
            }
            10 -> host.startActivity(Intent(host.activity, LogViewerActivity::class.java))
            11, 12 -> {
                val enable = actionId == 12
                // Id 11 disables and id 12 enables. The notifier singleton is created if it is
                // absent. Its preferences are loaded before notifier.sharedPreferences is edited,
                // and the flag is written both to preferences and to the in-memory isEnabled.
                var notifier = InterstitialNotifier.instance
                if (notifier == null) {
                    notifier = InterstitialNotifier()
                    InterstitialNotifier.instance = notifier
                }
                val context = host.context!!
                notifier.loadPreferences(context)
                notifier.sharedPreferences.edit().putBoolean("isEnabled", enable).apply()
                notifier.isEnabled = enable
                if (!enable) {
                    Toast.makeText(host.requireContext(), "Interstitial Notifications disabled", Toast.LENGTH_SHORT).show()
                } else {
                    // When enabling, the preferences are loaded again, and the toast appears only
                    // if isEnabled still reads true afterwards.
                    var current = InterstitialNotifier.instance
                    if (current == null) {
                        current = InterstitialNotifier()
                        InterstitialNotifier.instance = current
                    }
                    val currentContext = host.context!!
                    current.loadPreferences(currentContext)
                    if (current.isEnabled) {
                        Toast.makeText(host.requireContext(), "Interstitial Notifications enabled", Toast.LENGTH_SHORT).show()
                    }
                }
                host.populateDebugMenu()
            }
            13 -> {
                val activity: Context = host.activity!!
                AdLog.debug("r", "reset consent state")
                // Resets the consent information held by the User Messaging Platform and clears
                // every key in the "GDPR" preferences file.
                UserMessagingPlatform.getConsentInformation(activity).reset()
                val prefs = activity.getSharedPreferences("GDPR", Context.MODE_PRIVATE)
                prefs.edit().clear().apply()
            }
            0 -> {
                val environment = CommsHelper.environment
                // The previous environment is restored as soon as requestMapUpdate returns, so STG
                // is in effect only during that call.
                CommsHelper.environment = Environment.STG
                val checker = MapUpdateChecker(host.requireContext())
                checker.requestMapUpdate(host.requireActivity(), host.mapViewModel)
                CommsHelper.environment = environment
                host.populateDebugMenu()
            }
            1 -> {
                host.showServerEndpoint = !host.showServerEndpoint
                host.populateDebugMenu()
            }
            14 -> {
                val owner = host.activity
                val callback = ConsentFormCallback(host)
                host.consentManager.showConsentForm(owner, callback)
            }
            15 -> {
                // The shared AdState is created if missing before the Mobile Ads inspector opens
                // with an AdConsentHelper listener.
                if (AdState.instance == null) {
                    AdState.instance = AdState()
                }
                val context = host.context
                MobileAds.openAdInspector(context, AdConsentHelper(16))
            }
            16 -> {
                val context = host.requireContext()
                if (context != null) {
                    AppLog.debug("e", "toggleBlendedDebugMode")
                    val sharedPreferences = context.getSharedPreferences("ads_prefs", 0)
                    // This toggles "blended_ads_debug" in "ads_prefs", with a missing key read as
                    // false. commit() writes synchronously, and the toast below reads the value
                    // back from preferences.
                    val enabled = !sharedPreferences.getBoolean("blended_ads_debug", false)
                    val editor = sharedPreferences.edit()
                    editor.putBoolean("blended_ads_debug", enabled)
                    editor.commit()
                }
                val checkContext = host.requireContext()
                if (checkContext == null || !checkContext.getSharedPreferences("ads_prefs", 0).getBoolean("blended_ads_debug", false)) {
                    Toast.makeText(host.requireContext(), "Blended debug - is off", Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(host.requireContext(), "Blended debug - is on", Toast.LENGTH_SHORT).show()
                }
                host.populateDebugMenu()
            }
            17 -> {
                host.showPurchases = !host.showPurchases
                host.populateDebugMenu()
            }
            18 -> {
                // The shared AdState is created if missing, then the launcher singleton is created on
                // demand and opened with the "debug" placement.
                AdState.prepare()
                if (InterstitialLauncher.instance == null) {
                    InterstitialLauncher.instance = InterstitialLauncher()
                }
                val activity = host.activity
                InterstitialLauncher.instance!!.showCampaign(activity, null, "debug")
            }
            19 -> {
                val activity = host.activity
                // Marks ads as removed through AdState and redraws the menu.
                AdState.markAdsRemoved()
                host.populateDebugMenu()
            }
            20 -> {
                // The shared onboarding manager (created on first use).
                val manager = OnboardingManager.getInstance()
                val activity = host.activity
                // This is onboarding launched with false. Branch 27 launches it with true.
                manager.launchOnboardingActivity(activity, false)
            }
            21 -> {
                val originalValue = host.showRemoteConfig
                host.showRemoteConfig = !originalValue
                host.populateDebugMenu()
            }
            24 -> {
                SubscriptionManager.getInstance()
                val callback = TokenCallback(host)
                val products = ArrayList<String?>()
                // Queries details for only the "v2_monthly" product, passing an empty second list.
                // The result reaches a TokenCallback bound to the host, wrapped in a
                // ProductDetailsCallback.
                products.add("v2_monthly")
                SubscriptionManager.getInstance().queryAvailableSubscriptions(ProductDetailsCallback(callback), products, ArrayList())
            }
            25 -> {
                host.showAnalyticsSection = !host.showAnalyticsSection
                host.populateDebugMenu()
            }
            26 -> {
                AnalyticsManager.getInstance().logEvent(host.debugEvent)
            }
            27 -> {
                val manager = OnboardingManager.getInstance()
                val activity = host.activity
                manager.launchOnboardingActivity(activity, true)
            }
            28 -> {
                host.showOnboardingSection = !host.showOnboardingSection
                host.populateDebugMenu()
            }
            22 -> {
                (RemoteConfig.getInstance().listeners as CopyOnWriteArrayList<Any>).add(host)
                RemoteConfig.getInstance().fetch()
            }
            23 -> {
                val remoteConfig = RemoteConfig.getInstance()
                val listener = RemoteConfigListener(host)
                (remoteConfig.listeners as CopyOnWriteArrayList<Any>).add(listener)
            }
            else -> {
                // initPrefs runs with the context before extra is read. extra is then cast to
                // SharedPreferences, and every key in it is cleared.
                val tooltipHelper = TooltipHelper.getInstance()
                AppLog.debug("l", "resetAll")
                tooltipHelper.initPrefs(host.context)
                (tooltipHelper.extra as SharedPreferences).edit().clear().apply()
                host.populateDebugMenu()
            }
        }
    }
}
