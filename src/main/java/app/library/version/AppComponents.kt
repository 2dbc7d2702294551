/*
 * Acts as one callback object for many unrelated interfaces, and what each method does depends on
 * the untyped target it holds. Every interface method casts target to the type that method
 * expects, so an instance must be built with the right target for the callbacks it will receive,
 * or the cast throws a ClassCastException. Window insets also branch on kind. subscribeAnalytics
 * registers a second instance whose target is the observer, and onMessageTriggered later forwards
 * messages to it. The companion holds a shared instance that is created lazily.
 */
package app.library.version

import app.debug.AboutFragment
import android.content.Context
import android.content.res.Resources
import android.graphics.Rect
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import appcontext.ContextProvider
import async.TaskScheduler
import balloon.BalloonViews
import com.applovin.impl.sdk.ad.h_2
import navview.NavigationView
import com.google.android.ump.ConsentInformation
import com.melvovio.analytics.AnalyticsManager
import connector.ConnectorCallback
import interstitial.ConsentListener
import diagnostics.DebugLog
import dispatch.RuntimeSenderFactory
import drawable.DrawableResource
import encoder.StreamEncoder as DataEncoder
import events.RxBridge
import factories.CompositeProvider
import flow.MigrationPhase
import holder.ResourceHolder
import inject.InstanceProvider
import json.JsonEncoder
import json.JsonEncoderContext
import loadbalancer.MessageListener
import loadbalancer.ServiceNode
import loading.LoadOptions
import loading.Resolver
import logging.AppLog
import app.galsatro.DataListener
import city.metro.CityMetroData
import city.metro.CityServiceProvider
import pool.ArrayBufferPool
import scope.ScopedProvider as Scope
import sessions.SessionEvent
import sessions.SessionPayloadTransform
import sheet.EdgeCallback
import sheet.SheetDialog
import streams.Subscribable
import support.SupportCallback
import timing.Throttle
import app.transform.Transformer
import transport.EventPriority
import transport.PayloadEncoding
import transport.SenderFactory
import transport.TransportEvent
import comms.MapUpdateChecker
import app.viewmodel.StateViewModel
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.io.StringWriter

/**
 * target is untyped and can be reassigned after construction; kind picks the branch in
 * onApplyWindowInsets, where 9 takes the sheet dialog path and any other value takes the
 * navigation view path.
 */
