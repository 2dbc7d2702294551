/*
 * Builds a developer diagnostics screen by appending plain views to one LinearLayout. onCreateView
 * looks up that layout and the two activity-scoped view models, then populateDebugMenu empties the
 * layout and rebuilds the whole menu from top to bottom with the addLabel, addLine, addButton and
 * addDivider helpers. Collapsible sections are gated by show flags held on the fragment: a flag
 * picks the Show or Hide label and decides whether the section body is built, and because the
 * flags live on the instance, they survive rebuilds but start false for a new fragment. Buttons
 * pass an integer code, often with the fragment itself, to listener objects. The config listener
 * registration ties onRefresh to a full rebuild from onCreateView until onDestroy, and the
 * migration block reads rows from this app's own content provider and folds them into summary
 * flags and time spans.
 */
package app.debug

import app.galsatro.AppUsage
import app.galsatro.MapLog
import logging.AppLog
import app.dispatch.DispatchClickListener
import app.theme.ThemeColors
import app.transform.AdvertisingSettings
import app.map.MapManager
import app.transit.Poi
import app.viewmodel.RouteViewModel
import app.viewmodel.StateViewModel
import routing.Cluster
import routing.RoutingGraph
import routing.Service
import interstitial.ConsentManager
import interstitial.InterstitialNotifier
import comms.CommsHelper
import config.ConfigListener
import remoteconfig.RemoteConfig
import app.billing2.SubscriptionManager
import app.util2.dpToPx
import app.util2.getVersionCode
import app.util2.getVersionName
import app.provider.ContentProviderInfo
import app.migration.AdManagerHolder
import app.migration.MigrationPhase
import app.migration.MigrationRecord
import app.adlog.AdLogger
import app.adsdk.AdSdkInitializer
import consent.GdprConsent
import navigation.AppHolder
import push.LaunchAdController
import consent.ConsentProvider
import com.melvovio.isubway.R
import com.melvovio.isubway.advertising.AdState
import com.melvovio.isubway.app.MainNavigator
import com.melvovio.isubway.upgrade.UpgradeProvider

import android.content.Context
import android.content.SharedPreferences
import android.content.UriMatcher
import android.database.Cursor
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.InputType
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import com.android.billingclient.api.Purchase
import com.google.android.material.button.MaterialButton
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.firebase.FirebaseApp

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

import java.io.IOException
import java.lang.reflect.Field
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

/** Debug settings screen with developer-only toggles. */
class DebugMenuFragment : Fragment(), ConfigListener {

    /**
     * Assigned in onCreateView and then filled by every add helper, so calling any of them, or
     * populateDebugMenu, before the view is created throws because this lateinit is still unset.
     */
    lateinit var contentLayout: LinearLayout

    companion object {
        const val MODE_DEFAULT = 0
    }

    // Rebuilds the menu when notified.
    override fun onRefresh() {
        // This is a full rebuild rather than a targeted update: populateDebugMenu clears
        // contentLayout and reads every shown value again. A value that changed in a view model,
        // in preferences or in remote config appears after this call, and the show flags decide
        // which sections come back open.
        populateDebugMenu()
    }

    /**
     * Appends a button at the end of contentLayout, so buttons appear in call order. context!!
     * means it may only run while the fragment is attached.
     */
    fun addButton(label: String, listener: View.OnClickListener) {
        val button = MaterialButton(context!!, null)
        button.text = label
        // The text colour is resolved from the theme's text colour attribute, and black is passed
        // as the third argument, so buttons follow the theme instead of a fixed colour.
        button.setTextColor(
            ThemeColors.resolveColor(
                context,
                R.attr.mw_text_color,
                Color.BLACK
            )
        )
        // The listener object is attached as given, and the button keeps no other state; which
        // action runs depends only on the listener and the code it was built with.
        button.setOnClickListener(listener)
        contentLayout.addView(button)
    }

