/*
 * Serves as a single callback object for many unrelated interfaces, with the integer tag choosing,
 * inside each interface method, how the target is cast and which action runs. A creator pairs a
 * target with a tag, and a method works only with the tag and target type it expects, because the
 * target is cast without checks and a mismatch throws ClassCastException. Several methods ignore
 * the tag and assume one fixed target type. setListener builds a further instance with tag 11
 * around an emitter, so instances can wrap one another.
 */
package firebase.sessions.state

import android.Manifest
import android.content.Context
import android.location.Location
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.AutoCompleteTextView
import androidx.activity.result.ActivityResultCallback
import androidx.arch.core.util.Function
import androidx.core.app.ActivityCompat
import androidx.core.os.CancellationSignal
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.accessibility.AccessibilityManagerCompat
import androidx.core.view.inputmethod.InputConnectionCompat
import androidx.core.view.inputmethod.InputContentInfoCompat
import androidx.fragment.app.FragmentResultListener
import app.fragmentops.SpecialEffectsController
import com.applovin.impl.tl
import com.google.android.gms.appset.AppSetIdInfo
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.firebase.crashlytics.CrashlyticsRegistrar
import com.google.firebase.crashlytics.internal.CrashlyticsNativeComponentDeferredProxy
import com.google.firebase.crashlytics.internal.CrashlyticsRemoteConfigListener
import com.google.firebase.crashlytics.internal.RemoteConfigDeferredProxy
import com.google.firebase.crashlytics.internal.common.SessionReportingCoordinator
import com.google.firebase.crashlytics.internal.common.Utils
import com.google.firebase.crashlytics.internal.concurrency.CrashlyticsWorker
import com.google.firebase.inappmessaging.FirebaseInAppMessagingRegistrar
import com.google.firebase.inappmessaging.display.FirebaseInAppMessagingDisplayRegistrar
import com.inmobi.media.J0_2
import com.inmobi.media.K0_2
import com.melvovio.subscription.library.SubscriptionTermsActivity
import app.dialog.AlertDialogBuilder
import app.library.version.AppComponents
import com.melvovio.isubway.R
import app.map2.MapFragment
import app.transit.ClusterPair
import app.viewmodel.RouteViewModel
import campaign.CampaignMessage
import campaigns.CampaignsResponse
import components.ComponentCreator
import container.ComponentLookup
import logging.AppLog
import delivery.EventTransport
import dropdown.DropdownMenu
import emission.Emitter
import engine.ConnectorHolder
import engine.DisplayCallbacks
import engine.ListenerHolder
import engine.TestDeviceTracker
import engine.TriggerRegistry
import fiam.MessagingController
import fiam.TriggerCondition
import flowable.EmitterSource
import functions.ValueConsumer
import inject.ProviderHandler
import inject.ValueProvider
import app.util2.checkLocationAndSearch
import app.util2.checkLocationForFragment
import logging.Logging
import model.TriggeredMessage
import permissions.PermissionHelper
import search.SearchEvents
import routing.RoutingGraph
import textinput.ViewChecks
import transport.EventPriority
import transport.PayloadSender
import transport.TransportEvent
import logging.AppLog as TraceLogger
import java.util.concurrent.CountDownLatch

