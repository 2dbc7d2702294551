/*
 * Runs one deferred job on whatever thread executes it, choosing the job by taskType in a single
 * when and casting target and payload to the types that job expects. The three constructor values
 * are fixed and read by every branch, so a kind paired with the wrong objects fails with a cast
 * exception at run time. The map (5) and network (6) jobs install the bundle when needed, read it,
 * log timing, then hand the text on; kind 6 passes it to a further load task on a new
 * single-thread executor. Kinds 9 and up, and the else branch, only cast and forward to static
 * methods.
 */
package app.async2

import logging.AppLog

import android.app.ApplicationExitInfo
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Process
import android.os.StrictMode
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.viewpager2.widget.ViewPager2
import app.support.MultiRoleHandler
import app.dispatch.FreeTrialPresenter
import app.dispatch.PurchaseDialogFragment
import logging.AppLog as TraceLogger
import app.galsatro.AdLoader
import app.galsatro.BundleRepository
import app.galsatro.DataListener
import app.galsatro.MapFileListener
import app.galsatro.OtaUpdater
import app.map.MapManager
import app.viewmodel.RouteViewModel
import data.CallbackHolder
import comms.MapUpdateChecker
import app.library.version.AppComponents
import config.Action
import app.map.load.MapLoadTask as ViewModelTask
import com.inmobi.ads.AdMetaInfo
import com.inmobi.ads.InMobiBanner
import com.inmobi.media.A4_2
import com.inmobi.media.B6
import com.inmobi.media.G0_2
import com.inmobi.media.Gb
import com.inmobi.media.H1_2
import com.inmobi.media.Kb
import com.inmobi.media.N0_2
import com.inmobi.media.N1_2
import com.inmobi.media.S9
import com.inmobi.media.V6
import com.inmobi.media.X0_2
import com.inmobi.media.X5
import com.inmobi.media.Y1_2
import com.inmobi.media.b2_2
import com.inmobi.media.h1_2
import com.inmobi.media.i1_2
import com.inmobi.media.i5_2
import com.inmobi.media.ja
import com.inmobi.media.k0_2
import com.inmobi.media.k3_2
import com.inmobi.media.kc
import com.inmobi.media.ma
import com.inmobi.media.qb
import com.melvovio.svg.library.MelvovioMapView
import java.lang.ref.WeakReference
import java.util.concurrent.Callable
import java.util.concurrent.Executor
import java.util.concurrent.Executors

/**
 * Runnable that performs one of several deferred actions, chosen by [taskType],
 * on the given [target] and [payload].
 */
