/*
 * Runs one of several HomeActivity start-up and UI steps, chosen by the integer step, through a
 * single Runnable whose run() switches on that number. Some steps chain to others by building a
 * new HomeStepRunner: step 1 hands step 3 to the UI thread, step 5 posts step 9 in two of its
 * branches, and step 8 can schedule step 11 after 500 ms. State shared between steps lives on the
 * activity (launchTriggerScheduled, appLaunchTriggered, consentManager, viewModel) and in
 * SharedPreferences files such as GDPR, RatingPrefs, subprefs, ota_prefs and FIAMoverrides. Any
 * unmatched step number falls into the else branch, which finishes post-splash setup once ad setup
 * is complete.
 */
package com.melvovio.isubway.app

import app.async2.AdConfigNames
import app.migration.AdManagerHolder
import app.adlog.AdLogger
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Toast
import banner.BannerAds
import com.google.android.ump.ConsentInformation
import com.melvovio.isubway.advertising.AdLauncher
import com.melvovio.isubway.advertising.AdState
import com.melvovio.isubway.onboarding.OnboardingManager
import interstitial.AdLog as ConsentLog
import core.AdsController
import logging.AppLog as BundleLog
import app.galsatro.BundleRepository as BundleManager
import app.galsatro.DispatchTask
import app.galsatro.BundleComparator as VersionUtils
import app.util2.useDarkNavigationIcons
import app.util2.useDarkStatusIcons
import app.util2.sharedGdprConsent
import consent.GdprConsent
import app.galsatro.BundleRepository as BundleInstaller
import logging.AppLog
import rating.RatingSession
import registry.Registry
import remoteconfig.RemoteConfig
import app.support.MultiRoleHandler
import app.billing2.SubscriptionManager
import app.dispatch2.MainTaskRunner
import app.dispatch2.ViewTaskRunner
import app.trigger.TriggerManager
import comms.MapUpdateChecker as UpdateChecker
import app.dispatch.MigrationLauncher
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Runs one of HomeActivity's deferred steps, chosen by [step].
 */
