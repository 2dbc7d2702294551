/*
 * Runs the app's main map screen. It wires the views, four bottom sheets and two side drawers into
 * a MainNavigator, observes LiveData from StateViewModel and RouteViewModel, and drives the launch
 * through splash, consent, remote config, ads and the map. onCreate must run first, because almost
 * every other method reads the lateinit views, view models and navigator it assigns. Launch work
 * is split into numbered HomeStepRunner steps posted from callbacks (consent, remote config
 * readiness, map update results, onResume), so the order of those callbacks decides when the map,
 * ads and onboarding appear. A selection change goes through updateBottomFragment, which picks the
 * route or station sheet, and handleBackPressed unwinds the overlay, splash, drawers, sheets and
 * fragment back stack in that order.
 */
package com.melvovio.isubway.app

import android.app.ActivityManager
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.format.DateFormat
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.webkit.WebView
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.ViewModelProvider

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.navigation.NavigationView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.perf.metrics.Trace
import com.melvovio.advertising.MelvovioBanner
import com.melvovio.analytics.AnalyticsManager
import com.melvovio.isubway.advertising.AdLauncher
import com.melvovio.isubway.advertising.AdState
import com.melvovio.isubway.advertising.InterstitialRestrictionTimer
import com.melvovio.isubway.advertising.BlendedAdTimer
import com.melvovio.isubway.onboarding.OnboardingManager
import com.melvovio.isubway.view.RoundedCutoutView
import com.melvovio.view.BottomSheetBehaviour

import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean

import animation.AnimatorEndListener
import app.billing2.SubscriptionManager
import remoteconfig.ConfigReadyListener
import remoteconfig.RemoteConfig
import consent.ConsentProvider
import content.ClickListener
import app.galsatro.ResultListener as MapUpdateListener
import app.galsatro.OtaUpdater
import app.util2.useDarkNavigationIcons
import app.util2.useDarkStatusIcons
import app.util2.debugEnabled
import app.util2.isRtlLayout
import device.ScreenStateReceiver
import dispatch.Dispatcher
import mapdownload.MapDownloadListener as DrawerStateListener
import events.SingleEvent
import remoteconfig.FetchCallbacks
import com.google.firebase.FirebaseApp as FirebaseProject
import handlers.ServiceHandler
import app.debug.DebugMenuClickListener
import app.debug.HomeBillingCallback
import app.map2.MapFragment
import home.SearchTextWatcher
import search.SearchEvents
import interstitial.AdLog
import interstitial.BlendedInterstitialManager
import interstitial.CampaignManager
import interstitial.ShowCampaignTask
import interstitial.ConsentManager
import app.journey.JourneyResultFragment
import logging.AppLog
import app.map.MapManager
import app.shortcuts.ShortcutsFragment as MenuFragment
import app.migration.MigrationPhase
import app.migration.AdManagerHolder
import navigation.AppHolder
import app.util2.lockOrientation
import com.google.firebase.perf.FirebasePerformance
import progress.ProgressListener
import rating.RatingSession
import services.AdsController
import services.ServiceConfig
import services.SplashAnimatorListener
import app.stationcard.StationCardFragment
import tasks.CampaignTask
import app.dispatch2.MainTaskRunner as IndexedTask
import app.util.RateLimiter
import app.viewmodel.Direction
import app.viewmodel.RouteViewModel
import app.viewmodel.StateViewModel
import com.melvovio.isubway.R
import com.google.android.ump.ConsentInformation
import com.google.android.ump.UserMessagingPlatform
import interstitial.ConsentListener

/**
 * onComplete and onResult come from the map update, and both go on with step 9 whatever the
 * outcome. onDrawerOpened and onDrawerClosed come from the drawer listener. onShow and onDismiss
 * switch adPauseState while a dialog that reports to this activity is on screen. The class is
 * open, but each lifecycle override below is final.
 */