    /**
     * Separator between sections: a full-width bar 2dp tall with 16dp of margin above and below,
     * so each divider takes 34dp of vertical space.
     */
    fun addDivider() {
        val divider = View(context)
        val params: LinearLayout.LayoutParams =
            LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                2f.dpToPx().toInt()
            ).apply {
                // toInt truncates the converted float, so a fractional pixel value such as 40.5
                // becomes 40 pixels of margin.
                topMargin = 16f.dpToPx().toInt()
                bottomMargin = 16f.dpToPx().toInt()
            }
        divider.layoutParams = params
        // A literal grey rather than a theme attribute, so the bar looks the same on every theme.
        divider.setBackgroundColor(Color.parseColor("#B3B3B3"))
        contentLayout.addView(divider)
    }

    /**
     * A plain, non-bold row. The nullable parameter lets callers pass nullable values, such as the
     * back stack description, straight through.
     */
    fun addLine(line: String?) {
        addLabel(line, false)
    }

    /**
     * Both are taken from the activity's ViewModelProvider in onCreateView, so they are the same
     * instances that other fragments of that activity get, and the menu shows their values as they
     * stand at each rebuild.
     */
    lateinit var mapViewModel: StateViewModel
    lateinit var journeyViewModel: RouteViewModel

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate debug menu.
        val root = inflater.inflate(
            R.layout.fragment_settings_debug,
            container,
            false
        )

        // These must be assigned before the top bar padding and populateDebugMenu below, because
        // both read the view models.
        mapViewModel = ViewModelProvider(requireActivity()).get(StateViewModel::class.java)
        journeyViewModel = ViewModelProvider(requireActivity()).get(RouteViewModel::class.java)

        // Paired with the unregister call in onDestroy. While registered, the fragment can receive
        // onRefresh, which rebuilds the menu.
        ConfigListeners.register(this)

        // Wire close button.
        root.findViewById<FloatingActionButton>(R.id.debug_menu_close).setOnClickListener(
            DebugMenuClickListener(
                19
            )
        )
        val topBar = root.findViewById<RelativeLayout>(R.id.top_bar)
        // contentLayout is taken from the freshly inflated view, so a recreated view replaces the
        // old reference before any row is added.
        contentLayout = root.findViewById<LinearLayout>(R.id.content_layout)
        // Rows get the map margin dimension as left and right padding, and no padding at the top
        // or bottom.
        contentLayout.setPadding(resources.getDimensionPixelSize(R.dimen.map_margin), 0, resources.getDimensionPixelSize(R.dimen.map_margin), 0)
        // The top bar is padded by the values the View Model section prints as status bar height
        // and nav bar height. Both LiveData values are dereferenced with !!, so the view can only
        // be created once they hold values.
        topBar.setPadding(0, mapViewModel.getSelectedTab().value!!, 0, mapViewModel.getSliderValue().value!!)
        // Empties the inflated layout before any row is added, so only rows built by this fragment
        // are shown.
        contentLayout.removeAllViews()
        // A placeholder only: populateDebugMenu on the next line removes it at once, and it stays
        // on screen only if that method's early return fires because no activity is attached.
        addLabel("Loading", true)
        populateDebugMenu()
        return root
    }

    override fun onDestroy() {
        super.onDestroy()
        // Ends the registration made in onCreateView, after which this fragment no longer receives
        // onRefresh through it.
        ConfigListeners.unregister(this)
    }

    /**
     * Bold labels act as section and sub-section headings, with a bold typeface, the medium text
     * appearance and 8dp margins above and below. Non-bold labels keep the TextView defaults and
     * the layout's default params.
     */
    fun addLabel(label: String?, bold: Boolean) {
        val textView = TextView(context)
        textView.text = label
        if (bold) {
            textView.setTypeface(null, Typeface.BOLD)
            textView.setTextAppearance(android.R.style.TextAppearance_Medium)
            val params: LinearLayout.LayoutParams =
                LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    topMargin = 8f.dpToPx().toInt()
                    bottomMargin = 8f.dpToPx().toInt()
                }
            textView.layoutParams = params
        }
        contentLayout.addView(textView)
    }

    /**
     * Builds every row in a fixed order, and the order on screen is exactly the order of the calls
     * below. Section bodies appear only when their show flag is true at the moment of the call,
     * and the flag is read once per build.
     */
    @Suppress("StringFormatInvalid", "SetTextI18n")
    fun populateDebugMenu() {
        // Returns when detached because many rows below use activity!!, requireContext() or
        // context!!, which would throw without a host.
        if (activity == null) return
        // Clears any long-click handler and every existing row first, so repeated calls replace
        // the menu instead of appending a second copy under the first.
        contentLayout.setOnLongClickListener(null)
        contentLayout.removeAllViews()

        addLabel("App", true)
        addLine("Name: " + getString(R.string.settings_cap))
        // Variant and type are fixed text, not values read from the build.
        addLine("Variant: seoulProduction")
        addLine("Type: release")
        addLine("Version: " + context?.getVersionName())
        addLine("Code: " + context?.getVersionCode())
        addDivider()

        // Migration state.
        addLabel("Migration", true)
        // The migration rows are added inline between the two dividers, so showMigrationDetails
        // must only add views and not clear the layout.
        showMigrationDetails()
        addDivider()

        // Firebase project details.
        addLabel("Firebase", true)

        // Firebase config values.
        addLine("Firebase Project: " + FirebaseApp.getInstance().options.projectId)
        addLine("Firebase ID: " + FirebaseApp.getInstance().options.apiKey)
        addLine("Firebase DB: " + FirebaseApp.getInstance().options.databaseUrl)
        addLine("Firebase GCM: " + FirebaseApp.getInstance().options.gcmSenderId)
        addDivider()

        // The label starts with a newline, so this bold heading shows an empty first line above
        // the usage text.
        addLabel("\n App Uses: " + AppUsage.uses(requireContext()), true)
        addDivider()

        //Ota
        addButton("Check Stg for Map Update", SettingsActionListener(this, 0))
        addLabel("Custom OTA", true)
        // The three fields are created fresh with no text on every rebuild, so anything typed in
        // them is lost when the menu rebuilds. They are handed to the Download listener as views,
        // not strings, so their text is not read here, and Install gets only the city and version
        // fields.
        val cityEdit = EditText(context)
        cityEdit.hint = "city name (eg. singapore)"
        // The email-address variation applies to the city field only; the run and version fields
        // keep the default input type.
        cityEdit.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        contentLayout.addView(cityEdit)
        val runEdit = EditText(context)
        runEdit.hint = "run number (eg.1883)"
        contentLayout.addView(runEdit)
        val versionEdit = EditText(context)
        versionEdit.hint = "version number (eg. 2.18)"
        contentLayout.addView(versionEdit)
        addButton("Download", BundleDownloadClickListener(this, cityEdit, runEdit, versionEdit))
        addButton("Install", BundleInstallClickListener(this, cityEdit, versionEdit))
        addDivider()

        // Configuration values.
        addLabel("Config", true)
        addLine("name: " + getString(R.string.settings_cap))
        addLine("vip string: " + getString(R.string.vip_service_string))
        val network: RoutingGraph? = journeyViewModel.routeConfig.value
        addLine("Departures: " + false)
        val supportsOnlineJourneys: RoutingGraph? = journeyViewModel.routeConfig.value
        addLine("online journeys: " + false)
        val profile: RoutingGraph? = journeyViewModel.routeConfig.value
        addLine("time picker: " + false)
        addDivider()
        addLabel("Onboarding", true)
        addButton("Show Onboarding", SettingsActionListener(this, 20))
        addButton("Show Forced Onboarding", SettingsActionListener(this, 27))
        addDivider()

        // Map/OTA state.
        addLabel("OTA", true)
        // Current map file and cached network graph metadata.
        addLine("map version filename: " + MapManager.getMapVersionText(activity!!))
        addLine("map package info: " + journeyViewModel.currentFilter)
        // The metadata line is added only when routeConfig holds a value; otherwise the row is
        // left out.
        if (journeyViewModel.routeConfig.value != null) {
            addLine("map network metadata: " + journeyViewModel.routeConfig.value!!.config.toJsonString())
        }
        // DebugActionListener codes are a separate numbering from SettingsActionListener codes.
        // Both classes use 4, 14, 21 and other codes for different rows, so a code only has
        // meaning together with its listener class.
        addButton("Reset Map", DebugActionListener(this, 4))
        addButton("Check For Updates", DebugActionListener(this, 14))

        addLine("route interchanges enabled: " + journeyViewModel.busyState.value)
        addButton("Show Route Interchanges", DebugActionListener(this, 21))

        addLine("Map errors: ")
        // The map log entries are listed one per row, each indented by two spaces, and an empty
        // list prints "none".
        if (MapLog.mapErrors.size > 0) {
            for (error: String in MapLog.mapErrors) {
                addLine("  " + error)
            }
        } else {
            addLine("  none")
        }
        addDivider()

        addLabel("Device Info", true)
        // The label reflects showDeviceInfo as it stands during this build. The new label appears
        // only after the next rebuild, because this text is fixed once the button is made.
        addButton(
            if (showDeviceInfo) "Hide" else "Show",
            DebugActionListener(this, 22)
        )
        if (showDeviceInfo) {
            addLine("manufacturer: " + Build.MANUFACTURER)
            addLine("model: " + Build.MODEL)
            addLine("codename: " + Build.DEVICE)
            addLine("board: " + Build.BOARD)
            addLabel("OS:", true)
            val codeFields: Array<Field> =
                Build.VERSION_CODES::class.java.fields
            val os: Int = Build.VERSION.SDK_INT
            addLine("name: " + codeFields.get(os).name)
            addLine("release: " + Build.VERSION.RELEASE)
            addLine("version: $os")
            addLine("base os: " + Build.VERSION.BASE_OS)
            addLine("patch: " + Build.VERSION.SECURITY_PATCH)
            addLine("preview: " + Build.VERSION.PREVIEW_SDK_INT)
            addLine("codename: " + Build.VERSION.CODENAME)
            addLine("increment: " + Build.VERSION.INCREMENTAL)
            addLabel("Display:", true)
            val dm: DisplayMetrics = DisplayMetrics()
            // Fills dm with the default display's metrics. They are read once per rebuild, so
            // rotating the device does not change the shown numbers until the menu is rebuilt.
            activity!!.windowManager.defaultDisplay
                .getMetrics(dm)
            addLine("screen size: " + dm.widthPixels + "w " + dm.heightPixels + "h")
            addLine("density: " + dm.density)
            addLine("density DPI: " + dm.densityDpi)
            addLine("density scaled: " + dm.scaledDensity)
            addLabel("Time:", true)
            val cal: Calendar = Calendar.getInstance()
            // The Time row prints the instant in the default zone, and the GMT row prints the same
            // instant converted to GMT.
            addLine("Time zone: " + cal.timeZone.displayName)
            addLine("Time: " + cal.time)
            addLine("Time (As GMT): " + cal.time.toGMTString())
        }
        addDivider()
        addLabel("View Model", true)
        addButton(
            if (showViewModel) "Hide" else "Show",
            DebugActionListener(this, 23)
        )
        if (showViewModel) {
            // Rows concatenate the raw LiveData values, so a LiveData that has not been set prints
            // as null instead of being skipped.
            addLine("update available: " + mapViewModel.getIsFavorite().value)
            addLine("ad setup complete: " + mapViewModel.getMapReady().value)
            addLine("map debug mode: " + mapViewModel.getIsBusy().value)
            addLine("onboarding trigger: " + mapViewModel.getIsLoading().value)
            addLine("location state: " + mapViewModel.getConnectionType().value)
            addLine("-----------")
            addLine("search text: " + mapViewModel.selectedItem.value)
            addLine("-----------")
            addLine("to/from state: " + journeyViewModel.getRouteMode().value)
            addLine("from station: " + journeyViewModel.fromName)
            addLine("to station: " + journeyViewModel.toName)
            addLine("last svg station: " + mapViewModel.getSelectedRoute().value)
            addLine("last geo station: " + mapViewModel.getSelectedStation().value)
            addLine("nearest cluster: " + mapViewModel.getErrorMessage().value)
            addLine("-----------")
            // clusterItems must hold a list whenever this section is open. Unlike the neighbouring
            // rows, a null value here throws instead of printing null.
            addLine("available routes: " + journeyViewModel.clusterItems.value!!.size)
            addLine("route: " + journeyViewModel.actionState.value)
            addLine("active route leg: " + mapViewModel.configJsonValue.value)
            addLine("-----------")
            addLine("top map: " + mapViewModel.getIsRefreshing().value)
            addLine("last action: " + mapViewModel.getNetworkStatus().value)
            addLine("active fragment: " + mapViewModel.getMapTitle().value)
            addLine("previous map state: " + mapViewModel.getSelectedIndex().value)
            addLine("topmost about: " + mapViewModel.getPendingResults().value)
            addLine("-----------")
            addLine("status bar height: " + mapViewModel.getSelectedTab().value)
            addLine("nav bar base height: " + mapViewModel.getZoomIndex().value)
            addLine("nav bar height: " + mapViewModel.getSliderValue().value)
            addLine("ad height: " + mapViewModel.stepCountValue.value)
            // stationIndexValue, minZoom, bearing and loadedCount are themselves nullable, so
            // ?.value prints null both when the LiveData is absent and when it holds no value.
            addLine("keyboard height: " + mapViewModel.stationIndexValue?.value)
            addLine("subscription upsell height: " + mapViewModel.getConfigJson().value)
            addLine("-----------")
            addLine("search box height: " + mapViewModel.getRouteProgress().value)
            addLine("search slide state: " + mapViewModel.pendingRoute.value)
            addLine("-----------")
            addLine("station peek height: " + mapViewModel.getStepCount().value)
            addLine("route peek height: " + mapViewModel.getMapType().value)
            addLine("step peek height: " + mapViewModel.getTripMode().value)
            addLine("-----------")
            addLine("station half height: " + mapViewModel.minZoom?.value)
            addLine("route half height: " + mapViewModel.bearing?.value)
            addLine("-----------")
            addLine("station slide offset: " + mapViewModel.getDistance().value)
            addLine("station slide type: " + mapViewModel.currentStep.value)
            addLine("route slide offset: " + mapViewModel.getWalkingSpeed().value)
            addLine("route slide type: " + mapViewModel.getPageLimit().value)
            addLine("step thru slide offset: " + mapViewModel.getDetailLevel().value)
            addLine("step thru slide type: " + mapViewModel.loadedCount?.value)
            addLine("-----------")
            addLine("station slide top: " + mapViewModel.getStationIndex().value)
            addLine("route slide top: " + mapViewModel.getLineCount().value)
            addLine("step thru slide top: " + mapViewModel.stepThruSheetTop.value)
            addLine("-----------")
            // getSavedRoutes needs a context, and context!! holds because of the activity check at
            // the top.
            addLine("recents: " + mapViewModel.getSavedRoutes(context!!).value)
            addLine("-----------")
        }
        addDivider()
        addLabel("Back Stack", true)
        addButton(
            if (showBackStack) "Hide" else "Show",
            SettingsActionListener(
                this,
                7
            )
        )
        if (showBackStack) {
            // Back stack listing
            val navigator = AppHolder.instance!!.navigator
            val backStack: String? =
                (navigator as MainNavigator).describeBackStack()
            addLine(backStack)
        }
        addDivider()
        addLabel("In App Products", true)
        addButton(
            if (showPurchases) "Hide" else "Show",
            SettingsActionListener(
                this,
                17
            )
        )
        if (showPurchases) {
            // Each row asks SubscriptionManager about one product id, passed as the literal string
            // it stands as.
            addLine("remove ads purchased: " + SubscriptionManager.getInstance()
                .hasPurchase("remove_ads"))
            addLine("carriage exits purchased: " + SubscriptionManager.getInstance()
                .hasPurchase("tube_exits"))
            addLine("first last purchased: " + SubscriptionManager.getInstance()
                .hasPurchase("first_last"))
            addLine("bulk saver purchased: " + SubscriptionManager.getInstance()
                .hasPurchase("lifetime_saver"))
            addLine("bulk saver discount purchased: " + SubscriptionManager.getInstance()
                .hasPurchase("discount_lifetime_saver"))
            addLine("lifetime sub purchased: " + SubscriptionManager.getInstance()
                .hasPurchase("lifetime_subscription"))
            addLine("v1 monthly sub purchased: " + SubscriptionManager.getInstance()
                .hasPurchase("standard_monthly"))
            addLine("v1 quarterly sub purchased: " + SubscriptionManager.getInstance()
                .hasPurchase("standard_quarterly"))
            addLine("v1 annual sub purchased: " + SubscriptionManager.getInstance()
                .hasPurchase("standard_annually"))
            addLine("v2 monthly sub purchased: " + SubscriptionManager.getInstance()
                .hasPurchase("v2_monthly"))
            addLine("v2 annual sub purchased: " + SubscriptionManager.getInstance()
                .hasPurchase("v2_annual"))
            addLine("v2 annual trial sub purchased: " + SubscriptionManager.getInstance()
                .hasPurchase("melvovio_annual"))
            addButton("Check Free Trial Eligibility", SettingsActionListener(this, 24))
            addButton("Open Upsell Screen", DebugActionListener(this, 0))
            addButton("Manage Subscription", DebugActionListener(this, 9))
            addLine("purchase consume buttons for legacy IAPs  (may require app restart after consume):")
            // DebugMenuClickListener gets only a code and no fragment reference; the close button
            // in onCreateView uses the same class with code 19.
            addButton(
                "Consume Remove Ads (Non Reversible)",
                DebugMenuClickListener(17)
            )
            addButton(
                "Consume First Last (Non Reversible)",
                DebugMenuClickListener(20)
            )
            addButton(
                "Consume Carriage Exits (Non Reversible)",
                DebugMenuClickListener(21)
            )
            addButton(
                "Consume Bulk Saver (Non Reversible)",
                DebugMenuClickListener(22)
            )
            addButton(
                "Consume Bulk Saver Discount (Non Reversible)",
                DebugMenuClickListener(0)
            )
            addButton(
                "Consume Lifetime sub (Non Reversible)",
                DebugMenuClickListener(1)
            )
            addLabel("Purchases:", true)
            // A null list skips the listing entirely, while an empty list shows only the Purchases
            // heading.
            val purchases: List<Purchase>? = SubscriptionManager.getInstance().getPurchases()
            if (purchases != null) {
                var i: Int = 0
                while (i < purchases.size) {
                    val purchase: Purchase = purchases.get(i)
                    // i is incremented before the heading is added, so purchases are numbered from
                    // 1: the purchase at index 0 gets the label "1:".
                    i++
                    addLabel("$i:", true)
                    addLine("sku: " + purchase.products)
                    addLine("Json: " + purchase.originalJson)
                    addLine("purchase state: " + purchase.purchaseState)
                    val orderId: String? = purchase.orderId
                    addLine("order Id: $orderId")
                    addLine("purchase token: " + purchase.purchaseToken)
                    addLine("purchase signature: " + purchase.signature)
                    val cal: Calendar = Calendar.getInstance()
                    // purchaseTime is in epoch milliseconds; the Calendar turns it into a Date,
                    // which the next line prints in GMT.
                    cal.setTimeInMillis(purchase.purchaseTime)
                    addLine("purchase time: " + cal.time.toGMTString())
                    // Unlike the consume buttons above, this one receives the Purchase object
                    // itself, together with code 7.
                    addButton("Consume", DispatchClickListener(purchase, 7))
                }
            }
        }
        addDivider()
        addLabel("Server Endpoint", true)
        addButton(
            if (showServerEndpoint) "Hide" else "Show",
            SettingsActionListener(
                this,
                1
            )
        )
        if (showServerEndpoint) {
            // The context!! and activity!! calls in this block hold because of the early return at
            // the top.
            addLine("current environment: " + CommsHelper.getEnvironment())
            addLine("current base url: " + CommsHelper.getBaseUrl(context!!))
            addLine("current cid: " + CommsHelper.getClientId(context!!))
            addLine("current comms city: " + CommsHelper.getCity(context!!))
            addLine("=====")
            addLine(
                "city data: " + CommsHelper.buildUrl(
                    activity!!,
                    activity!!.getString(R.string.comms_topic_city)
                )
            )
            addLine("push reg: " + CommsHelper.getRegionalUrl(activity!!))
            addLine("online JP now: " + CommsHelper.getTertiaryUrl(activity!!))
            addLine("online JP: " + CommsHelper.getSecondaryUrl(activity!!))
            addLine("departures: " + CommsHelper.getPrimaryUrl(activity!!))
            addButton(
                "Switch to PRD (this session)",
                SettingsActionListener(
                    this,
                    2
                )
            )
            addButton(
                "Switch to STG (this session)",
                SettingsActionListener(
                    this,
                    3
                )
            )
            addButton(
                "Switch to STG (across sessions)",
                SettingsActionListener(
                    this,
                    4
                )
            )
            addButton(
                "Reset saved stg state",
                SettingsActionListener(
                    this,
                    5
                )
            )
        }

        // Ad controls.
        addDivider()
        addLabel("Ads", true)
        addButton(
            if (showAds) "Hide" else "Show",
            SettingsActionListener(
                this,
                6
            )
        )
        if (showAds) {
            // The label and the code of this button both follow the current logging state: code 8
            // goes with the Disable label when logging is on and 9 with Enable when it is off. The
            // same row position therefore carries different codes between rebuilds.
            if (AdLogger.getInstance().isLoggingEnabled(context)) {
                addButton(
                    "Ad Logs - Tap to Disable",
                    SettingsActionListener(
                        this,
                        8
                    )
                )
            } else {
                addButton(
                    "Ad Logs - Tap to Enable",
                    SettingsActionListener(
                        this,
                        9
                    )
                )
            }
            addButton("View Ad Logs", SettingsActionListener(this, 10))
            val notifier: InterstitialNotifier = InterstitialNotifier.instance()
            // initialize runs on every rebuild while the Ads section is open, before enabled is
            // read on the next line.
            notifier.initialize(context!!)
            // The same pattern as the ad logs button: code 11 goes with the Disable label and 12
            // with the Enable label.
            if (notifier.enabled) {
                addButton(
                    "Interstitial Notifications - Disable", SettingsActionListener(
                        this,
                        11
                    )
                )
            } else {
                addButton(
                    "Interstitial Notifications - Enable", SettingsActionListener(
                        this,
                        12
                    )
                )
            }
            addButton(
                "Reset Consent",
                SettingsActionListener(
                    this,
                    13
                )
            )
            addButton(
                "Request Consent",
                SettingsActionListener(
                    this,
                    14
                )
            )
            // When consentInfo is null, both detail rows are replaced by one UNAVAILABLE line.
            if (consentManager.consentInfo != null) {
                addLine("Consent Status: " + consentManager.consentInfo!!.consentStatus)
                addLine("Consent Form Available: " + consentManager.consentInfo!!.isConsentFormAvailable)
            } else {
                addLine("Consent Status: UNAVAILABLE")
            }
            addLine("Has Form: " + (consentManager.consentForm != null))
            // Reads "google_consent_date" from the private "GDPR" preferences and shows None when
            // the key is absent. This is a separate store from the consentdate value read below
            // through AdvertisingSettings.
            addLine(
                "Consent Date(s): " + context!!.getSharedPreferences(
                    "GDPR",
                    Context.MODE_PRIVATE
                )
                    .getString("google_consent_date", "None")
            )
            addLine("TCF: " + ConsentManager.getTcfString(context))
            addButton(
                "Show Ad Inspector",
                SettingsActionListener(
                    this,
                    15
                )
            )
            // Remote values are printed as RemoteConfig returns them, through getBoolean or
            // getString per key. The CMP flag, the banner and interstitial ids, and the blended
            // mode and timer appear again in the Remote Config section.
            addLine("remote CMP enabled: " + RemoteConfig.instance()
                .getBoolean("ad_gdpr_consent_form"))
            addLine("admob banner id: " + RemoteConfig.instance()
                .getString("ad_admob_banner_id"))
            addLine("admob interstitial id: " + RemoteConfig.instance()
                .getString("ad_admob_interstitial_id"))
            addLine("blended ads enabled: " + RemoteConfig.instance()
                .getString("ad_interstitial_blended_mode"))
            addLine("blended ads timer: " + RemoteConfig.instance()
                .getString("ad_interstitial_blended_timer"))
            // Reads a local preference file rather than remote config, so this flag is per device
            // and defaults to false when unset.
            addLine("blended ads debug enabled: " + requireContext().getSharedPreferences(
                "ads_prefs",
                Context.MODE_PRIVATE
            ).getBoolean("blended_ads_debug", false))
            addLine("remove ads: " + AdState.isAdFree())
            val consentPrefs: SharedPreferences =
                AdvertisingSettings.getInstance().consentPrefs(activity!!)
            addLine(
                "GDPR consent: " + consentPrefs.getString(
                    "consentdate",
                    "None"
                )
            )
            addButton("Blended Ads Debug Mode", SettingsActionListener(this, 16))
            addButton("Show Interstitial", SettingsActionListener(this, 18))
            addButton("Remove Ads", SettingsActionListener(this, 19))
            addButton(
                "Enable Test Mode",
                DebugMenuClickListener(2)
            )
            addButton("Enable Ad Logs", DebugMenuClickListener(3))
            addButton("Ad Warning Test Analytic", DebugMenuClickListener(4))
            addLine("Ad Library Version: release")
            addLine("Third Party Versions")
            val versions: Array<String?> = AdSdkInitializer.getVersions()
            // Only indices 0 to 4 are read, so the array must hold at least five entries or get
            // throws ArrayIndexOutOfBoundsException. Null entries are skipped, and anything after
            // the fifth entry is never shown.
            for (i in 0 until 5) {
                val entry: String? = versions.get(i)
                if (entry != null) addLine("\t\t\t\t$entry")
            }
        }
        addDivider()
        addLabel("Remote Config", true)

        // The Remote Config toggle uses SettingsActionListener code 21, while code 21 of
        // DebugActionListener belongs to the route interchanges row.
        addButton(
            if (showRemoteConfig) "Hide" else "Show",
            SettingsActionListener(this, 21)
        )
        if (showRemoteConfig) {
            addButton("Refresh Remote Config", SettingsActionListener(this, 22))
            addButton(
                "Listen for Remote Changes (Realtime)",
                SettingsActionListener(this, 23)
            )
            addButton(
                "Remote Config Logs Toggle",
                DebugMenuClickListener(5)
            )

            addLabel("Remote Config Testing", true)
            // The last fetch time is printed exactly as lastFetchTime returns it, with no
            // formatting.
            addLine("Last Fetch time: " + RemoteConfig.instance().lastFetchTime())
            addButton(
                "Turn Feature Test On",
                DebugMenuClickListener(6)
            )
            addButton(
                "Turn Feature Test Off",
                DebugMenuClickListener(7)
            )

            addLabel("Current remote values", true)
            addLine("ads:")
            addLine("CMP enabled: " + RemoteConfig.instance()
                .getBoolean("ad_gdpr_consent_form"))
            addLine("admob banner: " + RemoteConfig.instance()
                .getString("ad_admob_banner_id"))
            addLine("admob interstitial: " + RemoteConfig.instance()
                .getString("ad_admob_interstitial_id"))
            addLine("ota update backoff: " + RemoteConfig.instance()
                .getString("ota_update_backoff_seconds"))
            addLine("interstitial backoff: " + RemoteConfig.instance()
                .getString("ad_interstitial_backoff_seconds"))
            addLine("interstitial max count: " + RemoteConfig.instance()
                .getString("ad_interstitial_max_count_per_backoff"))
            addLine("interstitial refresh enabled: " + RemoteConfig.instance()
                .getString("ad_interstitial_refresh_enabled"))
            addLine("interstitial refresh rate: " + RemoteConfig.instance()
                .getString("ad_interstitial_refresh_seconds"))
            addLine("interstitial blended enabled: " + RemoteConfig.instance()
                .getString("ad_interstitial_blended_mode"))
            addLine("interstitial blended timer: " + RemoteConfig.instance()
                .getString("ad_interstitial_blended_timer"))

            addLine("migration:")
            addLine("phase: " + RemoteConfig.instance()
                .getString("melvovio_migration_phase"))
            addLine("blog url: " + RemoteConfig.instance()
                .getString("melvovio_migration_blog_url"))
            addLine("popup trigger: " + RemoteConfig.instance()
                .getString("melvovio_migration_popup_trigger"))
            addLine("strings: " + RemoteConfig.instance()
                .getString("melvovio_migration_strings"))
            addLine("server:")
            addLine("server test on: " + RemoteConfig.instance()
                .getBoolean("rc_servertest_enabled"))
            addLine("server test url: " + RemoteConfig.instance()
                .getString("rc_servertest_url"))

            addLine("subs:")
            addLine("free trial: " + RemoteConfig.instance()
                .getString("subscription_free_trial"))
            addLine("subscription format: " + RemoteConfig.instance()
                .getString("subscription_screen_format"))
            addLine("free trial on right: " + RemoteConfig.instance()
                .getString("welcome_privacy_free_on_right"))

            addLine("other:")
            addLine("support email: " + RemoteConfig.instance()
                .getString("support_email"))
            addLine("notification backoff: " + RemoteConfig.instance()
                .getString("push_server_reregister_interval"))
            addLine("healthcheck timeout: " + RemoteConfig.instance()
                .getString("healthcheck_background_timeout"))
            addLine("extra map info: " + RemoteConfig.instance()
                .getString("extra_maps_info"))
        }
        addDivider()
        addLabel("Analytics", true)
        addButton(
            if (showAnalytics) "Hide" else "Show",
            SettingsActionListener(
                this,
                25
            )
        )
        if (showAnalytics) {
            addLine("Enter event to send:")
            val input: EditText = EditText(context)
            input.hint = "Event name"
            // The field is rebuilt on each rebuild and prefilled from analyticsEventName, the
            // property debugEvent returns for Send. The watcher gets the fragment and code 0.
            input.setText(analyticsEventName)
            input.addTextChangedListener(
                AnalyticsEventWatcher(
                    this,
                    0
                )
            )
            contentLayout.addView(input)

            addButton("Send", SettingsActionListener(this, 26))
            addButton(
                "Exceptions To Crashlytics",
                DebugMenuClickListener(8)
            )
            addButton(
                "Enable Debug Logging",
                DebugMenuClickListener(9)
            )
            addButton("Send SPS Healthcheck", DebugMenuClickListener(10))
        }

        // Tutorial/tooltip controls.
        addDivider()
        addLabel("Tooltips", true)
        addButton(
            if (showTooltips) "Hide" else "Show",
            SettingsActionListener(
                this,
                28
            )
        )
        if (showTooltips) {
            addLine("Saved values:")
            // Lists every key and value stored in the "tooltipPrefs" file, whatever its type,
            // through toString. An empty file prints only the "Saved values:" line.
            activity?.let {
                val storage: SharedPreferences =
                    it.getSharedPreferences("tooltipPrefs", Context.MODE_PRIVATE)
                for (entry: MutableMap.MutableEntry<String, *> in storage.all.entries) {
                    addLine("[" + entry.key + "]: " + entry.value.toString())
                }
            }
            addButton(
                "Reset Tooltips",
                SettingsActionListener(
                    this,
                    29
                )
            )
        }

        // Notification diagnostics.
        addDivider()
        addLabel("Notifications", true)
        // "Enabled" is fixed text, while the two status lines after it query LaunchAdController on
        // every rebuild, whatever showNotifications says.
        addLine("Enabled: true")
        addLine("Test Mode: " + LaunchAdController.getInstance().isTestMode(activity))
        addLine("Last Register: " + LaunchAdController.getInstance().lastRegister(activity))
        // Like the device info, view model and OTA data toggles, this one goes through
        // DebugActionListener (code 1), while the other section toggles use
        // SettingsActionListener.
        addButton(
            if (showNotifications) "Hide" else "Show",
            DebugActionListener(
                this,
                1
            )
        )
        if (showNotifications) {
            addButton(
                "Enable Notification Logs",
                DebugMenuClickListener(11)
            )
            addButton(
                "Toggle Test Mode",
                DebugActionListener(
                    this,
                    2
                )
            )
            addButton("Share Token", DebugActionListener(this, 3))
            addButton(
                "Delete Token (App restart required)",
                DebugMenuClickListener(12)
            )
            addButton(
                "Fake Notification",
                DebugActionListener(
                    this,
                    5
                )
            )
            addButton(
                "Fake Url Notification",
                DebugActionListener(
                    this,
                    6
                )
            )
            addButton(
                "Fake Deep Link Notification",
                DebugActionListener(
                    this,
                    7
                )
            )
            addButton(
                "Broken Deep Link Notification",
                DebugActionListener(
                    this,
                    8
                )
            )
            addButton("Fake Popup", DebugActionListener(this, 10))
            addButton(
                "Show FIAM Trigger Toasts",
                DebugActionListener(this, 11)
            )
            addButton(
                "Hide FIAM Trigger Toasts",
                DebugActionListener(this, 12)
            )
        }

        // OTA dataset snapshot.
        addDivider()
        addLabel("OTA Data", true)
        addButton(
            if (showOtaData) "Hide" else "Show",
            DebugActionListener(
                this,
                13
            )
        )
        if (showOtaData) {
            // Services and clusters are listed only when routeConfig holds a value. Each entry is
            // dereferenced with !!, so a null entry in either list throws.
            if (journeyViewModel.routeConfig.value != null) {
                addLine("Services")
                for (service: Service? in journeyViewModel.routeConfig.value!!.services) {
                    addLine("   " + service!!.longName + " (" + service.code + ")")
                }
                addLine("Clusters")
                for (cluster: Cluster? in journeyViewModel.routeConfig.value!!.clusters) {
                    addLine("   " + cluster!!.name + " (" + cluster.id + ")")
                    // The active flag printed is the negation of cluster.inactive, so a cluster
                    // with inactive false shows active [true].
                    addLine("           active [" + !cluster.inactive + "] latlng [" + cluster.latitude + "," + cluster.longitude + "]")
                }
                val poiStore = journeyViewModel.poiStore
                // POIs are listed only when poiStore is non-null, and the list getPois returns is
                // dereferenced with !!, so a null list throws.
                if (poiStore != null) {
                    addLine("POIs")
                    val poiList: ArrayList<Poi>? =
                        poiStore.getPois(
                            context!!, journeyViewModel, mapViewModel
                        )
                    for (POI: Poi? in poiList!!) {
                        addLine("   " + POI!!.id + " (" + POI.name + ")")
                        addLine("           near [" + POI.nearestCluster + "] latlng [" + POI.latitude + "," + POI.longitude + "]")
                    }
                }
            }
        }

        // Debug-only developer actions.
        addDivider()
        addLabel("Debug", true)
        addButton(
            "Logcat On",
            DebugMenuClickListener(13)
        )
        addButton(
            "Enable Strict Mode",
            DebugMenuClickListener(14)
        )
        addButton(
            "Crash App",
            DebugMenuClickListener(15)
        )
        addButton(
            "Toggle Map Debug",
            DebugActionListener(
                this,
                15
            )
        )
        addButton(
            "Unlock Left Menu",
            DebugMenuClickListener(16)
        )
        addButton(
            "Turn Translated Stations On",
            DebugMenuClickListener(18)
        )
        addButton(
            "Show Rating Prompt",
            DebugActionListener(
                this,
                16
            )
        )
        addButton(
            "Show Update Prompt",
            DebugActionListener(
                this,
                17
            )
        )
        addButton("Debug Ping Me", DebugActionListener(this, 18))
        addButton(
            "Toggle Debug Request",
            DebugActionListener(this, 19)
        )
        addDivider()
        addLine("Errors: ")
        val errors: List<String>? = AppLog.errors
        // AppLog.errors must be non-null here, because errors!! throws otherwise. An empty list
        // prints "none".
        if (errors!!.size > 0) {
            for (error: String? in errors) {
                addLine("  " + error)
            }
        } else {
            addLine("  none")
        }

        addDivider()
        addLine("Log: ")
        if (MapLog.logLines.size > 0) {
            // Shows at most the last 99 lines: with 150 lines, subList runs from index 51 to 150,
            // which is 99 lines, and with 40 lines the start clamps to 0 and all 40 show.
            for (log: String in MapLog.logLines.subList(Math.max(MapLog.logLines.size - 99, 0), MapLog.logLines.size)) {
                addLine("  " + log)
            }
        } else {
            addLine("  none")
        }

        // The button closes the menu's last block, after the error and log listings, and uses
        // DebugActionListener code 20.
        addButton("send email", DebugActionListener(this, 20))
        addDivider()
    }

    /**
     * Section toggles and their listener codes: device info Debug 22, view model Debug 23, back
     * stack Settings 7, purchases Settings 17, server endpoint Settings 1, ads Settings 6, remote
     * config Settings 21, analytics Settings 25, tooltips Settings 28, notifications Debug 1, OTA
     * data Debug 13. All start false, so a new fragment shows every section collapsed.
     */
    var showDeviceInfo: Boolean = false
    var showViewModel: Boolean = false
    var showBackStack: Boolean = false
    var showPurchases: Boolean = false
    var showServerEndpoint: Boolean = false
    var showRemoteConfig: Boolean = false
    var showTooltips: Boolean = false
    var showNotifications: Boolean = false
    var showAds: Boolean = false
    var showAnalytics: Boolean = false
    var showOtaData: Boolean = false

    /**
     * Holds the analytics event text across rebuilds, because the Analytics field is recreated
     * each time and prefilled from here. It starts empty.
     */
    var analyticsEventName: String = ""
    /**
     * Exposed as a plain field to Java callers. The migration block's Raw data row reads it, and
     * its button passes code 2 to DebugActionsClickListener.
     */
    @JvmField var showRawData = false

    // The names the row listeners (SettingsActionListener, DebugActionListener) use.
    var showAdsSection: Boolean
        get() = showAds
        set(value) { showAds = value }
    var showAnalyticsSection: Boolean
        get() = showAnalytics
        set(value) { showAnalytics = value }
    /** Row 28 sits in the Tooltips section. */
    var showOnboardingSection: Boolean
        get() = showTooltips
        set(value) { showTooltips = value }
    /** The event "Send" logs: the text typed in the Analytics section. */
    val debugEvent: String get() = analyticsEventName

    /** Hears the "Debug Ping Me" request's outcome; only the log shows it. */
    val pingCallback: Callback = object : Callback {
        // A failure is only logged with the exception message; nothing in the menu changes.
        override fun onFailure(call: Call, e: IOException) {
            AppLog.warn("Debug PingMe", "failed [" + e.message + "]")
        }

        // Logs the HTTP status code and then closes the response, which OkHttp requires in order
        // to release the body and its connection.
        override fun onResponse(call: Call, response: Response) {
            AppLog.info("Debug PingMe", "response [" + response.code + "]")
            response.close()
        }
    }

    /**
     * Obtained from ConsentProvider when the fragment object is constructed, before any view
     * exists. The Ads section reads consentInfo and consentForm from it on each rebuild.
     */
    @JvmField val consentManager: ConsentManager = ConsentProvider.getConsentManager()
    val pendingActions: GdprConsent = GdprConsent()

    @Suppress("StringFormatInvalid")
    fun showMigrationDetails() {
        // Touch UpgradeProvider so its class is loaded.
        val uriMatcher: UriMatcher? = UpgradeProvider.uriMatcher

        // Shadows the fragment's context property with a non-null local and throws if the fragment
        // is detached.
        val context = context!!
        val currentAppPackage: String? = context.packageName
        val migrationDataList: ArrayList<MigrationRecord?> = ArrayList<MigrationRecord?>()

        AppLog.info(
            "UpgradeProvider",
            "App with package name $currentAppPackage is installed"
        )

        try {
            val databaseUri: Uri =
                Uri.parse("content://" + currentAppPackage + ".database" + "/status")

            // Requests ten named columns with no selection, selection arguments or sort order, so
            // every row is returned in the provider's order.
            val cursor: Cursor? = context.contentResolver.query(
                databaseUri,
                arrayOf("_id", "package_name", "app_name", "sps_city", "status", "name", "had_trial", "type", "endtime", "starttime"),
                null,
                null,
                null
            )

            // A null cursor leaves the list empty, and the section then reports 0 entries and N/A
            // times.
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    val id: Int = cursor.getInt(cursor.getColumnIndexOrThrow("_id"))
                    // package_name, app_name and sps_city are declared non-null, so a row with
                    // null in one of them throws here, and neither catch below handles that.
                    val packageName: String =
                        cursor.getString(cursor.getColumnIndexOrThrow("package_name"))
                    val appName: String = cursor.getString(cursor.getColumnIndexOrThrow("app_name"))
                    val spsCity: String = cursor.getString(cursor.getColumnIndexOrThrow("sps_city"))
                    val status: Int = cursor.getInt(cursor.getColumnIndexOrThrow("status"))
                    val name: String? = cursor.getString(cursor.getColumnIndexOrThrow("name"))
                    // had_trial is stored as an integer, and any non-zero value counts as true.
                    val hadTrial: Boolean = cursor.getInt(cursor.getColumnIndexOrThrow("had_trial")) != 0
                    val type: String? = cursor.getString(cursor.getColumnIndexOrThrow("type"))
                    val endTime: Long = cursor.getLong(cursor.getColumnIndexOrThrow("endtime"))
                    val startTime: Long = cursor.getLong(cursor.getColumnIndexOrThrow("starttime"))

                    val data: MigrationRecord = MigrationRecord(id, packageName, appName, spsCity, status, name, hadTrial, type, endTime, startTime)
                    migrationDataList.add(data)

                    AppLog.info(
                        "UpgradeProvider",
                        "Row: _id=" + id + ", package_name=" + packageName + ", appName=" + appName + ", spsCity=" + spsCity + ", " +
                                "status=" + status + ", name=" + name + ", free_trial=" + hadTrial + ", type=" + type + ", endtime=" + endTime +
                                ", starttime=" + startTime
                    )
                }
                cursor.close()
            }
        } catch (sex: SecurityException) {
            AppLog.error(
                "UpgradeProvider",
                "Permission denied. We cannot read from this database", sex
            )
        } catch (iae: IllegalArgumentException) {
            AppLog.warn(
                "UpgradeProvider",
                "Unknown URI or invalid column name. Provider may not exist for " + currentAppPackage
            )
        }

        AppLog.info(
            "UpgradeProvider",
            "Number of items in migrationDataList: " + migrationDataList.size
        )

        // Local state
        addLabel(
            "Current Phase: " + AdManagerHolder.lazyInstance.getPhase(),
            false
        )
        addLabel("Set Phase", true)
        // Phase buttons use DebugActionListener codes 24 to 26, and the user type buttons below
        // use 27 to 29.
        addButton(
            "Phase 4 (Reminder)",
            DebugActionListener(this, 24)
        )
        addButton(
            "Phase 5 (Sunset)",
            DebugActionListener(this, 25)
        )
        addButton(
            "Clear debug phase",
            DebugActionListener(this, 26)
        )

        addLabel(
            "Current Migration Type: " + AdManagerHolder.lazyInstance.getSubscriptionType(),
            false
        )
        addLabel("Set Migration User Type:", true)
        addButton(
            "Debug Free (Default)",
            DebugActionListener(this, 27)
        )
        addButton(
            "Debug Lifetime",
            DebugActionListener(this, 28)
        )
        addButton(
            "Debug Subscriber",
            DebugActionListener(this, 29)
        )

        addLabel(
            "remote popup key: " + RemoteConfig.instance()
                .getString("melvovio_migration_popup_trigger"), false
        )
        val popupManager: AdManagerHolder = AdManagerHolder.lazyInstance
        addLabel(
            "local user popup key: " + AdManagerHolder.getLastPopupRemoteCodeSeen(
                context
            ), false
        )
        addLabel(
            "should see popup: " + AdManagerHolder.lazyInstance.shouldShowPopup(requireContext()),
            false
        )

        // App access is derived here: true for every phase except PHASE_5.
        addLabel(
            "should have app access: " + (AdManagerHolder.lazyInstance.getPhase() != MigrationPhase.PHASE_5),
            false
        )
        // DebugActionsClickListener is a different class from DebugActionListener, with codes 0
        // and 1 here and 2 for the raw data toggle.
        addButton("Show Migration", DebugActionsClickListener(this, 0))
        addButton("Migrate", DebugActionsClickListener(this, 1))

        addLabel("Database", true)
        addLabel("content provider: " + ContentProviderInfo.info(context).toString(), false)
        addLabel("entries: " + migrationDataList.size, false)

        // skus and subscriptions grow together, with one entry each per record whose type is
        // non-null, so index i of both lists refers to the same record. The name added may still
        // be null.
        val skus: MutableList<String?> = ArrayList<String?>()
        val subscriptions: MutableList<String?> = ArrayList<String?>()
        var hasTrialUser: Boolean = false
        var isTrialActive: Boolean = false
        var gracePeriod: Boolean = false
        // MAX_VALUE and 0 are sentinels meaning no qualifying time has been seen yet, and both are
        // checked below to print N/A.
        var earliestStartTime: Long = Long.MAX_VALUE
        var latestEndTime: Long = 0

        // Example: records (hadTrial false, status 1, start 2000, end 9000) and (hadTrial true,
        // status 2, start 0, end 5000) give hasTrialUser true, isTrialActive true, gracePeriod
        // true, an earliest start of 2000 because the 0 start is ignored, and a latest end of
        // 9000. Entries are dereferenced with !!, so a null entry throws.
        for (data: MigrationRecord? in migrationDataList) {
            if (data!!.hadTrial) hasTrialUser = true
            if (data.status == 1) isTrialActive = true
            if (data.status == 2) gracePeriod = true
            if (data.type != null) {
                skus.add(data.name)
                subscriptions.add(data.type)
            }
            if (data.startTime != 0L && data.startTime < earliestStartTime) earliestStartTime =
                data.startTime
            if (data.endTime != 0L && data.endTime > latestEndTime) latestEndTime =
                data.endTime
        }

        val dateFormat: SimpleDateFormat =
            SimpleDateFormat("HH:mm dd/MM/yy", Locale.getDefault())
        val earliestDate: String =
            if (earliestStartTime != Long.MAX_VALUE) dateFormat.format(
                Date(
                    earliestStartTime
                )
            ) else "N/A"
        val latestDate: String =
            if (latestEndTime != 0L) dateFormat.format(Date(latestEndTime)) else "N/A"

        addLabel(
            "Ever had a trial: $hasTrialUser",
            false
        )
        addLabel("SKUs: $skus", false)
        addLabel("Sub types: $subscriptions", false)
        addLabel(
            "Status 1 (subscribed): $isTrialActive",
            false
        )
        addLabel("Status 2 (lapsed): $gracePeriod", false)
        addLabel("Earliest start time: $earliestDate", false)
        addLabel("Latest end time: $latestDate", false)

        // The spans appear only when at least one record has a non-zero start. If no record has a
        // non-zero end, latestEndTime stays 0, so the time until end becomes minus now and the
        // duration becomes minus the earliest start, both printed negative.
        if (earliestStartTime != Long.MAX_VALUE) {
            val timeSinceStart: Long = System.currentTimeMillis() - earliestStartTime
            // Turns negative once the latest end time has passed.
            val timeUntilEnd: Long = latestEndTime - System.currentTimeMillis()
            // Each span is split into whole days plus the remaining hours, minutes and seconds:
            // 90,061,000 ms gives 1 day, 1 hour, 1 minute, 1 second. TimeUnit truncates toward
            // zero, so -90,061,000 ms prints -1 for every part.
            val sinceStartTimeFormat: String = String.format(
                Locale.getDefault(),
                "%d days, %d hours, %d minutes, %d seconds",
                TimeUnit.MILLISECONDS.toDays(timeSinceStart),
                TimeUnit.MILLISECONDS.toHours(timeSinceStart) - TimeUnit.DAYS.toHours(
                    TimeUnit.MILLISECONDS.toDays(timeSinceStart)
                ),
                TimeUnit.MILLISECONDS.toMinutes(timeSinceStart) - TimeUnit.HOURS.toMinutes(
                    TimeUnit.MILLISECONDS.toHours(timeSinceStart)
                ),
                TimeUnit.MILLISECONDS.toSeconds(timeSinceStart) - TimeUnit.MINUTES.toSeconds(
                    TimeUnit.MILLISECONDS.toMinutes(timeSinceStart)
                )
            )
            val untilEndTimeFormat: String = String.format(
                Locale.getDefault(),
                "%d days, %d hours, %d minutes, %d seconds",
                TimeUnit.MILLISECONDS.toDays(timeUntilEnd),
                TimeUnit.MILLISECONDS.toHours(timeUntilEnd) - TimeUnit.DAYS.toHours(
                    TimeUnit.MILLISECONDS.toDays(timeUntilEnd)
                ),
                TimeUnit.MILLISECONDS.toMinutes(timeUntilEnd) - TimeUnit.HOURS.toMinutes(
                    TimeUnit.MILLISECONDS.toHours(timeUntilEnd)
                ),
                TimeUnit.MILLISECONDS.toSeconds(timeUntilEnd) - TimeUnit.MINUTES.toSeconds(
                    TimeUnit.MILLISECONDS.toMinutes(timeUntilEnd)
                )
            )
            // Measured from the earliest start to the latest end, which may come from different
            // records.
            val duration: Long = latestEndTime - earliestStartTime
            val durationFormat: String = String.format(
                Locale.getDefault(),
                "%d days, %d hours, %d minutes, %d seconds",
                TimeUnit.MILLISECONDS.toDays(duration),
                TimeUnit.MILLISECONDS.toHours(duration) - TimeUnit.DAYS.toHours(
                    TimeUnit.MILLISECONDS.toDays(duration)
                ),
                TimeUnit.MILLISECONDS.toMinutes(duration) - TimeUnit.HOURS.toMinutes(
                    TimeUnit.MILLISECONDS.toHours(duration)
                ),
                TimeUnit.MILLISECONDS.toSeconds(duration) - TimeUnit.MINUTES.toSeconds(
                    TimeUnit.MILLISECONDS.toMinutes(duration)
                )
            )

            addLabel("Time since start: $sinceStartTimeFormat", false)
            addLabel("Time until end: $untilEndTimeFormat", false)
            addLabel("Duration: $durationFormat", false)
        }

        addLabel("Raw data: ", true)
        addButton(
            if (this.showRawData) "Hide" else "Show",
            DebugActionsClickListener(this, 2)
        )
        // Raw rows print each record's toString, indented by two spaces, in the order the cursor
        // returned them.
        if (this.showRawData) {
            for (data: MigrationRecord? in migrationDataList) {
                addLabel("  " + data.toString(), false)
            }
        }
    }
}