/** Shared callback that runs the behaviour selected by [tag] on its [target]. */
class HelpDialogTask(val target: Any?, val tag: Int) : PayloadSender, OnApplyWindowInsetsListener,
    EmitterSource<Any?>, ComponentCreator<Any?>, OnSuccessListener<Any?>, ProviderHandler<Any?>, ValueConsumer<Any?>,
    InputConnectionCompat.OnCommitContentListener, FragmentResultListener, CancellationSignal.OnCancelListener,
    Function<Any?, Any?>, Continuation<Any?, Any?>, com.vungle.ads.internal.j_2,
    AccessibilityManagerCompat.TouchExplorationStateChangeListener, ActivityResultCallback<Any?>, Runnable {

    /** Tag 6 (About > Help, on the main thread): the help dialog on the target activity, closed with OK. */
    override fun run() {
        // Any other tag makes run do nothing, so a Runnable built with a different tag has no
        // effect.
        if (tag == 6) {
            val context = target as Context
            val dialog = AlertDialogBuilder(context, 0)
            dialog.prepare()
            dialog.setTitle(context.getString(R.string.help_title))
            dialog.setMessage(context.getString(R.string.help_text))
            dialog.setOnConfirm(null)
            dialog.show()
        }
    }

    /**
     * The tag is not consulted; the raw bytes are wrapped in a default-priority event and handed
     * to the target transport for scheduling.
     */
    override fun sendPayload(bs: ByteArray) {
        val a_ = TransportEvent(bs, EventPriority.DEFAULT, null)
        (target as EventTransport).schedule(a_, com.applovin.impl.sdk.ad.h_2(19))
    }

    /**
     * Tag 2 shows a triggered in-app message, tag 7 refreshes the contextual trigger events, and
     * every other tag updates test-device state from a campaign fetch.
     */
    override fun accept(value: Any?) {
        when (tag) {
            2 -> {
                val triggered = value as TriggeredMessage
                val controller = target as MessagingController
                val display = controller.messageDisplay
                if (display != null) {
                    val message = triggered.message
                    val factory = controller.callbacksFactory
                    // The display callbacks are built fresh for each shown message from the
                    // factory's shared collaborators, plus the message and the event that
                    // triggered it.
                    display.displayMessage(
                        message,
                        DisplayCallbacks(
                            factory.impressionStore,
                            factory.clock,
                            factory.schedulers,
                            factory.rateLimiter,
                            factory.rateLimit,
                            factory.metricsLogger,
                            factory.dataCollection,
                            message,
                            triggered.triggeringEvent
                        )
                    )
                }
            }
            7 -> {
                val response = value as CampaignsResponse
                val registry = target as TriggerRegistry
                // The set drops duplicate names across campaigns and conditions; two campaigns
                // triggered by the same event contribute one entry.
                val set = HashSet<String>()
                val iterator = response.messages().iterator()
                while (iterator.hasNext()) {
                    @Suppress("UNCHECKED_CAST")
                    for (condition in (iterator.next() as CampaignMessage).triggeringConditions() as Iterable<TriggerCondition>) {
                        // TextUtils.isEmpty also treats null as empty, so conditions with a null
                        // or blank event name are skipped.
                        if (!TextUtils.isEmpty(condition.event().name())) {
                            set.add(condition.event().name())
                        }
                    }
                }
                // The warning is written only above 50 distinct names: 51 names log it, 50 do not.
                if (set.size > 50) {
                    Logging.logWarning("Too many contextual triggers defined - limiting to 50")
                }
                Logging.logDebug("Updating contextual triggers for the following analytics events: $set")
                registry.eventsHandle.registerEvents(set)
            }
            else -> {
                val response = value as CampaignsResponse
                val tracker = target as TestDeviceTracker
                // Once the device is marked as a test device, later fetches change nothing here.
                if (!tracker.isTestDevice) {
                    val freshInstall = tracker.isFreshInstall
                    val preferences = tracker.preferences
                    // Short-circuiting means the counter grows only while the fresh-install flag
                    // is set; on the fetch where it goes from 4 to 5 the flag is cleared in memory
                    // and in preferences, so it stops counting.
                    if (freshInstall && ++tracker.fetchCount >= 5) {
                        tracker.isFreshInstall = false
                        preferences.setBoolean("fresh_install", false)
                    }
                    // Mark the device as a test device once any test campaign is received.
                    val iterator = response.messages().iterator()
                    // The loop returns as soon as the messages run out, so an empty response or
                    // one with no test campaign leaves the device unmarked; the first campaign
                    // reporting isTestCampaign exits to the marking below.
                    do {
                        if (!iterator.hasNext()) {
                            return
                        }
                    } while (!(iterator.next() as CampaignMessage).isTestCampaign())
                    tracker.isTestDevice = true
                    preferences.setBoolean("test_device", true)
                    Logging.logWarning("Setting this device as a test device")
                }
            }
        }
    }

    /**
     * Tag 0 encodes a session event with the shared encoder, logs the string at debug level and
     * returns its UTF-8 bytes; any other tag delegates to a static helper given the target and the
     * input.
     */
    override fun apply(obj: Any?): Any? {
        when (tag) {
            0 -> {
                val event = obj as SessionEvent
                val s = SessionEvents.SESSION_EVENT_ENCODER.encode(event)
                Log.d("EventGDTLogger", "Session Event: $s")

                // Encode as string and transform to byte array.
                return s.toByteArray(Charsets.UTF_8)
            }
            else -> return com.applovin.impl.sdk.ad.b_2.V(target as com.applovin.impl.sdk.ad.e_2, obj as tl)
        }
    }

    /**
     * Tag 9 resolves the provider at once with get and stores the result on the holder, while tag
     * 18 and every other tag pass the unresolved provider to a deferred-proxy helper.
     */
    override fun handle(provider: ValueProvider<Any?>) {
        when (tag) {
            9 -> (target as ConnectorHolder).instance = provider.get()
            18 -> CrashlyticsNativeComponentDeferredProxy.b(target as CrashlyticsNativeComponentDeferredProxy, provider)
            else -> RemoteConfigDeferredProxy.a(target as CrashlyticsRemoteConfigListener, provider)
        }
    }

    /**
     * Ignores the tag and installs, on the target's listener holder, a new instance with tag 11
     * that wraps the emitter; a holder of another type throws on the cast.
     */
    override fun setListener(emitter: Emitter<Any?>) {
        val components = target as AppComponents
        (components.listenerHolder as ListenerHolder).listener = HelpDialogTask(emitter, 11)
    }

    /**
     * Tags 3 and 5 send the lookup to the in-app messaging and in-app messaging display registrar
     * helpers; any other tag goes to the Crashlytics registrar.
     */
    override fun getComponents(value: ComponentLookup): Any? = when (tag) {
        3 -> FirebaseInAppMessagingRegistrar.a(target as FirebaseInAppMessagingRegistrar, value)
        5 -> FirebaseInAppMessagingDisplayRegistrar.a(target as FirebaseInAppMessagingDisplayRegistrar, value)
        else -> CrashlyticsRegistrar.a(target as CrashlyticsRegistrar, value)
    }

    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        // Add a padding to the top of the activity to account for the status bar.
        (target as SubscriptionTermsActivity).apply {
            // Both values come from the system-bar insets, but only the top is applied as padding;
            // insets of 63 top and 126 bottom give a top padding of 63 and none at the bottom.
            val statusBarHeight = insets.getInsets(WindowInsetsCompat.Type.systemBars()).top
            val navigationBarHeight = insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom

            TraceLogger.log("SubscriptionTermsActivity",
                "setOnApplyWindowInsetsListener [$statusBarHeight] [$navigationBarHeight]" )

            // Padding is applied once either inset is non-zero, and the listener is then removed
            // from binding so later inset changes leave it alone; with both insets zero the
            // listener stays and runs again on the next dispatch.
            if (statusBarHeight != 0 || navigationBarHeight != 0) {
                binding.setPadding(0, statusBarHeight, 0, 0)
                TraceLogger.log("SubscriptionTermsActivity",
                    "setOnApplyWindowInsetsListener set" )

                binding.setOnApplyWindowInsetsListener(null)
            }
        }
        return insets
    }

    /**
     * Ignores the tag and hands cancellation to a static helper on the target operation.
     */
    override fun onCancel() {
        SpecialEffectsController.Operation.a(target as SpecialEffectsController.Operation)
    }

    override fun onCommitContent(inputContentInfoCompat: InputContentInfoCompat, i: Int, bundle: Bundle?): Boolean {
        return app.fragmentops.CommitContent.a(target as android.view.View, inputContentInfoCompat, i, bundle)
    }

    /**
     * The target must be a function of the request key and result bundle, and both are passed to
     * it unchanged.
     */
    override fun onFragmentResult(requestKey: String, result: Bundle) {
        @Suppress("UNCHECKED_CAST")
        (target as (String, Bundle) -> Unit)(requestKey, result)
    }

    override fun onImpression(v: View?) {
        when (tag) {
            24 -> com.vungle.ads.u_2.d(target as com.vungle.ads.u_2, v)
            else -> com.vungle.ads.G_2.a(target as com.vungle.ads.G_2, v)
        }
    }

    /**
     * Tags 4 and 26 delegate to helpers on their targets; any other tag treats the result as a
     * nullable location and tries to start a route from the nearest station.
     */
    override fun onSuccess(x: Any?) {
        val owner = target
        when (tag) {
            4 -> K0_2.a(owner as J0_2, x)
            26 -> com.vungle.ads.internal.platform.a_2.b(owner as com.vungle.ads.internal.platform.a_2, x as AppSetIdInfo)
            else -> {
                val it = x as Location?
                if (it != null) {
                    val viewModel = owner as RouteViewModel
                    val loadState = viewModel.getRouteConfig().value as RoutingGraph?
                    val nearStation = loadState?.nearestCluster(it.latitude, it.longitude)
                    if (nearStation != null) {
                        // uda ada nearby ste
                        AppLog.log("g", "get here from nearest station")
                        val selection = viewModel.getSelectionCopy()
                        val area = selection.from
                        // If only an origin was chosen, it is moved to the destination before the
                        // nearest station becomes the origin: from A with no destination becomes
                        // from nearest to A.
                        if (area != null && selection.to == null) {
                            selection.to = area
                        }

                        val id = nearStation.id
                        selection.from = ClusterPair(id)

                        // update target selection to prev ste
                        val previous = selection.to
                        if (previous == null || id != previous.id) {
                            AppLog.log("g", "get here adding nearest to cluster state")
                            viewModel.getRouteSelection().postValue(selection)
                            return
                        }
                        AppLog.log("g", "get here current station is nearest, check elsewhere")
                    }
                }
                // Reached with a null location, no loaded route graph, no nearby cluster, or a
                // nearest station that is already the destination; in each case a route search
                // request is fired.
                AppLog.log("g", "get here fallback to search")

                // cari jalan aja
                SearchEvents.shared.requests.trigger()
            }
        }
    }

    /**
     * Called when the touch exploration is enabled state is changed.
     *
     * @param enabled `true` if touch exploration is enabled, `false` if it is disabled.
     */
    override fun onTouchExplorationStateChanged(enabled: Boolean) {
        // Ignores the tag; the icon gets value 2, not important for accessibility, while touch
        // exploration is on and 1, important, when it is off, but only when a text field exists
        // and is not editable.
        with (target as DropdownMenu) {
            val autoCompleteTextView: AutoCompleteTextView? = with(this) {
                autoComplete
            }
            if (autoCompleteTextView != null && !ViewChecks.isEditable(autoCompleteTextView)) {
                ViewCompat.setImportantForAccessibility(
                    iconView,
                    if (enabled) 2 else 1
                )
            }
        }
    }

    /**
     * Tags 20, 21 and 22 pass the task to a coordinator helper, a latch utility and a runnable
     * helper; any other tag treats the target as a success continuation.
     */
    override fun then(task: Task<Any?>): Any? = when (tag) {
        20 -> SessionReportingCoordinator.b(target as SessionReportingCoordinator, task)
        21 -> Utils.a(target as CountDownLatch, task)
        22 -> CrashlyticsWorker.d(target as Runnable, task)
        else -> CrashlyticsWorker.e(target as SuccessContinuation<*, *>, task)
    }

    /**
     * Ignores the tag; a permission missing from the result map counts as denied.
     */
    override fun onActivityResult(result: Any?) {
        // Handle Permission granted/rejected
        @Suppress("UNCHECKED_CAST")
        val permissions: Map<String, Boolean> = result as Map<String, Boolean>
        val granted: Boolean = permissions[Manifest.permission.ACCESS_FINE_LOCATION] ?: false
        val coarseLocation: Boolean =
            permissions[Manifest.permission.ACCESS_COARSE_LOCATION] ?: false
        // A fine or a coarse grant runs the same location check; the denial path runs only when
        // neither is granted and the fragment still has an activity, and otherwise nothing
        // happens.
        if (granted == true) {
            // Precise location access granted.

            // get last location & calculate nearest station if any
            (target as MapFragment).checkLocationForFragment(
                (target as MapFragment).routeViewModel,
                (target as MapFragment).clusterViewModel
            )

        } else if (coarseLocation == true) {
            // Only approximate location access granted.

            // get last location & calculate nearest station if any
            (target as MapFragment).checkLocationForFragment(
                (target as MapFragment).routeViewModel,
                (target as MapFragment).clusterViewModel
            )
        } else if ((target as MapFragment).activity != null) {
            // No location access granted.
            val showRationale =
                ActivityCompat.shouldShowRequestPermissionRationale(
                    (target as MapFragment).activity!!,
                    Manifest.permission.ACCESS_FINE_LOCATION
                )

            // A false rationale result stores neveragain as true in the LOCATION preferences; the
            // location-and-search fallback below runs whether or not the flag was stored.
            if (!showRationale) {
                PermissionHelper.PermissionHelperFactory.get((target as MapFragment).requireContext())

                val context: Context = (target as MapFragment).context!!
                val sharedPref = context.getSharedPreferences("LOCATION", Context.MODE_PRIVATE).edit()
                sharedPref.putBoolean("neveragain", true)
                // apply updates the preferences in memory at once but writes to disk in the
                // background, so the disk write may not be finished when the search below starts.
                sharedPref.apply()
            }

            checkLocationAndSearch(
                (target as MapFragment).activity!!,
                (target as MapFragment).routeViewModel,
                (target as MapFragment).clusterViewModel
            )
        }
    }
}