open class HomeActivity : AppCompatActivity(), MapUpdateListener, DrawerStateListener,
        DialogInterface.OnShowListener, DialogInterface.OnDismissListener {
    /**
     * Its bottom margin is moved by updateAdvertMargin so the ad area sits above the keyboard.
     */
    lateinit var advertLayout: LinearLayout
    lateinit var headerImageView: ImageView
    lateinit var searchCard: CardView
    lateinit var fromToTitle: TextView
    lateinit var searchInput: TextInputEditText
    lateinit var searchInputLayout: TextInputLayout
    /**
     * Created in onCreate only below API 30 and added as a lifecycle observer; on newer releases
     * it stays null.
     */
    var keyboardObserver: KeyboardObserverLegacy? = null
    /**
     * Null until setUpAdBannerAndCheckInterstitial creates one for a user with no subscription
     * whose consent allows ads. While it is null, updateAdvertMargin does nothing and
     * updateSubscriptionUpsell behaves as if the app were ad-free.
     */
    var banner: MelvovioBanner? = null
    lateinit var adContainer: RelativeLayout
    /**
     * Its height follows the navigation bar height, set from updateAdvertMargin and onAdsRemoved.
     */
    lateinit var navigationSpacer: View
    lateinit var removeAdsButton: Button
    lateinit var loadingText: TextView
    /**
     * Built in onCreate after the navigator and the sheets. onResume checks isInitialized before
     * using it.
     */
    lateinit var splashController: HomeSplashController
    var clickListener: ClickListener? = null
    /**
     * The OtaUpdater built in onCreate, with its context set to the overlay container, observer
     * set to the overlay toolbar and store set to the WebView. handleBackPressed and
     * setSearchMargin cast those fields back to views.
     */
    var webOverlay: OtaUpdater? = null
    lateinit var navigationIconHolder: ImageView
    lateinit var navigationIconAlt: ImageView
    lateinit var headerGroup: ViewGroup
    lateinit var footerGroup: ViewGroup
    /**
     * Tracks whether the route card has been seen and holds the running rating countdown started
     * and cancelled below.
     */
    lateinit var ratingSession: RatingSession
    lateinit var contentContainer: RelativeLayout
    lateinit var coordinator: CoordinatorLayout
    lateinit var stateViewModel: StateViewModel
    lateinit var routeViewModel: RouteViewModel
    /**
     * Taken from AppHolder.instance after onCreate publishes a new navigator there. The drawers,
     * sheets, fragment manager and view model references are attached to it afterwards.
     */
    lateinit var mainNavigator: MainNavigator
    lateinit var rootContainer: RelativeLayout
    lateinit var stationContainer: RelativeLayout
    lateinit var routeContainer: RelativeLayout
    lateinit var cardContainer: RelativeLayout
    lateinit var searchContainer: RelativeLayout
    /**
     * The station, route, card and search sheets each get a HomeSheetCallback of kind 2, 1, 0 and
     * 3 in onCreate. Each is cast to BottomSheetBehaviour, so the layout must attach that subclass
     * to each container.
     */
    lateinit var stationSheet: BottomSheetBehavior<RelativeLayout>
    lateinit var routeSheet: BottomSheetBehavior<RelativeLayout>
    lateinit var cardSheet: BottomSheetBehavior<RelativeLayout>
    lateinit var searchSheet: BottomSheetBehavior<RelativeLayout>
    lateinit var mapInfoBar: View
    lateinit var mapInfoTitle: TextView
    lateinit var mapInfoText: TextView
    lateinit var fab1: FloatingActionButton
    lateinit var fab2: FloatingActionButton
    lateinit var button1: Button
    lateinit var button2: Button
    lateinit var button3: Button
    lateinit var backButton: ImageButton
    lateinit var menuButton: ImageButton

    // Names HomeStepRunner, HomeActivityObserver, HomeClickHandler and HomeSplashController use
    // for members of this activity: the same objects under a second name, set in onCreate.
    val viewModel: StateViewModel get() = stateViewModel
    /**
     * Set in onCreate to the same RouteViewModel instance as routeViewModel.
     */
    @JvmField var clusterViewModel: RouteViewModel? = null
    /**
     * Set in onCreate to splashController.
     */
    @JvmField var adPolicy: HomeSplashController? = null
    /**
     * primarySheet, secondarySheet and tertiarySheet are the station, route and card sheets, in
     * that order.
     */
    @JvmField var primarySheet: BottomSheetBehaviour<*>? = null
    @JvmField var secondarySheet: BottomSheetBehaviour<*>? = null
    @JvmField var tertiarySheet: BottomSheetBehaviour<*>? = null
    /**
     * Set to stationContainer in onCreate.
     */
    @JvmField var sheetContainer: View? = null
    /**
     * Set to searchCard in onCreate; startupState and promoView both read it.
     */
    @JvmField var topUi: View? = null

    // What the delayed map tooltip check (DispatchTask kind 23) is given: the search anchor and
    // the two view models.
    val startupState: View? get() = topUi
    val contentListener: StateViewModel get() = stateViewModel
    val closeListener: RouteViewModel get() = routeViewModel
    /**
     * topBarPrimary and topBarSecondary are headerGroup and footerGroup; startHint and endHint
     * return them with a non-null assertion.
     */
    @JvmField var topBarPrimary: View? = null
    @JvmField var topBarSecondary: View? = null
    /**
     * The step-through title is looked up by its own id in onCreate. stepThroughPanel is the
     * parent of button1, and stepThroughButton is button2.
     */
    @JvmField var stepThroughTitle: TextView? = null
    @JvmField var stepThroughPanel: View? = null
    @JvmField var stepThroughButton: Button? = null
    /**
     * Set to backButton in onCreate.
     */
    @JvmField var swapButton: View? = null
    /**
     * Set to navigationIconAlt in onCreate.
     */
    @JvmField var navBarFade: ImageView? = null
    @JvmField var collapsingHeader: View? = null
    /**
     * bannerContainer, collapsingHeader and floatingControls are adContainer, mapInfoTitle and
     * fab1.
     */
    @JvmField var bannerContainer: View? = null
    @JvmField var floatingControls: View? = null
    /**
     * The activity itself, exposed under another name.
     */
    @JvmField val busyController = this
    val localizer = ratelimit.RateLimiter()
    val titleText: TextView get() = mapInfoTitle
    val subtitleText: TextView get() = mapInfoText
    val titleButton: Button get() = removeAdsButton
    val noteText: TextView get() = loadingText
    /**
     * splashOverlay, loadingOverlay, promoView, startHint and endHint use non-null assertions, so
     * reading them before onCreate assigns the backing fields throws.
     */
    val splashOverlay: View get() = stepThroughTitle!!
    val loadingOverlay: View get() = stepThroughPanel!!
    val promoView: View get() = topUi!!
    val startHint: View get() = topBarPrimary!!
    val endHint: View get() = topBarSecondary!!
    /**
     * Only written through setBusy.
     */
    @JvmField var busy = false
    @JvmField var searchField: TextInputEditText? = null
    /**
     * True when onCreate received a saved state bundle, meaning the activity was recreated rather
     * than freshly started.
     */
    @JvmField var isRestoring = false
    val searchHint: View get() = fromToTitle
    val searchCollapsedView: View get() = searchCollapsedOverlay
    /**
     * These three getters call findViewById on every access rather than caching the view.
     */
    val searchCollapsedOverlay: View get() = findViewById(R.id.search_collapsed_overlay)
    val searchExpandedView: View get() = findViewById(R.id.search_expanded_view)
    val searchExpandedHeader: View get() = findViewById(R.id.search_expanded_header)
    val stationSheetBehaviour: BottomSheetBehavior<RelativeLayout> get() = stationSheet

    /**
     * handleBack and handleBackPressed do the same work under two names.
     */
    fun handleBack() = handleBackPressed()

    fun showHome() = mainNavigator.popToRoot()

    /** The consent check's answer: shows a required form, and goes on with the launch after it. */
    val consentCallback: ConsentListener = object : ConsentListener {
        // Once the consent information has been updated, launch continues with step 10 on the main
        // thread.
        override fun onConsentInfoUpdated(consentInfo: ConsentInformation) {
            AppLog.debug("HomeActivity", "onConsentInfoUpdated [" + consentInfo.consentStatus + "]")
            runOnUiThread(HomeStepRunner(this@HomeActivity, 10))
        }

        override fun onConsentFormReady(consentForm: ConsentInformation) {
            // A form is shown only when one is available and the status says consent is required.
            // In every other case launch goes straight on with step 10.
            if (consentForm.isConsentFormAvailable && consentForm.consentStatus == ConsentInformation.ConsentStatus.REQUIRED) {
                // This same listener is handed to showForm, and step 10 is not posted on this
                // path. Launch continues only if a later callback reaches this listener.
                consentManager.showForm(this@HomeActivity, this)
            } else {
                runOnUiThread(HomeStepRunner(this@HomeActivity, 10))
            }
        }

        // A consent error does not stop the launch: it is logged and step 10 runs as on the
        // success path.
        override fun onConsentError(e: Exception) {
            AppLog.debug("HomeActivity", "onConsentError [" + e.message + "]")
            runOnUiThread(HomeStepRunner(this@HomeActivity, 10))
        }
    }

    fun setBusy(value: Boolean) {
        busy = value
    }

    fun refreshAds() = setUpAdBannerAndCheckInterstitial()

    fun continueLaunch() = onSplashRemovedPartTwo()

    /**
     * A failed migration ends in onResult, so it goes on with launch step 9 in the same way as a
     * failed map update.
     */
    fun onMigrationFailed(reason: String) = onResult(reason)

    /** The city bundle is in place: the network is loaded (the splash waits for it) and the map shown. */
    fun onBundleReady() {
        // The network load is started before loadMap, so it is already under way when the map
        // fragments are added.
        AppLog.debug("HomeActivity", "onBundleReady")
        routeViewModel.loadNetwork(this)
        loadMap()
    }

    /**
     * setupNavigation and updateMapPadding both only recompute whether the back callback is
     * enabled.
     */
    fun setupNavigation() = updateBackPressedEnabled()

    fun applySheetOffset(offset: Float) = onSheetSlide(offset)

    fun onDirectionChanged() = updateSearchHint()

    /**
     * Passing false does nothing, because triggerOnboardingScreen only acts on true.
     */
    fun onLoadingChanged(show: Boolean) = triggerOnboardingScreen(show)

    /**
     * Despite the name, this only recomputes the advert margin and spacer height.
     */
    fun refreshShortcuts() = updateAdvertMargin()

    /**
     * Reapplies the status-bar-dependent top margin of the search card and the top padding of the
     * overlay toolbar.
     */
    fun refreshSheetLayout() = setSearchMargin()

    /**
     * Re-runs the choice between the route planner and the station card for the current from and
     * to.
     */
    fun refreshFromToUi() = updateBottomFragment()

    fun showStationSheet() = mainNavigator.showStationSheet()

    /**
     * Looks the shortcuts bar up again on each call.
     */
    fun setShortcutsVisibility(visibility: Int) {
        findViewById<View>(R.id.shortcuts_bar).visibility = visibility
    }

    fun updateTopBar() = updateMapInfoVisibility()

    fun updateMapPadding() = updateBackPressedEnabled()

    /** Nothing in this activity answers to it yet (the floating controls only move with the sheets). */
    fun updateFloatingControls() {
    }
    /**
     * Set by setUpAdBannerAndCheckInterstitial when consent does not allow ads and remote config
     * turns the consent form on.
     */
    var consentFormPending = false
    val rateLimiter = RateLimiter(1)
    /**
     * The time of the last accepted margin update, used below API 30 to drop zero margins arriving
     * within 30 ms.
     */
    var lastKeyboardMarginUpdate = 0L
    var initialised = false
    /**
     * Fetched when the activity object is constructed, before onCreate runs.
     */
    val consentManager: ConsentManager = ConsentProvider.getConsentManager()
    /**
     * These listener objects are created along with the activity, and each holds a reference to
     * it. The billing callback is re-added on connect in onCreate and onResume.
     */
    val billingCallback = HomeBillingCallback(this, 1)
    val adsController = AdsController(this)
    val interstitialListener = HomeInsetsListener(this, 1)
    val screenStateListener = ScreenStateListener(this)
    val searchTextWatcher = SearchTextWatcher(this, 1)
    /**
     * Registered with the back-press dispatcher in onCreate; updateBackPressedEnabled switches it
     * on and off.
     */
    val backCallback = HomeBackCallback(this)
    var adsInitialised = false
    /** Set when the app-launch in-app message trigger has been posted (HomeStepRunner step 8). */
    var appLaunchTriggered = false
    /** Set on the first pass of HomeStepRunner step 8, which defers step 11 once. */
    var launchTriggerScheduled = false

    /**
     * Updates the spacer height and the bottom margin of the advert layout from the keyboard and navigation heights.
     */
    fun updateAdvertMargin() {
        AppLog.debug("HomeActivity", "updateAdvertMargin")
        // With no banner nothing is adjusted, so keyboard and navigation changes are ignored until
        // setUpAdBannerAndCheckInterstitial creates one.
        if (banner != null) {
            // Both heights are read with non-null assertions, so the view model must have posted a
            // value before this runs.
            val navigationHeight = stateViewModel.getNavigationHeight().value!!
            // A zero height leaves the spacer at its previous height rather than collapsing it.
            if (navigationHeight > 0) {
                val spacerParams = navigationSpacer.layoutParams as LinearLayout.LayoutParams
                spacerParams.height = navigationHeight
                navigationSpacer.layoutParams = spacerParams
            }
            var keyboardHeight = stateViewModel.getKeyboardHeight().value!!
            AppLog.debug("HomeActivity", "updateAdvertMargin keyboardHeight[$keyboardHeight] navigationHeight[$navigationHeight]")
            val vip = SubscriptionManager.getInstance().hasActiveSubscription()
            var margin = 0
            // A subscriber with the keyboard open gets a zero bottom margin. A subscriber with the
            // keyboard closed falls through to the else branch, where the computed margin is also
            // zero or the navigation-adjusted value.
            if (vip && keyboardHeight != 0) {
                if (SubscriptionManager.getInstance().hasActiveSubscription()) {
                    AppLog.debug("HomeActivity", "updateAdvertMargin Set keyboard margin to zero as user has now subscribed mid session")
                    val advertParams = advertLayout.layoutParams as RelativeLayout.LayoutParams
                    advertParams.bottomMargin = 0
                    advertLayout.layoutParams = advertParams
                }
            } else {
                val sdkInt = Build.VERSION.SDK_INT
                // On API 30 and above the keyboard height includes the navigation bar, so it is
                // subtracted. Example: keyboard 900 px and navigation 130 px give a margin of 770
                // px. Keyboard 0 gives -130, which the check below turns into 0.
                if (sdkInt > 29) {
                    // API 30+: subtract the navigation bar height from the keyboard height
                    keyboardHeight -= navigationHeight
                }
                AppLog.debug("HomeActivity", "updateAdvertMargin Set keyboard margin to [$keyboardHeight]")
                // A negative result leaves margin at 0.
                if (keyboardHeight >= 0) {
                    margin = keyboardHeight
                }
                val now = System.currentTimeMillis()
                // Below API 30 only, a zero margin arriving less than 30 ms after the previous
                // update is dropped. The timestamp still moves forward, so a run of zeroes closer
                // than 30 ms apart keeps being dropped. Non-zero margins always apply.
                if (sdkInt < 30 && now - lastKeyboardMarginUpdate < 30L && margin == 0) {
                    AppLog.debug("HomeActivity", "updateAdvertMargin Set keyboard margin IGNORED, < 30")
                    lastKeyboardMarginUpdate = now
                    return
                }
                lastKeyboardMarginUpdate = now
                val advertParams = advertLayout.layoutParams as RelativeLayout.LayoutParams
                advertParams.bottomMargin = margin
                advertLayout.layoutParams = advertParams
            }
            AppLog.debug("HomeActivity", "updateAdvertMargin [" + stateViewModel.getNavigationHeight().value + "][" + stateViewModel.getKeyboardHeight().value + "]")
        }
    }

    /**
     * Shows the route planner or the station information sheet depending on the selected from and to.
     */
    fun updateBottomFragment() {
        // Nothing changes while the step-through screen is showing, so the route or station sheet
        // is not swapped under it.
        if (!mainNavigator.isShowing("stepthrough")) {
            AppLog.debug("HomeActivity", "updateBottomFragment")
            // The cluster state must already hold a value, because the non-null assertion throws
            // otherwise.
            val clusterState = routeViewModel.getClusterState().value!!
            // With both ends chosen, the route planner is shown. With neither chosen, every sheet
            // is hidden. With exactly one chosen, the station card is shown.
            if (clusterState.from != null && clusterState.to != null) {
                AppLog.debug("HomeActivity", "updateBottomFragment from and to both not null")
                val navigator = mainNavigator
                AppLog.debug("e", "openRoutePlannerBottom")
                // A fresh JourneyResultFragment is built on each call, so existing route entries
                // are replaced rather than reused.
                val routePlanner = JourneyResultFragment()
                if ("route" != navigator.getTopEntryName()) {
                    navigator.showFragment(routePlanner, 4, "route", 0, 0, 0, 0, null)
                } else {
                    // Every "route" entry on top is popped, with the sheets hidden after each pop,
                    // before the new one is added. This leaves exactly one route entry on top of
                    // the back stack.
                    while ("route" == navigator.getTopEntryName()) {
                        AppLog.debug("e", "openRoutePlannerBottom route pop to replace")
                        navigator.fragmentManager.popBackStackImmediate()
                        navigator.hideAllSheets()
                    }
                    navigator.showFragment(routePlanner, 4, "route", 0, 0, 0, 0, null)
                }
                // Interacting with a route stops any pending rating prompt. Returning to an empty
                // selection below starts it again.
                cancelRatingCountdown()
            } else if (clusterState.from == null && clusterState.to == null) {
                mainNavigator.hideAllSheets()
                startRatingCountdown()
            } else {
                AppLog.debug("HomeActivity", "updateBottomFragment from or to null")
                val navigator = mainNavigator
                AppLog.debug("e", "openStationInformationBottom")
                val stationInfo = StationCardFragment()
                // A route entry on top is removed first, so the station card replaces the route
                // planner instead of stacking above it.
                if ("route" == navigator.getTopEntryName()) {
                    navigator.popBackStackSafely()
                }
                // A station entry already on top is kept, but the station sheet is shown again in
                // either case.
                if ("station" != navigator.getTopEntryName()) {
                    navigator.showFragment(stationInfo, 4, "station", 0, 0, 0, 0, null)
                }
                navigator.showStationSheet()
                cancelRatingCountdown()
                AppLog.debug("HomeActivity", "updateBottomFragment station sheet = " + stationSheet.state + ", peek = " + stationSheet.peekHeight)
            }
        }
    }

    fun updateMapInfoVisibility() {
        // The bar is hidden only when some fragment is active and the map is not the one showing.
        // With no active fragment, or with the map showing, it is visible.
        if (stateViewModel.getActiveFragment().value != null && !mainNavigator.isShowing("map")) {
            mapInfoBar.visibility = View.GONE
        } else {
            mapInfoBar.visibility = View.VISIBLE
        }
    }

    fun updateSearchHint() {
        // Only Direction.FROM gets the first string. Any other value, null included, gets the
        // second, and the title and the input hint always match.
        if (routeViewModel.getDirection().value == Direction.FROM) {
            fromToTitle.setText(2131952263)
            searchInputLayout.hint = getString(2131952263)
        } else {
            fromToTitle.setText(2131952264)
            searchInputLayout.hint = getString(2131952264)
        }
    }

    fun updateSubscriptionUpsell() {
        AppLog.debug("HomeActivity", "updateSubscriptionUpsell")
        // Dark navigation icons are switched on only when there is no banner or the app is
        // ad-free. With a banner and ads on, nothing changes here.
        if (banner == null || AdState.isAdFree()) {
            AppLog.debug("HomeActivity", "updateSubscriptionUpsell remove")
            useDarkNavigationIcons(window)
        }
    }

    final override fun onComplete() {
        AppLog.debug("HomeActivity", "Map Update Installed")
        // runOnUiThread makes step 9 run on the main thread whichever thread reports the result.
        // onResult below does the same, so launch continues whether the update installed or
        // failed.
        runOnUiThread(HomeStepRunner(this, 9))
    }

    final override fun onDrawerClosed(drawer: Int) {
        AppLog.debug("HomeActivity", "onDrawerClosed")
        // Opening and closing report kinds 1 and 2 to the ad launcher. Closing also restarts the
        // rating countdown, while opening cancels it, and both refresh the back callback because
        // it depends on drawer state.
        AdLauncher.onDrawerStateChanged(this, 2, AdLauncher.getInstance())
        useDarkStatusIcons(window)
        updateSubscriptionUpsell()
        startRatingCountdown()
        updateBackPressedEnabled()
    }

    final override fun onResult(reason: String?) {
        AppLog.debug("HomeActivity", "Map Update Failed. Reason [$reason]")
        runOnUiThread(HomeStepRunner(this, 9))
    }

    final override fun onDrawerOpened(drawer: Int) {
        AppLog.debug("HomeActivity", "onDrawerOpened")
        AdLauncher.onDrawerStateChanged(this, 1, AdLauncher.getInstance())
        updateSubscriptionUpsell()
        cancelRatingCountdown()
        updateBackPressedEnabled()
    }

    /**
     * Fades the back button in or out and slides the title along with it.
     */
    fun showBackButton(visibility: Int) {
        // A call with the visibility the button already has does nothing, so repeated calls do not
        // restart the animation.
        if (backButton.visibility != visibility) {
            // When showing, the button is made visible first and the title is shifted left by the
            // button width. Both then animate over 300 ms, the button to alpha 1 and the title
            // back to 0. Example: a 48 px button moves the title from -48 to 0. For GONE, the
            // alpha goes to 0 and the title slides to -48.
            if (visibility == View.VISIBLE) {
                backButton.visibility = visibility
                fromToTitle.translationX = -backButton.width.toFloat()
            }
            val animator = backButton.animate().alpha(if (visibility == View.GONE) 0.0f else 1.0f)
            val duration = 300L
            // HideViewAnimatorListener is given the target visibility when the fade ends.
            animator.setDuration(duration).setListener(HideViewAnimatorListener(this, visibility))
            fromToTitle.animate().translationX(if (visibility != View.VISIBLE) -backButton.width.toFloat() else 0.0f)
                    .setDuration(duration).setListener(AnimatorEndListener(this, 8)).start()
        }
    }

    final override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        AppLog.debug("HomeActivity", "onActivityResult")
        // Only logs; results are handled by super.
        super.onActivityResult(requestCode, resultCode, data)
    }

    final override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        AppLog.debug("HomeActivity", "new config = $newConfig")
        AppLog.debug("HomeActivity", "new conf multi window = " + isInMultiWindowMode)
        // In multi-window mode the status icons are left as they are.
        if (!isInMultiWindowMode) {
            useDarkStatusIcons(window)
        }
        // The insets listener is reinstalled only after onCreate has reached the view model setup,
        // since the listener reads this activity's state.
        if (this::stateViewModel.isInitialized) {
            ViewCompat.setOnApplyWindowInsetsListener(rootContainer, HomeInsetsListener(this, 2))
        }
    }

    final override fun onCreate(savedInstanceState: Bundle?) {
        // This trace covers the whole of onCreate and is stopped on its last line.
        val onCreateTrace: Trace = FirebasePerformance.startTrace("onCreateTrace")
        super.onCreate(savedInstanceState)
        // The theme is set before setContentView, so the layout inflates with it.
        setTheme(2132017196)
        setContentView(2131558430)
        AppLog.debug("HomeActivity", "onCreate sw[" + resources.configuration.smallestScreenWidthDp + "]")
        val migrationState = AdManagerHolder.lazyInstance
        val migrationPrefs = getSharedPreferences("Migration", 0)
        // A stored "debug" value of 5 forces PHASE_5. Any other stored value maps to PHASE_4,
        // which is ignored and leaves the phase unchanged. The current phase is read with a
        // non-null assertion even when only used as a default, so it must be set whenever the key
        // exists.
        if (migrationPrefs.contains("debug")) {
            val phaseValue = migrationPrefs.getInt("debug", migrationState.phase!!.ordinal)
            val phase = if (phaseValue == 5) {
                MigrationPhase.PHASE_5
            } else {
                MigrationPhase.PHASE_4
            }
            if (phase != MigrationPhase.PHASE_4) {
                migrationState.phase = phase
            }
        }
        // The callback is bound to this activity's lifecycle; whether it handles back presses
        // depends on its isEnabled flag.
        onBackPressedDispatcher.addCallback(this, backCallback)
        val sdkInt = Build.VERSION.SDK_INT
        // Below API 30 a window flag is set and the decor keeps fitting system windows. From API
        // 30 the decor stops fitting them, and the insets listeners installed later supply the bar
        // heights.
        if (sdkInt < 30) {
            window.setFlags(512, 512)
        }
        WindowCompat.setDecorFitsSystemWindows(window, sdkInt < 30)
        useDarkNavigationIcons(window)
        // Detect whether the app runs under Espresso
        val runningTest = synchronized(AtomicBoolean::class.java) {
            if (debugEnabled == null) {
                val espressoFound = try {
                    Class.forName("android.support.test.espresso.Espresso")
                    true
                } catch (e: ClassNotFoundException) {
                    try {
                        Class.forName("androidx.test.espresso.Espresso")
                        true
                    } catch (e2: ClassNotFoundException) {
                        false
                    }
                }
                debugEnabled = AtomicBoolean(espressoFound)
            }
            debugEnabled!!.get()
        }
        if (runningTest) {
            AppLog.debug("HomeActivity", "RUNNING TEST")
        } else {
            AppLog.debug("HomeActivity", "NO TEST")
        }
        val remoteConfig = RemoteConfig.getInstance()
        val onConfigReady = HomeStepRunner(this, 4)
        // The client is created on demand if remote config was never initialised.
        if (remoteConfig.client == null) {
            remoteConfig.initialise()
        }
        // With this fetch status, the ready listener is queued in pendingCallbacks for later
        // delivery. Otherwise the fetched values are activated, and the listener fires on
        // completion whether activation succeeded or not. Either way step 4 runs once config is
        // ready.
        if (remoteConfig.client!!.info.lastFetchStatus == 0) {
            RemoteConfig.log("whenFetchedAndReady last fetch [" + remoteConfig.client!!.info.lastFetchStatus + "]")
            val fetchCallback = ConfigReadyListener(remoteConfig, onConfigReady)
            remoteConfig.pendingCallbacks.add(fetchCallback)
        } else {
            remoteConfig.client!!.activate().addOnCompleteListener { ConfigReadyListener(remoteConfig, onConfigReady).onConfigReady() }
        }
        val adLauncher = AdLauncher.getInstance()
        val adCallback = com.applovin.impl.sdk.ad.h_2(7)
        // Only one of the two interstitial kinds is bound, chosen by usesBlendedAds. The activity
        // is held through a WeakReference, so the long-lived launcher does not keep a destroyed
        // activity reachable.
        if (!AdLauncher.usesBlendedAds()) {
            val normalInterstitial = adLauncher.normalInterstitial
            normalInterstitial.activityRef = WeakReference(this)
            normalInterstitial.callback = com.applovin.impl.sdk.ad.h_2(adCallback, 5)
        } else {
            val blendedInterstitial = adLauncher.blendedInterstitial
            blendedInterstitial.activityRef = WeakReference(this)
            blendedInterstitial.callback = com.applovin.impl.sdk.ad.h_2(adCallback, 6)
        }
        lockOrientation()
        ratingSession = RatingSession()
        // The coordinator gets layout-change listener kind 2. The views below are looked up by
        // resource id, and must all exist in the layout set above.
        coordinator = findViewById(2131362039)
        coordinator.addOnLayoutChangeListener(HomeLayoutChangeListener(this, 2))
        contentContainer = findViewById(2131362235)
        mapInfoBar = findViewById(2131362391)
        mapInfoTitle = findViewById(2131362393)
        mapInfoText = findViewById(2131362392)
        mapInfoBar.setOnClickListener(HomeClickHandler(this, 6))
        rootContainer = findViewById(2131362236)
        stationContainer = findViewById(2131362656)
        searchContainer = findViewById(2131362635)
        cardContainer = findViewById(2131362741)
        routeContainer = findViewById(2131362574)
        fab1 = findViewById(2131362327)
        fab2 = findViewById(2131362330)
        searchCard = findViewById(2131362329)
        fromToTitle = findViewById(2131362723)
        searchInput = findViewById(2131362638)
        searchInputLayout = findViewById(2131362630)
        backButton = findViewById(2131362773)
        // In right-to-left layouts the back arrow is mirrored horizontally.
        if (isRtlLayout()) {
            backButton.scaleX = -1.0f
        }
        menuButton = findViewById(2131362072)
        button1 = findViewById(2131362737)
        button2 = findViewById(2131362738)
        button3 = findViewById(2131362739)
        val cutoutView = findViewById<RoundedCutoutView>(2131361896)
        advertLayout = findViewById(2131361901)
        val removeAdsLayout = findViewById<RelativeLayout>(2131362768)
        loadingText = findViewById(2131362854)
        removeAdsButton = findViewById(2131362769)
        navigationIconHolder = findViewById(2131362725)
        navigationIconAlt = findViewById(2131362565)
        headerGroup = findViewById(2131362733)
        footerGroup = findViewById(2131362575)
        headerImageView = findViewById(2131362440)
        adContainer = findViewById(2131361891)
        navigationSpacer = findViewById(2131362447)
        // The second names used by the helper classes are assigned here, after every view they
        // point to has been found.
        topUi = searchCard
        topBarPrimary = headerGroup
        topBarSecondary = footerGroup
        swapButton = backButton
        navBarFade = navigationIconAlt
        bannerContainer = adContainer
        collapsingHeader = mapInfoTitle
        floatingControls = fab1
        stepThroughPanel = button1.parent as View
        stepThroughButton = button2
        stepThroughTitle = findViewById(R.id.step_through_title)
        sheetContainer = stationContainer
        searchField = searchInput
        val restrictionTrace: Trace = FirebasePerformance.startTrace("checkBackgroundRestrictions")
        // API 28 and above only: if the system restricts this app's background work, an analytics
        // event is logged.
        if (Build.VERSION.SDK_INT >= 28) {
            val activityManager = getSystemService("activity") as ActivityManager?
            if (activityManager != null) {
                val backgroundRestricted = activityManager.isBackgroundRestricted
                AppLog.debug("g", "background restriction mode = $backgroundRestricted")
                if (backgroundRestricted) {
                    AnalyticsManager.getInstance().logEvent("Background_Restricted")
                }
            }
        }
        restrictionTrace.stop()
        // The overlay's fields hold the container, toolbar and WebView. The container starts
        // hidden, and the overlay becomes the billing instance's listeners.
        val overlay = OtaUpdater()
        val overlayContainer = findViewById<View>(2131362462)
        overlay.context = overlayContainer
        val overlayToolbar = findViewById<Toolbar>(2131362466)
        overlay.observer = overlayToolbar
        overlay.store = findViewById<WebView>(2131362467)
        overlayContainer.visibility = View.GONE
        SubscriptionManager.getBillingInstance().listeners = overlay
        overlayToolbar.setNavigationOnClickListener(HomeClickHandler(overlay, 7))
        webOverlay = overlay
        val restored = savedInstanceState != null
        isRestoring = restored
        // A new navigator is published through AppHolder first. Tasks queued in
        // AppHolder.pendingTasks before it existed then run once and are cleared. Those tasks run
        // before the navigator gets its fragment manager, handler, drawers and sheets, so they
        // cannot rely on them.
        val navigator = MainNavigator()
        AppHolder.instance = AppHolder(navigator)
        val pendingTasks = AppHolder.pendingTasks
        for (task in pendingTasks) {
            task.run()
        }
        pendingTasks.clear()
        mainNavigator = AppHolder.instance!!.navigator
        mainNavigator.fragmentManager = supportFragmentManager
        mainNavigator.handler = Handler(Looper.getMainLooper())
        val drawerLayout = findViewById<DrawerLayout>(2131362149)
        val leftDrawer = findViewById<NavigationView>(2131362306)
        val rightDrawer = findViewById<NavigationView>(2131362560)
        mainNavigator.drawerLayout = drawerLayout
        mainNavigator.leftNavigationView = leftDrawer
        mainNavigator.rightNavigationView = rightDrawer
        // The drawer listener gets both the navigator and the drawer layout.
        drawerLayout.addDrawerListener(DrawerAnalyticsListener(mainNavigator, drawerLayout))
        // The card sheet can be hidden but keeps the default fit-to-contents.
        cardSheet = BottomSheetBehavior.from(cardContainer)
        cardSheet.isHideable = true
        (cardSheet as BottomSheetBehaviour<*>).setSheetCallback(HomeSheetCallback(this, 0))
        mainNavigator.cardSheet = cardSheet
        AppLog.debug("HomeActivity", "is24hour [" + DateFormat.is24HourFormat(this) + "]")
        // The route and station sheets can be hidden and do not fit their contents, so they have a
        // half-expanded state. Its ratio is read from a resource value as a float.
        routeSheet = BottomSheetBehavior.from(routeContainer)
        routeSheet.isHideable = true
        routeSheet.isFitToContents = false
        val routeRatio = TypedValue()
        resources.getValue(2131166054, routeRatio, true)
        routeSheet.halfExpandedRatio = routeRatio.float
        (routeSheet as BottomSheetBehaviour<*>).setSheetCallback(HomeSheetCallback(this, 1))
        mainNavigator.routeSheet = routeSheet
        stationSheet = BottomSheetBehavior.from(stationContainer)
        stationSheet.isHideable = true
        stationSheet.isFitToContents = false
        val stationRatio = TypedValue()
        resources.getValue(2131166059, stationRatio, true)
        stationSheet.halfExpandedRatio = stationRatio.float
        (stationSheet as BottomSheetBehaviour<*>).setSheetCallback(HomeSheetCallback(this, 2))
        mainNavigator.stationSheet = stationSheet
        searchSheet = BottomSheetBehavior.from(searchContainer)
        val searchBehaviour = searchSheet as BottomSheetBehaviour<*>
        // The search sheet cannot be dragged by the user; only code changes its state.
        searchBehaviour.allowUserDragging = false
        searchBehaviour.setSheetCallback(HomeSheetCallback(this, 3))
        mainNavigator.searchSheet = searchSheet
        // The activity registers itself in the navigator's entries list.
        mainNavigator.entries.add(this)
        removeAdsButton.setOnClickListener(HomeClickHandler(this, 0))
        // On recreation, a search entry left on top is popped and the keyboard is hidden. A bare
        // View stands in when nothing has focus. Failures are only printed, and the status icons
        // are set dark.
        if (restored) {
            val restoredNavigator = mainNavigator
            if ("search" == restoredNavigator.getTopEntryName()) {
                restoredNavigator.popBackStackSafely()
            }
            try {
                var currentFocus = currentFocus
                if (currentFocus == null) {
                    currentFocus = View(this)
                }
                val inputMethodManager = getSystemService("input_method") as InputMethodManager?
                inputMethodManager?.hideSoftInputFromWindow(currentFocus.windowToken, 0)
                // The keyboard height is reset only if the view model is already assigned.
                if (this::stateViewModel.isInitialized) {
                    stateViewModel.getKeyboardHeight().value = 0
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            useDarkStatusIcons(window)
        }
        // The splash controller needs the activity's views, so it is created after they are found.
        splashController = HomeSplashController(this, this)
        adPolicy = splashController
        primarySheet = stationSheet as BottomSheetBehaviour<*>
        secondarySheet = routeSheet as BottomSheetBehaviour<*>
        tertiarySheet = cardSheet as BottomSheetBehaviour<*>
        val viewModelTrace: Trace = FirebasePerformance.startTrace("setUpViewModelHomeActivity")
        // ViewModelProvider returns the same instances across configuration changes. The navigator
        // gets only weak references to them.
        stateViewModel = ViewModelProvider(this).get(StateViewModel::class.java)
        routeViewModel = ViewModelProvider(this).get(RouteViewModel::class.java)
        clusterViewModel = routeViewModel
        splashController.stateViewModel = stateViewModel
        mainNavigator.viewModelRef = WeakReference(stateViewModel)
        mainNavigator.routeViewModelRef = WeakReference(routeViewModel)
        // Each HomeActivityObserver gets a kind number that picks its reaction. The connection
        // type goes to the splash controller rather than the activity.
        routeViewModel.getRoutingGraph().observe(this, HomeActivityObserver(this, 1))
        routeViewModel.getDirection().observe(this, HomeActivityObserver(this, 8))
        stateViewModel.getMapState().observe(this, HomeActivityObserver(this, 9))
        stateViewModel.getMapLoaded().observe(this, HomeActivityObserver(this, 10))
        stateViewModel.getNavigationBarVisible().observe(this, HomeActivityObserver(this, 11))
        stateViewModel.getStatusBarHeight().observe(this, HomeActivityObserver(this, 12))
        stateViewModel.getActiveFragment().observe(this, HomeActivityObserver(this, 13))
        stateViewModel.getShowOnboarding().observe(this, HomeActivityObserver(this, 14))
        stateViewModel.getKeyboardHeight().observe(this, HomeActivityObserver(this, 15))
        stateViewModel.getIsWrapHeight().observe(this, HomeActivityObserver(this, 16))
        stateViewModel.getConnectionType().observe(this, HomeActivityObserver(splashController, 21))
        stateViewModel.getSheetOffset().observe(this, HomeActivityObserver(this, 2))
        stateViewModel.getLoadingModeObservable().observe(this, HomeActivityObserver(this, 3))
        stateViewModel.getSelectedLine().observe(this, HomeActivityObserver(this, 4))
        stateViewModel.getPeekHeightObservable().observe(this, HomeActivityObserver(this, 5))
        stateViewModel.getLocation().observe(this, HomeActivityObserver(this, 6))
        stateViewModel.getLocationPermission().observe(this, HomeActivityObserver(this, 7))
        // The view model is initialised after every observer is attached.
        stateViewModel.initialise(this)
        viewModelTrace.stop()
        val actionsTrace: Trace = FirebasePerformance.startTrace("initialiseViewActionsHomeActivity")
        // Insets listener kind 0 is installed on this view. Kind 2 goes on the root container in
        // onConfigurationChanged.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById<View>(2131362326), HomeInsetsListener(this, 0))
        // The two floating buttons open debug menu actions 23 and 24.
        fab1.setOnClickListener(DebugMenuClickListener(23))
        fab2.setOnClickListener(DebugMenuClickListener(24))
        searchInput.onFocusChangeListener = SearchFocusListener(this)
        searchInput.addTextChangedListener(searchTextWatcher)
        backButton.setOnClickListener(HomeClickHandler(this, 1))
        menuButton.setOnClickListener(HomeClickHandler(this, 2))
        // The search card and the collapsed overlay share click kind 3, so a tap on either does
        // the same thing.
        searchCard.setOnClickListener(HomeClickHandler(this, 3))
        searchCollapsedOverlay.setOnClickListener(HomeClickHandler(this, 3))
        searchCard.addOnLayoutChangeListener(HomeLayoutChangeListener(this, 0))
        button3.setOnClickListener(HomeClickHandler(this, 4))
        button1.setOnClickListener(HomeClickHandler(this, 5))
        actionsTrace.stop()
        // Both need the status bar height and direction values already present in the view models,
        // because setSearchMargin reads the height with a non-null assertion.
        setSearchMargin()
        updateSearchHint()
        // LiveData delivers its current value as soon as this activity is started, so an existing
        // selection is handled without a new change.
        routeViewModel.getClusterState().observe(this, HomeActivityObserver(this, 0))
        // "Get me here" with no station to start from opens the search; a request made before this
        // screen existed is not replayed.
        val searchRequests = SearchEvents.shared.requests.value
        SearchEvents.shared.requests.observe(this) { if (it != searchRequests) mainNavigator.openSearch() }
        MapManager.getInstance()
        // The map manager singleton is created before its language is set from the device
        // settings.
        MapManager.language = app.util2.getLanguage(this)
        // On a fresh start the splash is shown and its Lottie animation gets end and progress
        // listeners. The animation is started by DelayedAction 200 ms later on the main looper.
        if (savedInstanceState == null) {
            AppLog.debug("HomeActivity", "standard onCreate")
            val splash = splashController
            AppLog.debug("t", "showLocationSplash")
            splash.splashView.visibility = View.VISIBLE
            val splashWindow = splash.activity.window
            AppLog.debug("g", "switchToLightStatusIcons")
            val splashSdkInt = Build.VERSION.SDK_INT
            // Only below API 30: a status bar appearance bit is flipped with xor, so an already
            // set bit would be cleared.
            if (splashSdkInt < 31 && splashSdkInt < 30) {
                val uiFlags = splashWindow.decorView.systemUiVisibility xor 0x2000
                splashWindow.decorView.systemUiVisibility = uiFlags
            }
            AppLog.debug("t", "handleLoadingSquadAnimation lottie startIconAnimation")
            val animatorListener = SplashAnimatorListener(splash, 3)
            val lottieView = splash.lottieView
            lottieView.addAnimatorListener(animatorListener)
            val progressListener = ProgressListener(splash, 2)
            lottieView.addAnimatorUpdateListener(progressListener)
            Handler(Looper.getMainLooper()).postDelayed(DelayedAction(lottieView, 2), 200L)
        } else {
            AppLog.debug("HomeActivity", "configured onCreate")
            val splash = splashController
            AppLog.debug("t", "disable")
            splash.splashView.visibility = View.GONE
            useDarkStatusIcons(splash.activity.window)
        }
        if (savedInstanceState == null) {
            // Step 5 runs on a new background thread only for a fresh start, not after recreation.
            Thread(HomeStepRunner(this, 5)).start()
        }
        // The activity becomes the ads controller singleton's listener, and billing connects with
        // the billing callback attached.
        AdsController.getInstance().listener = this
        SubscriptionManager.getInstance().addListener(billingCallback)
        SubscriptionManager.connect(this, getString(2131951747))
        val dispatchController = AdsController(this)
        // The dispatcher singleton gets its own AdsController for this activity, separate from the
        // adsController field.
        Dispatcher.instance = Dispatcher(dispatchController, 6)
        ServiceConfig.label = getString(2131952255)
        ServiceConfig.handler = ServiceHandler(17)
        // Below API 30 the keyboard height comes from KeyboardObserverLegacy as a lifecycle
        // observer. From API 30 it is left to the insets listeners.
        if (Build.VERSION.SDK_INT < 30) {
            keyboardObserver = KeyboardObserverLegacy(this, stateViewModel)
            lifecycle.addObserver(keyboardObserver!!)
        }
        clickListener = ClickListener(27, false)
        // The launching intent is handled here and again in onNewIntent. The last argument is true
        // only when the splash is not visible.
        clickListener!!.handleIntent(intent, stateViewModel, routeViewModel, this, !splashController.isSplashVisible())
        val firebaseProject = FirebaseProject.getInstance()
        firebaseProject.options // getOptions() checks the app is not deleted
        val projectId = firebaseProject.options.projectId
        // When the configured Firebase project is that development project, a short toast shows
        // it.
        if (projectId != null && projectId == "dev-sampleproject") {
            Toast.makeText(this, "firebase project is dev-sampleproject", Toast.LENGTH_SHORT).show()
        }
        val inspectorLauncher = AdLauncher.getInstance()
        val inspectorView = findViewById<TextView>(2131361894)
        // The launcher keeps only a weak reference to the inspector text view.
        inspectorLauncher.inspectorViewRef = WeakReference(inspectorView)
        stateViewModel.getNetworkStatus().observe(this, HomeActivityObserver(this, 20))
        onCreateTrace.stop()
    }

    final override fun onDismiss(di: DialogInterface) {
        AppLog.debug("HomeActivity", "onDismiss, resume ads")
        // adPauseState is switched on in onShow and off here.
        adPauseState.active = false
    }

    final override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        AppLog.debug("HomeActivity", "onNewIntent")
        // onNewIntent handles the intent the same way as onCreate, creating the click listener
        // first if it is null.
        if (clickListener == null) {
            clickListener = ClickListener(27, false)
        }
        clickListener!!.handleIntent(intent, stateViewModel, routeViewModel, this, !splashController.isSplashVisible())
    }

    final override fun onPause() {
        super.onPause()
        val adLauncher = AdLauncher.getInstance()
        AppLog.debug("e", "onPause")
        // Only the normal interstitial's countdown is cancelled on pause; the blended path keeps
        // running.
        if (!AdLauncher.usesBlendedAds()) {
            val normalInterstitial = adLauncher.normalInterstitial
            if (normalInterstitial != null && normalInterstitial.countdown != null) {
                AdLog.debug("B", "onPause")
                normalInterstitial.countdown!!.cancel()
            }
        }
    }

    final override fun onResume() {
        super.onResume()
        AppLog.debug("HomeActivity", "onResume")
        val billingState = SubscriptionManager.getInstance().offset
        AppLog.debug("HomeActivity", "onResume BillingHandler state is " + when (billingState) {
            1 -> "STATE_NONE"
            2 -> "STATE_REQUESTED"
            3 -> "STATE_READY"
            else -> "null"
        })
        // With billing in state 1, the billing callback is added again and the connection is
        // retried.
        if (SubscriptionManager.getInstance().offset == 1) {
            SubscriptionManager.getInstance().addListener(billingCallback)
            SubscriptionManager.connect(this, getString(2131951747))
        }
        AppLog.debug("HomeActivity", "resumeInterstitialRefreshManager")
        // The interstitial refresh is scheduled for when config is ready, and only while
        // onboarding is not showing and there is no active subscription.
        if (!OnboardingManager.getInstance().isShowing && !SubscriptionManager.getInstance().hasActiveSubscription()) {
            AdLauncher.getInstance()
            val listener = interstitialListener
            if (!AdLauncher.usesBlendedAds()) {
                RemoteConfig.getInstance().whenReady(IndexedTask(20))
            } else {
                RemoteConfig.getInstance().whenReady(com.applovin.impl.sdk.w_2(11, this, listener))
            }
        }
        // With the splash gone, step 1 runs once config is ready. This else branch is reached only
        // while the splash is visible or not yet built, and only with billing in state 3.
        val splash = if (this::splashController.isInitialized) splashController else null
        if (splash != null && !splash.isSplashVisible()) {
            RemoteConfig.getInstance().whenReady(HomeStepRunner(this, 1))
        } else if (SubscriptionManager.getInstance().offset == 3) {
            AppLog.debug("HomeActivity", "loading splash visible and onboarding is [" + OnboardingManager.getInstance().isCompleted(this) + "] [" + OnboardingManager.getInstance().isShowing + "]")
            // Onboarding is triggered only if it is neither completed nor already showing. The
            // other branch's call has no effect here beyond what isCompleted itself does.
            if (!OnboardingManager.getInstance().isCompleted(this) && !OnboardingManager.getInstance().isShowing) {
                triggerOnboardingScreen(true)
            } else {
                OnboardingManager.getInstance().isCompleted(this)
            }
        }
        // Step 0 waits for config on each resume, and step 2 is posted 2 s later. Several resumes
        // within 2 s therefore queue several step 2 runs.
        RemoteConfig.getInstance().whenReady(HomeStepRunner(this, 0))
        updateMapInfoVisibility()
        Handler(Looper.getMainLooper()).postDelayed(HomeStepRunner(this, 2), 2000L)
    }

    final override fun onShow(di: DialogInterface) {
        AppLog.debug("HomeActivity", "onShow, pause ads")
        adPauseState.active = true
    }

    final override fun onStart() {
        super.onStart()
        try {
            // Each start adds one to the stored session count. apply writes in the background, and
            // any exception is ignored.
            val sharedPreferences = getSharedPreferences("firebasecounters", 0)
            val editor = sharedPreferences.edit()
            editor.putLong("numberOfSessions", sharedPreferences.getLong("numberOfSessions", 0L) + 1L)
            editor.apply()
        } catch (ignored: Exception) {
        }
    }

    fun handleBackPressed() {
        AppLog.debug("HomeActivity", "onBackPressed")
        // Requires onCreate to have set the overlay; a visible overlay takes the first back press
        // and nothing else happens.
        val overlayContainer = webOverlay!!.context as View
        if (overlayContainer.visibility == View.VISIBLE) {
            overlayContainer.visibility = View.GONE
        } else if (splashController.isSplashVisible()) {
            finish()
        } else {
            // The search text is cleared on each press that gets this far, even when the press
            // only closes a drawer.
            searchInput.setText("")
            val routingGraph = routeViewModel.getRoutingGraph().value
            val navigator = mainNavigator
            AppLog.debug("e", "navigateBack")
            AppLog.debug("e", "navigateBack backstack count [" + navigator.fragmentManager.backStackEntryCount + "]")
            // Kept as "search" when the search sheet is being collapsed or a collapse is already
            // under way. It is null when only a drawer or the route sheet was closed, and
            // otherwise names the popped entry. It is used only for the log line.
            var popped: String? = "search"
            // While a search collapse is in progress, further presses are ignored, and the active
            // fragment is not refreshed.
            if (navigator.flag) {
                AppLog.debug("e", "navigateBack search already dismissing, so ignore")
            } else {
                val drawerLayout = navigator.drawerLayout
                if (drawerLayout != null && drawerLayout.isDrawerOpen(navigator.rightNavigationView)) {
                    // An open right drawer is closed unless one of these three pages is on top. In
                    // that case the page is popped and the drawer stays open.
                    if ("abouturl" != navigator.getTopEntryName() && "subscription" != navigator.getTopEntryName() && "debug" != navigator.getTopEntryName()) {
                        navigator.drawerLayout!!.closeDrawer(navigator.rightNavigationView)
                        AnalyticsManager.getInstance().logEvent("MapView_Main")
                        popped = null
                    } else {
                        popped = navigator.getTopEntryName()
                        navigator.fragmentManager.popBackStackImmediate()
                    }
                    AppLog.debug("e", "navigateBack within right drawer")
                } else {
                    val drawerLayoutLeft = navigator.drawerLayout
                    if (drawerLayoutLeft != null && drawerLayoutLeft.isDrawerOpen(navigator.leftNavigationView)) {
                        // The left drawer works the same way, with the shortcut search and remote
                        // PDF pages as the entries that are popped instead of closing it.
                        if ("shortcutSearch" != navigator.getTopEntryName() && "remotePdf" != navigator.getTopEntryName()) {
                            navigator.drawerLayout!!.closeDrawer(navigator.leftNavigationView)
                            AnalyticsManager.getInstance().logEvent("MapView_Main")
                            popped = null
                        } else {
                            popped = navigator.getTopEntryName()
                            navigator.fragmentManager.popBackStackImmediate()
                        }
                        AppLog.debug("e", "navigateBack within left drawer")
                    } else {
                        val navigatorSearchSheet = navigator.searchSheet
                        // With the search sheet in state 3, the navigator's flag is set and the
                        // sheet callback is replaced by one built from the navigator. The sheet is
                        // then moved to state 4.
                        if (navigatorSearchSheet != null && navigatorSearchSheet.state == 3) {
                            AppLog.debug("e", "navigateBack popped search")
                            navigator.flag = true
                            AnalyticsManager.getInstance().logEvent("MapView_Main")
                            (navigator.searchSheet as BottomSheetBehaviour<*>).setSheetCallback(HomeSheetCallback(navigator))
                            AppLog.debug("e", "navigateBack start search collapse")
                            navigator.searchSheet!!.state = 4
                        } else {
                            val navigatorRouteSheet = navigator.routeSheet
                            // With the route sheet in state 3, it is moved to state 6 rather than
                            // popping the route.
                            if (navigatorRouteSheet != null && navigatorRouteSheet.state == 3) {
                                AppLog.debug("e", "close route info")
                                AnalyticsManager.getInstance().logEvent("MapView_Main")
                                navigator.routeSheet!!.state = 6
                                popped = null
                            } else {
                                // Otherwise the top entry is popped, and the follow-up depends on
                                // its name.
                                for (i in 0 until navigator.fragmentManager.backStackEntryCount) {
                                    AppLog.debug("e", "backstack [" + i + "] is [" + navigator.fragmentManager.getBackStackEntryAt(i).name + "]")
                                }
                                popped = navigator.getTopEntryName()
                                AppLog.debug("e", "top fragment = $popped")
                                navigator.fragmentManager.popBackStackImmediate()
                                if ("route" == popped) {
                                    AppLog.debug("e", "popped route")
                                    // Popping the route clears the selected item and list, then
                                    // recomputes the selection for the current direction. This
                                    // needs both view model references to be set.
                                    val routeModel = navigator.routeViewModelRef!!.get()!!
                                    val stateModel = navigator.viewModelRef!!.get()
                                    AppLog.debug("c", "clearSelectedFromOrTo")
                                    routeModel.getSelectedItem().value = null
                                    routeModel.getSelectedItems().value = ArrayList()
                                    routeModel.updateSelection(stateModel, routeModel.getDirection().value)
                                } else if ("station" == popped) {
                                    AppLog.debug("e", "popped station info")
                                    // Popping the station card clears the station in the route
                                    // view model.
                                    navigator.routeViewModelRef!!.get()!!.clearStation()
                                    AnalyticsManager.getInstance().logEvent("CardView_StationInfo_Closed")
                                } else if ("stepthrough" == popped) {
                                    AppLog.debug("e", "popped step thru")
                                    AnalyticsManager.getInstance().logEvent("CardView_StepByStep_Exit")
                                    // Leaving the step-through with both stations still set fires
                                    // a route event and shows the route sheet again.
                                    if (navigator.routeViewModelRef!!.get()!!.getFromStation() != null && navigator.routeViewModelRef!!.get()!!.getToStation() != null) {
                                        navigator.viewModelRef!!.get()!!.getRouteEvent().value = SingleEvent.create()
                                        navigator.showRouteSheet()
                                    }
                                }
                            }
                        }
                    }
                }
                // After any handled press the active fragment is set to the new top entry name,
                // which updateMapInfoVisibility and updateBackPressedEnabled read.
                val stateRef = navigator.viewModelRef
                if (stateRef != null && stateRef.get() != null) {
                    AppLog.debug("e", "set active fragment [" + navigator.getTopEntryName() + "]")
                    navigator.viewModelRef!!.get()!!.getActiveFragment().value = navigator.getTopEntryName()
                }
                AppLog.debug("e", "backstack count [" + navigator.fragmentManager.backStackEntryCount + "]")
            }
            AppLog.debug("HomeActivity", "onBackPressed popped $popped")
        }
    }

    /**
     * Fades the navigation icon according to the sheet slide offset.
     */
    fun onSheetSlide(offset: Float) {
        AppLog.debug("HomeActivity", "offset = $offset")
        // Negative offsets leave the icon's alpha as it is.
        if (offset >= 0.0f) {
            val offsetValue = offset.toDouble()
            // Above 0.8 the icon fades linearly: 0.85 gives (0.9 - 0.85) × 10 = 0.5 and 0.9 gives
            // 0. At 0.8 and below it is fully opaque.
            if (offsetValue > 0.8) {
                navigationIconHolder.alpha = (0.9f - offset) * 10.0f
            } else if (offsetValue > 0.9) {
                navigationIconHolder.alpha = 0.0f
            } else {
                navigationIconHolder.alpha = 1.0f
            }
            val routingGraph = routeViewModel.getRoutingGraph().value
            // The icon is hidden outright once the offset reaches the peek height value, compared
            // directly, or while loading mode is 6. Both values are read with non-null assertions.
            if (offset >= stateViewModel.getPeekHeightObservable().value!! || stateViewModel.getLoadingModeObservable().value!! == 6) {
                navigationIconHolder.alpha = 0.0f
            }
        }
        val routingGraph = routeViewModel.getRoutingGraph().value
        AppLog.debug("HomeActivity", "no departures with geomap means the station card doesn't expand")
    }

    fun loadMap() {
        AppLog.debug("HomeActivity", "loadMap")
        try {
            // The back stack is cleared to its root and the holders are prepared. The map fragment
            // goes into container 3 with its tag and the menu fragment into container 1, and then
            // the bottom sheet is chosen.
            mainNavigator.popToRoot()
            mainNavigator.prepareHolders()
            mainNavigator.showFragment(MapFragment(), 3, null, 0, 0, 0, 0, "melvovioMap")
            mainNavigator.showFragment(MenuFragment(), 1, null, 0, 0, 0, 0, null)
            updateBottomFragment()
            // Step 15 is posted 200 ms later on the calling thread's looper, so loadMap must be
            // called from a looper thread.
            Handler(Looper.myLooper()!!).postDelayed(HomeStepRunner(this, 15), 200L)
        } catch (e: Exception) {
            e.printStackTrace()
            try {
                // If building the map fails, a shared screen on and off receiver is created once
                // and registered. This activity's screen state listener is added under the
                // receiver's lock. Errors here are only printed.
                val filter = IntentFilter("android.intent.action.SCREEN_ON")
                filter.addAction("android.intent.action.SCREEN_OFF")
                if (ScreenStateReceiver.instance == null) {
                    ScreenStateReceiver.instance = ScreenStateReceiver()
                }
                val receiver = ScreenStateReceiver.instance!!
                val listener = screenStateListener
                synchronized(receiver) {
                    receiver.listeners.add(listener)
                }
                registerReceiver(receiver, filter)
            } catch (e2: Exception) {
                e2.printStackTrace()
            }
        }
    }

    fun cancelRatingCountdown() {
        val session = ratingSession
        // Only a countdown started after the route card was seen is cancelled; otherwise nothing
        // happens.
        if (session.hasSeenRouteCard && session.countdown != null) {
            AppLog.debug("a", "onInteractionThatCancelsRatingCountdown")
            val countdown = session.countdown
            countdown!!.cancel()
        }
    }

    fun startRatingCountdown() {
        val session = ratingSession
        // Countdowns start only after the route card has been seen, and only if the last rating
        // prompt is more than 10 days old and the user has not rated. Example: a prompt 9 days ago
        // keeps it off. The new timer replaces any stored countdown.
        if (session.hasSeenRouteCard) {
            AppLog.debug("a", "onReturnToMap and has seen route card")
            // 864000000 ms = 10 days
            if (getSharedPreferences("RatingPrefs", 0).getLong("lastRatingDateTime", 0L) + 864000000L < System.currentTimeMillis()
                    && !getSharedPreferences("RatingPrefs", 0).getBoolean("userHasRated", false)) {
                val reference = WeakReference(this)
                session.countdown = BlendedAdTimer(session, reference).start()
            } else {
                AppLog.warn("a", "rating prompt shown in previous 10 days, ignoring")
            }
        }
    }

    fun onAdsRemoved() {
        AppLog.debug("HomeActivity", "onAdsRemoved")
        // The banner area is hidden and the ad height is set to 0. The spacer takes the full
        // navigation height, which must already be set because it is read with a non-null
        // assertion.
        adContainer.visibility = View.GONE
        stateViewModel.getAdHeight().value = 0
        SubscriptionManager.getInstance().applyPurchaseToAds(com.applovin.impl.sdk.ad.h_2(8))
        useDarkNavigationIcons(window)
        val spacerParams = navigationSpacer.layoutParams as LinearLayout.LayoutParams
        spacerParams.height = stateViewModel.getNavigationHeight().value!!
        navigationSpacer.layoutParams = spacerParams
    }

    fun onSplashRemovedPartTwo() {
        AppLog.debug("HomeActivity", "onSplashRemovedPartTwo")
        // Step 16 runs on the main thread whichever thread calls this.
        runOnUiThread(HomeStepRunner(this, 16))
    }

    /**
     * Enables the back callback while a drawer is open or a fragment other than the map is active.
     */
    fun updateBackPressedEnabled() {
        val callback = backCallback
        val navigator = mainNavigator
        // The callback is disabled only when both drawers are closed and either no fragment is
        // active or the map is showing. Any open drawer or non-map fragment enables it. The drawer
        // layout must be set, because it is asserted non-null.
        val enabled = if (!navigator.drawerLayout!!.isDrawerOpen(navigator.leftNavigationView)
                && !mainNavigator.drawerLayout!!.isDrawerOpen(mainNavigator.rightNavigationView)
                && (stateViewModel.getActiveFragment().value == null || mainNavigator.isShowing("map"))) {
            false
        } else {
            true
        }
        callback.isEnabled = enabled
    }

    fun setSearchMargin() {
        val trace: Trace = FirebasePerformance.startTrace("setSearchMarginHomeActivity")
        AppLog.debug("HomeActivity", "setSearchMargin " + stateViewModel.getStatusBarHeight().value)
        val overlay = webOverlay
        if (overlay != null) {
            // The overlay toolbar's top padding becomes the status bar height, so its content sits
            // below the bar.
            val topInset = stateViewModel.getStatusBarHeight().value!!
            val toolbar: View = overlay.observer as View
            toolbar.setPadding(toolbar.paddingStart, topInset, toolbar.paddingEnd, toolbar.paddingBottom)
        }
        val layoutParams = searchCard.layoutParams as RelativeLayout.LayoutParams
        val marginStart = layoutParams.marginStart
        val statusBarHeight = stateViewModel.getStatusBarHeight().value!!.toFloat()
        // The card's top margin is a resource dimension plus the status bar height, truncated to
        // whole pixels. Example: 16.5 plus 63 gives 79. The other margins are kept.
        layoutParams.setMargins(marginStart, (resources.getDimension(2131166078) + statusBarHeight).toInt(),
                layoutParams.marginEnd, layoutParams.bottomMargin)
        searchCard.layoutParams = layoutParams
        trace.stop()
    }

    fun setUpAdBannerAndCheckInterstitial() {
        AppLog.debug("HomeActivity", "setUpAdBannerAndCheckInterstitial")
        // Called from several places, it stops once the activity is destroyed.
        if (isDestroyed) {
            return
        }
        val vip = SubscriptionManager.getInstance().hasActiveSubscription()
        // A banner is built at most once per activity, only with no subscription and consent that
        // allows ads. Remote config picks manual refresh with a configured number of seconds, or
        // automatic refresh.
        if (!vip && banner == null && canRequestAds) {
            AppLog.debug("HomeActivity", "setUpAdBannerAndCheckInterstitial init banner")
            val configuration = resources.configuration
            val container = adContainer
            val smallestScreenWidthDp = configuration.smallestScreenWidthDp
            AdState.ensureInitialised()
            val newBanner: MelvovioBanner
            if (RemoteConfig.getInstance().getBoolean("ad_banner_manual_refresh_enabled")) {
                AppLog.debug("b", "createNewBanner with manual refresh")
                newBanner = MelvovioBanner(this, container, RemoteConfig.getInstance().getLong("ad_banner_refresh_seconds").toInt())
            } else {
                AppLog.debug("b", "createNewBanner with auto refresh")
                newBanner = MelvovioBanner(this, container)
            }
            val bannerView = newBanner.bannerView
            // Setting the same params object again makes the view request a new layout.
            bannerView.layoutParams = bannerView.layoutParams
            banner = newBanner
            newBanner.listener = this
            bannerView.addOnLayoutChangeListener(HomeLayoutChangeListener(this, 1))
            updateSubscriptionUpsell()
        } else if (!canRequestAds && RemoteConfig.getInstance().getBoolean("ad_gdpr_consent_form")) {
            consentFormPending = true
        }
        // The ad state singleton is created lazily, and this activity is registered with it and
        // stored as its home activity.
        if (AdState.instance == null) {
            AdState.instance = AdState()
        }
        AdState.instance!!.register(this)
        AppLog.debug("b", "listenForRemoveAds")
        AdState.home_activity = this
        // A subscriber has ads removed and the banner area collapsed here. Others get their margin
        // recomputed.
        if (vip) {
            AppLog.debug("HomeActivity", "setUpAdBannerAndCheckInterstitial is vip")
            AdState.removeAds()
            onAdsRemoved()
            useDarkStatusIcons(window)
        } else {
            AppLog.debug("HomeActivity", "setUpAdBannerAndCheckInterstitial not vip")
            useDarkStatusIcons(window)
            updateAdvertMargin()
        }
        // A pending remote message target is opened instead of checking for an interstitial.
        if (SubscriptionManager.getBillingInstance().mutationListeners != null) {
            AppLog.debug("HomeActivity", "setUpAdBannerAndCheckInterstitial notification pending, execute")
            SubscriptionManager.getBillingInstance().openRemoteMessageTarget(this)
        } else if (canRequestAds && !vip) {
            AppLog.debug("HomeActivity", "setUpAdBannerAndCheckInterstitial check for interstitial")
            if (!AdLauncher.usesBlendedAds()) {
                AdLauncher.getInstance()
                AppLog.debug("e", "setupAdvertising we would like to check if we can show an interstitial")
                // The normal path sets interstitialCountdown itself before running the campaign
                // task on the campaign executor. It then starts a 10 s restriction timer with 1 s
                // ticks. If the flag is already set, it only logs.
                if (!AdLauncher.getInstance().interstitialCountdown) {
                    AdLauncher.getInstance().interstitialCountdown = true
                    AppLog.debug("e", "setupAdvertising try to show interstitial campaign if allowed")
                    AdState.ensureInitialised()
                    if (CampaignManager.instance == null) {
                        CampaignManager.instance = CampaignManager()
                    }
                    val campaignManager = CampaignManager.instance!!
                    val adLauncher = AdLauncher.getInstance()
                    AdLog.debug("z", "showCampaignIfAllowed")
                    AdLog.info("z", "showCampaignIfAllowed")
                    val campaignRunnable = ShowCampaignTask(campaignManager, this, adLauncher, 0)
                    CampaignManager.executor.execute(campaignRunnable)
                    InterstitialRestrictionTimer(10000L, 1000L, 1).start()
                } else {
                    AppLog.debug("e", "setupAdvertising interstitial in countdown")
                }
            } else {
                AdLauncher.getInstance()
                // The blended path checks the same flag but does not set it here. It runs its
                // campaign task on its own executor and starts the restriction timer with kind 0.
                if (!AdLauncher.getInstance().interstitialCountdown) {
                    AppLog.debug("e", "setupAdvertising try to show interstitial campaign if allowed")
                    val blendedManager = BlendedInterstitialManager.getInstance()
                    AdLauncher.getInstance()
                    AdLog.debug("h", "showCampaignIfAllowed")
                    val campaignTask = CampaignTask(12, blendedManager, this)
                    BlendedInterstitialManager.executor.execute(campaignTask)
                    InterstitialRestrictionTimer(10000L, 1000L, 0).start()
                } else {
                    AppLog.debug("e", "setupAdvertising interstitial in countdown")
                }
            }
        }
    }

    fun triggerOnboardingScreen(show: Boolean) {
        AppLog.debug("HomeActivity", "triggerOnboardingScreen [$show]")
        // Only true does anything; false leaves onboarding alone.
        if (show) {
            // While the splash shows, onboarding is marked as wanted and shown at once only if the
            // splash animation has already played. Otherwise the onboarding manager shows it
            // directly.
            if (splashController.isSplashVisible()) {
                val splash = splashController
                AppLog.debug("t", "triggerOnboardingAtEndOfAnimation")
                splash.showingOnboarding = true
                if (splash.animationPlayed) {
                    splash.showOnboarding()
                }
            } else {
                OnboardingManager.getInstance().show(this, false)
            }
            // The request flag is reset to false, so one request triggers onboarding once.
            stateViewModel.getShowOnboarding().value = false
        }
    }

    /** Whether the user's consent lets ads be requested (UMP). */
    val canRequestAds: Boolean
        get() = UserMessagingPlatform.getConsentInformation(this).canRequestAds()

    /** The schematic map: its station selection and its gesture lock. */
    @JvmField val mapView = HomeMapControls(this)
    /**
     * Same object as mapView under a second name.
     */
    @JvmField val mapGestures = mapView

    /** Active while a dialog of this activity shows (ads stay paused). */
    @JvmField val adPauseState = AdPauseState()

    /** The step-through's status (its next-button tooltip). */
    @JvmField val statusView = StepThroughStatus()

    companion object {
        // Not read anywhere in this file.
        const val DEFAULT_VALUE = 0
        // The launch state the app-launch trigger tasks read (MainTaskRunner 21-24,
        // ViewAnimatorListener); they do not use its value, and nothing sets it yet.
        @JvmField var launchState = 0
    }
}