class HomeStepRunner(
    val activity: HomeActivity,
    val step: Int
) : Runnable {

    /**
     * Runs on whatever thread calls it. Steps 1 and 5 use runOnUiThread for their follow-up steps,
     * while steps 8 and 11 and the default branch schedule delayed work with Handler.postDelayed.
     */
    override fun run() {
        when (step) {
            0 -> {
                activity.localizer.setTextRes(activity.titleText, 2131952251)
                // The button text goes to a ViewTaskRunner registered as a RemoteConfig listener,
                // unlike the three texts set directly beside it.
                RemoteConfig.get().addListener(ViewTaskRunner(activity.titleButton, activity.localizer, 2131952252, 6))
                activity.localizer.setTextRes(activity.subtitleText, 2131952261)
                activity.localizer.setTextRes(activity.noteText, 2131951846)

            }
            1 -> {
                activity.runOnUiThread(HomeStepRunner(activity, 3))
            }
            2 -> {
                // Returns early for a destroyed activity, so neither the debug toast nor the
                // trigger fires.
                if (activity.isDestroyed) return
                val fiams = activity.getSharedPreferences("FIAMoverrides", Context.MODE_PRIVATE)
                // The FIAMoverrides debug flag only adds a visible toast; the trigger on the next
                // line fires whether or not the flag is set.
                if (fiams.getBoolean("debug", false)) {
                    Toast.makeText(activity, "in_app_message_trigger_foreground TRIGGERED", Toast.LENGTH_LONG).show()
                }
                TriggerManager.getInstance().trigger("in_app_message_trigger_foreground")
            }
            3 -> {
                activity.refreshAds()
            }
            4 -> {
                AppLog.debug("HomeActivity", "whenFetchedAndReady")
                // Nothing in this step runs unless the ad_gdpr_consent_form flag is set and the
                // activity is alive. A null consentManager also ends the step before the session
                // counter is touched.
                if (RemoteConfig.get().hasFlag("ad_gdpr_consent_form") && !activity.isDestroyed) {
                    val cm = activity.consentManager ?: return
                    ConsentLog.debug("r", "onNewSession")
                    AdLogger.getInstance().setContext(activity)
                    ConsentLog.info("r", "on New Session")
                    val maxSessions = RemoteConfig.get().getLong("ad_limited_consent_max_sessions")
                    val maxDays = RemoteConfig.get().getLong("ad_limited_consent_max_days")
                    sharedGdprConsent
                    val status: Int = GdprConsent.getStatus(activity)
                    val prefs = activity.getSharedPreferences("GDPR", Context.MODE_PRIVATE)
                    val ed = prefs.edit()
                    // The session counter since consent grows by one on each run of this step, for
                    // example from a stored 4 to 5. It is written through the editor and committed
                    // by the apply() further down.
                    var newSessionCount = prefs.getLong("sessions_since_consent", 0)
                    newSessionCount++
                    ed.putLong("sessions_since_consent", newSessionCount)
                    ConsentLog.debug("r", "onResume onNewSession newSessionCount = $newSessionCount")
                    var dateLast = ""
                    val date = prefs.getString("google_consent_date", "")
                    var lastDateL = prefs.getLong("google_consent_date_last", 0L)
                    // Converts the older string form of the consent date into a millisecond
                    // timestamp, only while google_consent_date_last is still 0 and the string is
                    // present and not "None". Only the text before the first ", " is parsed, using
                    // the dd-MM-yyyy HH:mm:ss ZZZ pattern.
                    if (lastDateL == 0L && !date.isNullOrEmpty() && !date.equals("None")) {
                        dateLast = date.split(", ").firstOrNull() ?: ""
                        if (dateLast.isNotEmpty()) {
                            val sdf = SimpleDateFormat("dd-MM-yyyy HH:mm:ss ZZZ", Locale.ROOT);
                            // A parse failure is printed and swallowed, which leaves lastDateL at
                            // 0, so the day limit below cannot cause a reset.
                            try {
                                val lastDate = sdf.parse(dateLast)
                                lastDate?.let {
                                    lastDateL = it.time
                                    ed.putLong("google_consent_date_last", lastDateL)
                                }
                                ConsentLog.debug("r", "onNewSession updated last consent date in new format")
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                    // One apply() commits both the incremented session count and any converted
                    // timestamp.
                    ed.apply()
                    // status 1 is the "ALL" ad config
                    if (status != 1) {
                        ConsentLog.debug("r", "onNewSession ad config is " + AdConfigNames.nameOf(status))
                        // Whole days since the last consent, found by integer division of
                        // milliseconds by 86400000; 36 hours gives 1. A missing timestamp counts
                        // as 0 days.
                        val daysLast = if (lastDateL == 0L) {
                            0L
                        } else {
                            val now = System.currentTimeMillis()
                            (now - lastDateL) / 86400000
                        }
                        // A limit counts as exceeded only when it is at least 1 and the observed
                        // value has reached it. For example, maxDays 30 with daysLast 30 is over
                        // and 29 is not. Zero days never counts as over.
                        val isDaysOverRemote = daysLast > 0 && maxDays >= 1 && maxDays <= daysLast
                        val isSessionsOverRemote = newSessionCount > 0 && maxSessions >= 1 && maxSessions <= newSessionCount
                        // With both limits positive, a reset needs both to be exceeded. With only
                        // one limit positive, that one alone is enough. If both are 0 or less,
                        // nothing is reset here.
                        if (maxSessions > 0 && maxDays > 0 && isSessionsOverRemote && isDaysOverRemote) {
                            ConsentLog.debug("r", "onNewSession consent has been reset due to remote config")
                            sharedGdprConsent
                            val context = activity.applicationContext
                            GdprConsent.reset(context)
                        } else if (maxSessions <= 0 && isDaysOverRemote) {
                            ConsentLog.debug("r", "onNewSession consent has been reset due to days limit in remote config")
                            sharedGdprConsent
                            val context = activity.applicationContext
                            GdprConsent.reset(context)
                        } else if (maxDays <= 0 && isSessionsOverRemote) {
                            ConsentLog.debug("r", "onNewSession consent has been reset due to session limit in remote config")
                            sharedGdprConsent
                            val context = activity.applicationContext
                            GdprConsent.reset(context)
                        }
                    } else {
                        ConsentLog.debug("r", "onNewSession ad config is ALL")
                    }
                    // The purge flag resets consent whatever the status or limits, and it is
                    // checked after the limit checks.
                    if (RemoteConfig.get().hasFlag("ad_google_consent_purge")) {
                        ConsentLog.debug("r", "onNewSession force purge from remote config")
                        sharedGdprConsent
                        GdprConsent.reset(activity)
                    }
                    // The consent check is the last call in this branch, made after any reset,
                    // with the activity's shared consent callback.
                    cm.checkConsent(activity, activity.consentCallback)
                }
            }
            5 -> {
                BundleInstaller.getInstance()
                BundleManager.getInstance()
                // A bundled version newer than the active one means the packaged bundle is
                // installed first. An update check then runs and step 9 is posted to the UI
                // thread.
                if (VersionUtils.isNewerVersion(BundleManager.getBundledVersion(activity), BundleManager.getActiveVersion(activity))) {
                    AppLog.debug("HomeActivity", "bundle needs installing, install")
                    BundleInstaller.getInstance()
                    BundleInstaller.install(activity)
                    UpdateChecker(activity.applicationContext).check(activity, activity.viewModel)
                    activity.runOnUiThread(HomeStepRunner(activity, 9))
                } else {
                    BundleInstaller.getInstance()
                    BundleManager.getInstance()
                    // Otherwise, a non-null available_version in ota_prefs means a downloaded
                    // update is waiting to be migrated to.
                    if (activity.getSharedPreferences("ota_prefs", Context.MODE_PRIVATE).getString("available_version", null) != null) {
                        AppLog.debug("HomeActivity", "update bundle ready to install, install")
                        BundleInstaller.getInstance()
                        BundleManager.getInstance()
                        if (activity.getSharedPreferences("ota_prefs", Context.MODE_PRIVATE).getString("available_version", null) != null) {
                            BundleLog.debug("Y0.e", "migrateToUpdate: Update available")
                            BundleManager.getInstance()
                            val tag = BundleManager.TAG
                            BundleLog.debug(tag, "migrateToUpdate")
                            val activeCity = activity.getSharedPreferences("ota_prefs", Context.MODE_PRIVATE).getString("active_city", null)
                            val lastActiveVersion = BundleManager.getActiveVersion(activity)
                            val newUpdatedVersion = activity.getSharedPreferences("ota_prefs", Context.MODE_PRIVATE)
                                .getString("available_version", null)
                            BundleLog.debug(tag, "lastActiveVersion [$lastActiveVersion] newUpdatedVersion[$newUpdatedVersion]")
                            // Migration needs a known active version that differs from the
                            // available one. If the two are equal or the active version is null,
                            // onMigrationFailed is called instead. Neither path here posts step 9.
                            if (lastActiveVersion != null && lastActiveVersion != newUpdatedVersion) {
                                BundleManager.migrate(activity, activeCity, newUpdatedVersion, activity)
                            } else {
                                BundleLog.error(tag, "Migration not possible from [$lastActiveVersion] to [$newUpdatedVersion]")
                                BundleLog.error(tag, "notify migration failed")
                                activity.onMigrationFailed("No Migration Available")
                            }
                        } else {
                            BundleLog.debug("Y0.e", "migrateToUpdate: No update to migrate to")
                        }
                    } else {
                        // With no newer bundled version and no pending update, the current bundle
                        // is kept, an update check runs, and step 9 is posted.
                        AppLog.debug("HomeActivity", "using existing bundle, check for updates on launch")
                        UpdateChecker(activity.applicationContext).check(activity, activity.viewModel)
                        activity.runOnUiThread(HomeStepRunner(activity, 9))
                    }
                }
            }
            // Steps 6, 7 and 12–14 only change a view's visibility. GONE here removes the overlay
            // from layout, while INVISIBLE in steps 12–14 keeps the view's space.
            6 -> activity.splashOverlay.visibility = View.GONE
            7 -> activity.loadingOverlay.visibility = View.GONE
            8 -> {
                useDarkStatusIcons(activity.window)
                // A deep link the app was started with waited for the splash (ClickListener.pendingIntent).
                activity.clickListener?.pendingIntent?.let {
                    activity.clickListener!!.handleIntent(it, activity.stateViewModel, activity.routeViewModel, activity, true)
                }
                useDarkNavigationIcons(activity.window)
                SubscriptionManager.getInstance().applyPurchaseToAds(com.applovin.impl.sdk.ad.h_2(8))
                activity.window.setBackgroundDrawableResource(android.R.color.background_dark)
                AppLog.debug("RatingHandler", "increaseSessionCount")
                val prefs = activity.getSharedPreferences("RatingPrefs", Context.MODE_PRIVATE)
                val ed = prefs.edit()
                var c = prefs.getLong("appSessionCount", 0)
                // The rating session count grows at most once while RatingSession.sessionCounted
                // stays true, and the editor is applied only when the count changes.
                if (!RatingSession.sessionCounted) {
                    c++
                    ed.putLong("appSessionCount", c)
                    RatingSession.sessionCounted = true
                    ed.apply()
                }
                // The upsell receives the view model's two current ids cast to nullable Int, so a
                // null LiveData value is passed on as null.
                if (AdManagerHolder.lazyInstance.shouldShowPopup(activity)) AdManagerHolder.lazyInstance.showUpsell(activity, activity.viewModel.primaryId().getValue() as Int?, activity.viewModel.secondaryId().getValue() as Int?, "trigger")
                // Subscribers skip the consent form. The launch flag is set, a MainTaskRunner is
                // posted for 3 s later, and launch continues at once.
                if (SubscriptionManager.getInstance().hasActiveSubscription()) {
                    val handler = Handler(Looper.getMainLooper())
                    activity.appLaunchTriggered = true
                    val fiams = activity.getSharedPreferences("FIAMoverrides", Context.MODE_PRIVATE)
                    if (fiams.getBoolean("debug", false)) {
                        Toast.makeText(activity, "in_app_message_trigger_app_launch TRIGGERED", Toast.LENGTH_LONG).show()
                    }
                    handler.postDelayed(MainTaskRunner(21), 3000)
                    activity.continueLaunch()
                } else {
                    val cm = activity.consentManager
                    val info = cm.information
                    // The consent form is shown only when a form is available, the status is
                    // REQUIRED and the remote flag is on. The step then returns, so continueLaunch
                    // is not called from this step.
                    if (info != null && info.isConsentFormAvailable) {
                        val current = cm.information
                        if (current != null && current.consentStatus == ConsentInformation.ConsentStatus.REQUIRED && RemoteConfig.get().hasFlag("ad_gdpr_consent_form")) {
                            AppLog.debug("HomeActivity", "onSplashRemoved request CMP consent")
                            cm.showForm(activity, activity.consentCallback)
                            return
                        }
                    }
                    AppLog.debug("HomeActivity", "onSplashRemoved no CMP consent requested")
                    // The first pass marks step 11 as scheduled and posts it after 500 ms on the
                    // current thread's looper. Later passes instead set appLaunchTriggered and
                    // post a MainTaskRunner directly. Looper.myLooper()!! throws if the calling
                    // thread has no looper.
                    if (!activity.launchTriggerScheduled) {
                        activity.launchTriggerScheduled = true
                        Handler(Looper.myLooper()!!).postDelayed(HomeStepRunner(activity, 11), 500)
                    } else {
                        val handler = Handler(Looper.getMainLooper())
                        activity.appLaunchTriggered = true
                        val fiams = activity.getSharedPreferences("FIAMoverrides", Context.MODE_PRIVATE)
                        if (fiams.getBoolean("debug", false)) Toast.makeText(activity, "in_app_message_trigger_app_launch TRIGGERED", Toast.LENGTH_LONG).show()
                        handler.postDelayed(MainTaskRunner(22), 3000)
                    }
                    activity.continueLaunch()
                }
            }
            9 -> activity.onBundleReady()
            10 -> activity.continueLaunch()
            // Step 11 does anything only when SubscriptionManager's offset equals 3.
            11 -> if (SubscriptionManager.getInstance().offset == 3) {
                MigrationLauncher.getInstance()
                AppLog.debug("G", "shouldUserSeeFreeTrialUpsell")
                MigrationLauncher.prepare(activity)
                // The labelled run block lets return@upsell skip to the launch trigger below,
                // while a plain return leaves run() without posting it.
                run upsell@{
                    if (SubscriptionManager.getInstance().hasActiveSubscription()) {
                        AppLog.debug("G", "shouldUserSeeFreeTrialUpsell user subscribed, so no")
                    } else if (!RemoteConfig.get().hasFlag("subscription_upsell_enabled")) {
                        AppLog.debug("G", "shouldUserSeeFreeTrialUpsell not enabled, so no")
                    } else {
                        val prefs = activity.getSharedPreferences("subprefs", Context.MODE_PRIVATE)
                        var viewed = prefs.getLong("last_view", 0)
                        // A missing last_view is treated as now and recorded through markViewed,
                        // so for a first-time view the time since viewing is zero days.
                        if (viewed == 0L) {
                            viewed = System.currentTimeMillis()
                            MigrationLauncher.markViewed(activity)
                        }
                        val timeLimit = RemoteConfig.get().getLong("subscription_upsell_frequency_days")
                        AppLog.debug("G", "shouldUserSeeFreeTrialUpsell remote value [$timeLimit]")
                        val subbed = prefs.getLong("known_active_sub_date", 0)
                        val deltaInDays = TimeUnit.DAYS.convert(System.currentTimeMillis() - subbed, TimeUnit.MILLISECONDS)
                        // Continues when no subscription date is stored or the date is at least
                        // timeLimit days old. For example, with timeLimit 7, a subscription 10
                        // days ago continues and one 3 days ago does not.
                        if (subbed == 0L || !(deltaInDays < timeLimit)) {
                            val sessions = AdsController.getSessionCount((Registry.instance.upsell as MigrationLauncher).store)
                            val sessionLimit = RemoteConfig.get().getLong("subscription_upsell_initial_sessions")
                            AppLog.debug("G", "shouldUserSeeFreeTrialUpsell remote sessions value [$sessionLimit]")
                            // The session-based upsell matches only the exact session equal to a
                            // nonzero limit; a limit of 3 matches session 3 but not 4. It only
                            // sets pendingSku and pendingExtras and shows nothing here.
                            if (sessionLimit != 0L && sessions == sessionLimit) {
                                AppLog.debug("G", "shouldUserSeeFreeTrialUpsell user has had [$sessions] sessions, so yes")
                                SubscriptionManager.getInstance()
                                SubscriptionManager.pendingSku = "Session_Upsell_Free"
                                val extras = Bundle()
                                extras.putLong("sessions", sessionLimit)
                                SubscriptionManager.getInstance()
                                SubscriptionManager.pendingExtras = extras
                            } else if (timeLimit <= 0) {
                                AppLog.debug("G", "shouldUserSeeFreeTrialUpsell time limit zero or less, so no")
                                return@upsell
                            } else {
                                val deltaInDaysViewed = TimeUnit.DAYS.convert(System.currentTimeMillis() - viewed, TimeUnit.MILLISECONDS)
                                // The timed upsell needs the last view to be strictly more than
                                // timeLimit days ago. With timeLimit 7, 7 days gives no and 8
                                // gives yes.
                                if (deltaInDaysViewed <= timeLimit) {
                                    AppLog.debug("G", "shouldUserSeeFreeTrialUpsell user last seen [$deltaInDaysViewed] days ago, so no")
                                    return@upsell
                                } else {
                                    AppLog.debug("G", "shouldUserSeeFreeTrialUpsell user last seen [$deltaInDaysViewed] days ago, so yes")
                                    SubscriptionManager.getInstance()
                                    SubscriptionManager.pendingSku = "Timed_Upsell_Free"
                                    val extras = Bundle()
                                    extras.putLong("time", timeLimit)
                                    SubscriptionManager.getInstance()
                                    SubscriptionManager.pendingExtras = extras
                                }
                            }
                            // After an upsell is chosen, a user who is still unsubscribed ends the
                            // step here with a plain return, so the launch trigger below is not
                            // posted.
                            if (!SubscriptionManager.getInstance().hasActiveSubscription()) {
                                OnboardingManager.getInstance()
                                return
                            }
                        } else {
                            AppLog.debug("G", "shouldUserSeeFreeTrialUpsell user was subbed [$deltaInDays] days ago, so no")
                        }
                    }
                }
                // Reached when no upsell applies (including through return@upsell) or when the
                // user is subscribed by this point. It marks the launch as triggered and posts a
                // MainTaskRunner for 3 s later.
                val handler = Handler(Looper.getMainLooper())
                activity.appLaunchTriggered = true
                val fiams = activity.getSharedPreferences("FIAMoverrides", Context.MODE_PRIVATE)
                if (fiams.getBoolean("debug", false)) Toast.makeText(activity, "in_app_message_trigger_app_launch TRIGGERED", Toast.LENGTH_LONG).show()
                handler.postDelayed(MainTaskRunner(23), 3000)
            }
            12 -> activity.promoView.visibility = View.INVISIBLE
            13 -> activity.startHint.visibility = View.INVISIBLE
            14 -> activity.endHint.visibility = View.INVISIBLE
            // Passing null clears the map's selected placemark.
            15 -> activity.mapView.selectPlacemark(null, true)
            else -> {
                // Only a true value counts here; a null or false adSetupComplete leads to
                // AdState.check instead.
                if (activity.viewModel.adSetupComplete().value == true) {
                    AppLog.debug("HomeActivity", "onSplashRemovedPartTwo ad setup complete")
                    activity.refreshAds()
                    if (activity.bannerContainer != null) BannerAds.getInstance().attach(activity)
                    activity.setupNavigation()
                    activity.viewModel.uiState().observe(activity, HomeActivityObserver(activity, 18))
                    AppLog.debug("HomeActivity", "handlePostSplashTooltips")
                    if (!activity.isDestroyed) {
                        // When no popup is due, an interstitial is shown through AdLauncher. When
                        // one is due, the launch message is posted after 1 s, but only if no
                        // earlier step has already set appLaunchTriggered.
                        if (!AdManagerHolder.lazyInstance.shouldShowPopup(activity)) {
                            AdLauncher.show(activity, 2, InterstitialLogger())
                        } else if (!activity.appLaunchTriggered) {
                            val fiams = activity.getSharedPreferences("FIAMoverrides", Context.MODE_PRIVATE)
                            if (fiams.getBoolean("debug", false)) {
                                Toast.makeText(activity, "in_app_message_trigger_app_launch TRIGGERED", Toast.LENGTH_LONG).show()
                            }
                            Handler(Looper.getMainLooper()).postDelayed(MainTaskRunner(24), 1000)
                        }
                        MultiRoleHandler.getTypeTwelveInstance().initPrefs(activity)
                        val mr12 = MultiRoleHandler.getTypeTwelveInstance()
                        // extra is cast to a nullable SharedPreferences, so the map view count is
                        // raised only when one is present. For example, a stored 4 is written back
                        // as 5.
                        val prefs = mr12.extra as SharedPreferences?
                        if (prefs != null) {
                            val count = prefs.getInt("map_viewed_count", 0) + 1
                            AppLog.debug( "l", "app view [$count]")
                            prefs.edit().putInt("map_viewed_count", count).apply()
                        }
                        // DispatchTask is posted for one second later and notices are then
                        // observed. Both happen only inside the isDestroyed check.
                        Handler(Looper.getMainLooper()).postDelayed(DispatchTask(activity, 23), 1000)
                        activity.viewModel.notices().observe(activity,
                            HomeActivityObserver(activity, 19))
                    }
                } else {
                    AppLog.debug("HomeActivity", "onSplashRemovedPartTwo ad setup not complete")
                    if (!activity.isDestroyed) {
                        AdState.check(activity)
                    }
                }
            }
        }
    }
}