class AppComponents(
    @JvmField var target: Any?,
    @JvmField val kind: Int,
) : Resolver, OnApplyWindowInsetsListener, DataEncoder, SupportCallback,
Transformer, Subscribable, ConnectorCallback, ConsentListener, DataListener, MessageListener {
    /** Holds the listener an emitter is wrapped in (HelpDialogTask.setListener). */
    @JvmField var listenerHolder: Any? = engine.ListenerHolder()

    companion object {
        @Volatile
        @JvmField
        var volatileInstance: AppComponents? = null

        @JvmField
        var primaryInstance: AppComponents? = null

        @JvmField
        var instance: AppComponents? = null

        // Creates the shared instance on the first call with kind 15 and a null target, then
        // returns that same object on later calls unless instance is reassigned.
        @JvmStatic
        fun getInstance(): AppComponents {
            var instance = this.instance

            if (instance == null) {
                instance = AppComponents(15, false)
                this.instance = instance
            }

            return instance
        }
    }

    /**
     * Consent handling resumes the fragment here and also in onConsentError, so the fragment
     * continues whether the update succeeded or failed.
     */
    override fun onConsentInfoUpdated(information: ConsentInformation) {
        AppLog.debug("n", "onConsentHandled [$information]")
        (target as AboutFragment).continueAfterConsent()
    }

    override fun onConsentFormReady(information: ConsentInformation) {
        AppLog.debug("n", "onConsentFormReady [$information]")
        // The form is shown only when one is available, with this instance passed to showForm;
        // activity!! throws if the fragment has no activity.
        if (information.isConsentFormAvailable) {
            val aboutFragment = target as AboutFragment
            aboutFragment.consentManager.showForm(aboutFragment.activity!!, this)
        }
    }

    override fun transform(r: ResourceHolder?, options: LoadOptions?): ResourceHolder? {
        // A null holder gives null; otherwise the holder is wrapped with target cast to a nullable
        // Resources.
        return if (r == null) null else DrawableResource(target as Resources?, r)
    }

    /**
     * Logs the reason under the checker's tag and sets the view model flag to false, while
     * onDataFailed sets the same flag to true and logs an analytics event.
     */
    override fun onDataLoaded(str: String) {
        AppLog.error((target as MapUpdateChecker).tag as String, "map Update Failed reason $str")
        val mainViewModel = (target as MapUpdateChecker).sharedViewModel_ as StateViewModel
        mainViewModel.getIsFavorite().value = false
    }

    override fun subscribeAnalytics(observer: MigrationPhase) {
        DebugLog.debug(
            "Subscribing to analytics events."
        )


        val app = (target as RxBridge).connector
        // The new instance of kind 22 carries the observer as its target, so messages on the
        // registered "fiam" connection reach its onMessageTriggered and are forwarded to the
        // observer; the returned handle is stored on the bridge.
        val listener = AppComponents(22, false)
        listener.target = observer

        (target as RxBridge).handle = app.registerListener("fiam", listener)
    }

    override fun onConsentError(privacyAndMarketingConsentError: Exception) {
        AppLog.debug("n", "onConsentError [${privacyAndMarketingConsentError.message}]")
        (target as AboutFragment).continueAfterConsent()
    }

    /**
     * Kind 7 gets Throttle(500L) as its target, and every other kind gets an empty HashSet.
     */
    constructor(kind: Int): this(if (kind == 7) Throttle(500L) else HashSet<Any?>(), kind)

    constructor(context: Context): this(ContextProvider(context), 2)

    /**
     * Leaves target null, to be set afterwards, as subscribeAnalytics does.
     */
    constructor(kind: Int, marker: Boolean): this(null, kind)

    /**
     * Needs a CityMetroData target and throws IllegalStateException when it is null; the three
     * base providers use selectors 0, 2 and 1 on the same data, and each balloon provider combines
     * those same three with its own selector.
     */
    fun buildGraph(): BalloonViews {
        var metroData = target as CityMetroData?

        if (metroData == null) {
            throw IllegalStateException("${CityMetroData::class.java.canonicalName} must be set")
        }

        val graph = BalloonViews()

        graph.stationsProvider = Scope.scoped(CityServiceProvider(metroData, 0))
        graph.typefaceProvider = Scope.scoped(CityServiceProvider(metroData, 2))
        graph.flagProvider = CityServiceProvider(metroData, 1)
        // The base providers must be assigned first because the composites read them back from
        // graph, and a null field would make these casts throw.
        graph.stationBalloon = Scope.scoped(CompositeProvider(graph.stationsProvider as InstanceProvider, graph.typefaceProvider as InstanceProvider, graph.flagProvider as CityServiceProvider, 2))
        graph.lineBalloon = Scope.scoped(CompositeProvider(graph.stationsProvider as InstanceProvider, graph.typefaceProvider as InstanceProvider, graph.flagProvider as CityServiceProvider, 3))
        graph.infoBalloon = Scope.scoped(CompositeProvider(graph.stationsProvider as InstanceProvider, graph.typefaceProvider as InstanceProvider, graph.flagProvider as CityServiceProvider, 0))
        graph.routeBalloon = Scope.scoped(CompositeProvider(graph.stationsProvider as InstanceProvider, graph.typefaceProvider as InstanceProvider, graph.flagProvider as CityServiceProvider, 1))

        return graph
    }

    /**
     * Copies the whole stream into the file through a pooled 65536-byte buffer; the result is true
     * only if every write and the first close succeed, and any IOException yields false and is
     * logged only when debug logging is on.
     */
    override fun encodeStream(data: Any, file: File, options: LoadOptions): Boolean {
        val stream = data as InputStream
        val byteArrayPool = target as ArrayBufferPool
        // Copy the stream into the file through a pooled buffer
        val buffer = byteArrayPool.acquire(ByteArray::class.java, 65536) as ByteArray
        var success = false
        var fos: OutputStream? = null
        try {
            fos = FileOutputStream(file)
            while (true) {
                val read = stream.read(buffer)
                // A read of -1 marks the end of the stream.
                if (read == -1) {
                    break
                }
                fos.write(buffer, 0, read)
            }
            fos.close()
            success = true
        } catch (e: IOException) {
            if (Log.isLoggable("StreamEncoder", Log.DEBUG)) {
                Log.d("StreamEncoder", "Failed to encode data onto the OutputStream", e)
            }
        } finally {
            // Closing again here covers the failure path, and errors from this close are ignored.
            if (fos != null) {
                try {
                    fos.close()
                } catch (ignored: IOException) {
                }
            }
            // The buffer goes back to the pool on every path, whether the copy succeeded or
            // failed.
            byteArrayPool.release(buffer)
        }
        return success
    }

    override fun onDataFailed() {
        val mainViewModel = (target as MapUpdateChecker).sharedViewModel_ as StateViewModel
        mainViewModel.getIsFavorite().value = true

        val bundle = Bundle()
        bundle.putBoolean("has_new_version", true)
        AnalyticsManager.getInstance().logEvent("OTA_Check", bundle)
    }

    /**
     * Builds a fresh encoder context over a StringWriter from the encoder's settings; IOExceptions
     * are swallowed, so on failure whatever was written so far is returned.
     */
    fun toJson(`object`: Any?): String {
        val writer = StringWriter()
        try {
            val encoder = target as JsonEncoder
            val adapter = JsonEncoderContext(writer, encoder.objectEncoders, encoder.valueEncoders, encoder.fallbackEncoder, encoder.ignoreNulls)
            adapter.add(`object`)
            adapter.close()
            adapter.writer.flush()
        } catch (ignored: IOException) {
        }
        return writer.toString()
    }

    fun sendSessionEvent(event: SessionEvent) {
        // Gets the sender factory from the scheduler, builds a JSON sender under a fixed name with
        // a transform bound to this instance, and schedules the event at default priority.
        val factory = (target as TaskScheduler).get() as SenderFactory
        val encoding = PayloadEncoding("json")
        val transform = SessionPayloadTransform(this, 0)
        (factory as RuntimeSenderFactory).createSender(
            "FIREBASE_APPQUALITY_SESSION",
            encoding,
            transform
        ).schedule(
            TransportEvent(event, EventPriority.DEFAULT, null), h_2(19)
        )
    }

    fun setEnabled(isOpen: Boolean) {
        val node = target as ServiceNode
        // Stores the flag in the node's preferences under the node's own key.
        node.preferences.putFlag(node.key, isOpen)
    }

    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        when (kind) {
            9 -> {
                val dialog = target as SheetDialog
                // Any earlier edge callback is removed before one is built from the new insets, so
                // only the latest stays registered, and the contains check stops it from being
                // added twice.
                val previousInsets = dialog.edgeCallback
                if (previousInsets != null) {
                    dialog.behavior.Y.remove(previousInsets)
                }
                if (insets != null) {
                    val callback = EdgeCallback(dialog.sheet, insets)
                    dialog.edgeCallback = callback
                    callback.applyToWindow(dialog.window)
                    val observers = dialog.behavior.Y
                    if (!observers.contains(callback)) {
                        observers.add(callback)
                    }
                }
                // This path returns the insets unconsumed, so child views still receive them.
                return insets
            }
            else -> {
                // Creates the inset rect lazily on first use, then fills it with the four system
                // window insets.
                if ((target as NavigationView).c_3 == null) {
                    (target as NavigationView).c_3 = Rect()
                }
                (target as NavigationView).c_3.set(insets!!.systemWindowInsetLeft,
                    insets.systemWindowInsetTop,
                    insets.systemWindowInsetRight,
                    insets.systemWindowInsetBottom)
                // Pad the menu views for the new system insets
                val presenter = (target as NavigationView).k
                val systemWindowInsetTop = insets.systemWindowInsetTop
                // The top padding is recomputed only when the top inset changes. It is zero when
                // the header has children or behindStatusBar is false; otherwise it equals the
                // inset, so with no header, behindStatusBar true and a top inset of 63, the
                // padding is 63.
                if (presenter.topInset != systemWindowInsetTop) {
                    presenter.topInset = systemWindowInsetTop
                    val topPadding = if (presenter.header.childCount > 0 || !presenter.behindStatusBar) 0 else presenter.topInset
                    presenter.menuView.setPadding(0, topPadding, 0, presenter.menuView.paddingBottom)
                }
                // The bottom padding always follows the current bottom inset, whether or not the
                // top one changed.
                presenter.menuView.setPadding(0, presenter.menuView.paddingTop, 0, insets.systemWindowInsetBottom)
                ViewCompat.dispatchApplyWindowInsets(presenter.header, insets)
                (target as NavigationView).setWillNotDraw(!insets.hasSystemWindowInsets() || (target as NavigationView).b == null)
                // Schedules a redraw on the next animation frame so the new insets are drawn.
                ViewCompat.postInvalidateOnAnimation(target as NavigationView)
                // Consumes the system insets so they are not passed on any further.
                return insets.consumeSystemWindowInsets()
            }
        }
    }

    override fun onMessageTriggered(i: Int, bundle: Bundle) {
        // Only message code 2 is handled, and its "events" string, which may be null, is emitted
        // to the observer target; other codes are ignored.
        when(i) {
            2 -> {
                val eventsJson = bundle.getString("events")
                (target as MigrationPhase).emit(eventsJson)
            }
        }
    }
}