class MapLoadTask(
    val taskType: Int,
    val target: Any?,
    val payload: Any?,
) : Runnable {

    /**
     * Kinds 0–28 each have a branch; any other value, including negatives, falls to the else
     * branch.
     */
    override fun run() {
        when (taskType) {
            0 -> {
                // Kind 0: applies target's thread priority and, when present, its StrictMode
                // policy to the current thread before running payload, so the Runnable runs under
                // those settings.
                target as Logger2
                Process.setThreadPriority(target.threadPriority)
                target.threadPolicy?.let { StrictMode.setThreadPolicy(it) }
                (payload as Runnable).run()
            }
            1 -> {
                target as Callable<*>
                payload as AppComponents
                // Kind 1: the Callable's result, or the exception it throws, is delivered to the
                // FragmentState held in payload.target instead of being returned.
                val deferred = payload.target as FragmentState
                try {
                    deferred.set(target.call())
                } catch (e: Exception) {
                    deferred.setException(e)
                }
            }
            2 -> {
                target as PurchaseDialogFragment
                // Kind 2: with no activity the index is left unchanged and only a log line is
                // written.
                if (target.activity == null) {
                    TraceLogger.log("v", "pager scroll stopped")
                } else {
                    // Advances the page and wraps: with 3 features, index 2 becomes 3 and is reset
                    // to 0. The index moves even when payload is null; only the smooth scroll is
                    // skipped.
                    target.selectedIndex++
                    if (target.selectedIndex == target.features.size) {
                        target.selectedIndex = 0
                    }
                    (payload as ViewPager2?)?.setCurrentItem(target.selectedIndex, true)
                }
            }
            3 -> {
                target as FreeTrialPresenter
                val animation = payload as android.view.animation.Animation
                // Kind 3: a failure in animating, focusing or sending the event is printed and
                // swallowed, and the steps after it are skipped.
                try {
                    target.trialContainer.startAnimation(animation)
                    target.trialContainer.requestFocus()
                    target.trialContainer.sendAccessibilityEvent(8)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            4 -> {
                // Kind 4: loads payload as HTML into the view held by the weak reference in
                // target.context; if that reference has been cleared, get returns null and the
                // non-null cast throws.
                target as OtaUpdater
                ((target.context as WeakReference<*>).get() as MelvovioMapView).loadDataWithBaseURL(
                    "https://www.viewer.example",
                    payload as String,
                    "text/html",
                    "charset=UTF-8",
                    "",
                )
            }
            5 -> {
                // Kind 5: the start time is taken before the context check, so the logged time
                // covers installing and reading.
                val start = System.currentTimeMillis()
                AppLog.debug("I1.f", "MapLoadTask")
                // A null context ends the job after the first debug line, with no error logged.
                val context = target as Context?
                if (context == null) return
                var error: Exception? = null
                var result: String? = null
                try {
                    BundleRepository.getInstance().javaClass
                    // Installs the bundle only when it is missing, so the read below can rely on
                    // it being present.
                    if (!BundleRepository.isInstalled(context)) {
                        BundleRepository.getInstance().javaClass
                        BundleRepository.install(context)
                    }
                    MapManager.getInstance().javaClass
                    // Stores the map version in shared CallbackHolder state before reading, so it
                    // stays set even if the read then fails.
                    CallbackHolder.mapVersion = MapManager.getMapVersion(context)
                    BundleRepository.getInstance().javaClass
                    result = BundleRepository.readMap(context)
                    val end = System.currentTimeMillis()
                    // Timing is logged only on success, as start, end and their difference in
                    // milliseconds.
                    AppLog.debug("I1.f", "Start: $start")
                    AppLog.debug("I1.f", "End: $end")
                    AppLog.debug("I1.f", "Time: ${end - start}")
                } catch (e: Exception) {
                    error = e
                }
                // Only a successful read reaches the listener; a null payload makes !! throw,
                // which is caught and logged like a read error.
                if (error == null) {
                    val listener: MapFileListener? = payload as MelvovioMapView?
                    try {
                        listener!!.onMapLoadedFromFile(result)
                        // Returning here skips the error log below, which runs only after a
                        // failure in reading or in the listener.
                        return
                    } catch (e: Exception) {
                        error = e
                    }
                }
                AppLog.error("I1.f", "Error reading Map [${error?.message}]")
                error?.printStackTrace()
            }
            6 -> {
                // Kind 6: if even the first debug log throws, the job stops without reading.
                try {
                    AppLog.debug("f4.c", "LoadNetworkFromFile")
                } catch (e: Exception) {
                    e.printStackTrace()
                    return
                }

                val context = target as Context? ?: return
                var error: Exception? = null
                var result: String? = null
                try {
                    // Unlike kind 5, timing starts inside the try, after the context check.
                    val start = System.currentTimeMillis()
                    BundleRepository.getInstance().javaClass
                    if (!BundleRepository.isInstalled(context)) {
                        BundleRepository.getInstance().javaClass
                        BundleRepository.install(context)
                    }
                    BundleRepository.getInstance().javaClass
                    result = BundleRepository.readNetwork(context)
                    val end = System.currentTimeMillis()
                    AppLog.debug("f4.c", "Start: $start")
                    AppLog.debug("f4.c", "End: $end")
                    AppLog.debug("f4.c", "Time: ${end - start}")
                } catch (e: Exception) {
                    error = e
                }
                if (error == null) {
                    val callback = payload as MultiRoleHandler?
                    try {
                        // The handler's primary must be a RouteViewModel and its secondary a
                        // Context; a mismatch is caught and logged as a network read error.
                        val viewModel = callback!!.primary as RouteViewModel
                        AppLog.log("c", "onNetworkDataLoaded")
                        // Each run creates a new single-thread executor and hands the read text to
                        // a kind 3 load task on it, so this thread returns without waiting for
                        // that work.
                        val executor: Executor = Executors.newSingleThreadExecutor()
                        Handler(Looper.getMainLooper())
                        val activity = callback.secondary as Context
                        executor.execute(ViewModelTask(viewModel, result, activity, 3))
                        return
                    } catch (e: Exception) {
                        error = e
                    }
                }
                // The error logging is itself guarded so an exception from it does not escape run.
                try {
                    AppLog.error("f4.c", "Error reading Network [${error?.message}]")
                    error?.printStackTrace()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            7 -> {
                // Kind 7: forwards payload text to target's listener, which must be a
                // DataListener.
                target as AdLoader
                (target.dataListener as DataListener).onDataLoaded(payload as String)
            }
            8 -> {
                target as OtaUpdater
                // Kind 8: a null observer means nothing is logged; otherwise its tag, which must
                // be a String, labels the log line.
                val checker = target.observer as MapUpdateChecker?
                if (checker != null) {
                    AppLog.log(checker.tag as String, "mapInformationDownloaded")
                }
            }
            9 -> {
                // Kinds 9 to 28 only cast target and payload to the types each static call takes
                // and forward them; a mismatched pair fails at the cast.
                InMobiBanner.a(target as InMobiBanner, payload as Action)
            }
            10 -> {
                B6.a(target as H1_2, payload as B6)
            }
            11 -> {
                G0_2.a(target as G0_2, payload as ApplicationExitInfo)
            }
            12 -> {
                Gb.a(target as Gb, payload)
            }
            13 -> {
                // Kinds 13 to 17 all call Kb.a, and the cast applied to payload selects which
                // overload runs.
                Kb.a(target as Kb, payload as h1_2)
            }
            14 -> {
                Kb.a(target as Kb, payload as qb)
            }
            15 -> {
                Kb.a(target as Kb, payload as ByteArray)
            }
            16 -> {
                Kb.a(target as Kb, payload as AdMetaInfo)
            }
            17 -> {
                Kb.a(target as Kb, payload as String)
            }
            18 -> {
                N0_2.a(target as Context, payload as N0_2)
            }
            19 -> {
                S9.a(target as S9, payload as String)
            }
            20 -> {
                V6.a(target as V6, payload as kc)
            }
            21 -> {
                X0_2.b(target as com.inmobi.media.k_2, payload as String)
            }
            22 -> {
                X5.a(target as X5, payload as Context)
            }
            23 -> {
                Y1_2.a(target as N1_2, payload as A4_2)
            }
            24 -> {
                b2_2.a(target as b2_2, payload as ViewGroup)
            }
            25 -> {
                i1_2.a(target as i1_2, payload as RelativeLayout)
            }
            26 -> {
                i5_2.a(target as i5_2, payload as k0_2)
            }
            27 -> {
                ja.a(target as ja, payload as ma)
            }
            28 -> {
                k3_2.b(target as android.view.WindowInsets, payload as Context)
            }
            else -> {
                // Every kind not listed above ends here, so target must be a Map and payload a
                // Context.
                k3_2.a(target as Map<*, *>, payload as Context)
            }
        }
    }

    /** The map view a load task (kind 5) loads for; its load listener is told when it is done. */
    val loader: com.melvovio.svg.library.MelvovioMapView
        get() = payload as com.melvovio.svg.library.MelvovioMapView
}
