/*
 * Bundles many unrelated callback roles into one class: each constructor stores a behaviour code
 * in kind and the state that role needs in delegate, and each interface method casts delegate back
 * to that type. The roles include a Play services Task-to-continuation bridge, latches released by
 * Task listeners, a two-level cache, a cold Flow, Firebase Messaging preference reset on restore,
 * Firebase Performance trace conversion and a request writer. The companion object holds suspend
 * camera passes for a GeoMapFragment. Each pass first sets mapScale to a level from 1 to 4, then
 * visits its polylines and markers one item at a time on Dispatchers.Main.
 */
package app.map

import logging.AppLog

import android.content.Context
import android.util.Log
import androidx.core.content.ContextCompat
import app.map2.GeoMapFragment
import com.applovin.impl.mediation.ads.e_2
import com.facebook.ads.MediaView
import com.facebook.ads.MediaViewListener
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.tasks.OnCanceledListener
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.google.firebase.perf.metrics.Trace
import com.google.firebase.perf.session.PerfSession
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext
import java.io.File
import java.io.IOException
import java.util.Arrays
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import kotlin.coroutines.coroutineContext
import u2.O_2
import W3.b0_2

/**
 * The casts use Kotlin's as, so calling a method that belongs to another kind throws
 * ClassCastException instead of returning a default.
 */
class ClusterCallback : MediaViewListener, Flow<Any?>,
    OnCompleteListener<Any?>, k4.c<Any?, Any?>, g4.h_2<Any?>,
    v3.a_2, OnSuccessListener<Any?>,
    OnFailureListener, OnCanceledListener {

    // Object the callbacks forward to; its type depends on [kind].
    var delegate: Any? = null
    // Selects which of the callback behaviours this instance provides.
    val kind: Int

    /**
     * Only kind is set; flag is ignored and delegate stays null until assigned from outside.
     */
    constructor(n1: Int, flag: Boolean) {
        kind = n1
    }

    constructor(target: Any?, n1: Int) {
        kind = n1
        delegate = target
    }

    /**
     * Kinds 23, 27 and 28 get dedicated delegates; any other value, for example 5, falls through
     * to an empty ConcurrentHashMap of initial capacity 1, which is the cache getCached and
     * getOrCompute expect.
     */
    constructor(n1: Int) {
        kind = n1
        when (n1) {
            23 -> {
                val unit = TimeUnit.MINUTES
                delegate = p2.h_2(w5.c.h, unit)
                return
            }
            27 -> {
                // A count of one means the first call to onSuccess (non-20 kinds), onFailure or
                // onCanceled opens the latch; later calls have no further effect.
                this.delegate = CountDownLatch(1)
                return
            }
            28 -> {
                this.delegate = LinkedHashSet<Any?>()
                return
            }
        }
        this.delegate = ConcurrentHashMap<Any, Any>(1)
    }

    constructor(w: D.w_2) {
        kind = 6
        // The entries are first copied into a new HashMap, so later changes to w.a do not show
        // through the read-only view.
        this.delegate = Collections.unmodifiableMap(HashMap(w.a))
    }

    constructor(d1: L.d) {
        kind = 3
        // toString for kind 3 reads this array as alternating name and value entries.
        this.delegate = (d1.c as ArrayList<String>).toTypedArray()
    }

    /**
     * Android does not back up the no-backup files directory, so non-empty preferences with no
     * marker file there mean the preferences came back from a restore and are cleared.
     */
    constructor(context: Context) {
        kind = 14
        val sharedPreferences = context.getSharedPreferences("com.google.android.gms.appid", 0)
        this.delegate = sharedPreferences
        val parent = ContextCompat.getNoBackupFilesDir(context)
        val file = File(parent, "com.google.android.gms.appid-no-backup")
        // An existing marker means this install already ran, so the stored state is kept as is.
        if (file.exists()) return
        try {
            // Clearing only happens when this call actually created the marker, so it runs at most
            // once per install.
            if (file.createNewFile()) {
                val empty = synchronized(this) { sharedPreferences.all.isEmpty() }
                if (!empty) {
                    Log.i("FirebaseMessaging", "App restored, clearing state")
                    synchronized(this) {
                        // commit writes synchronously, so the cleared state is on disk before the
                        // constructor returns.
                        sharedPreferences.edit().clear().commit()
                    }
                }
            }
        } catch (e: IOException) {
            // Level 3 is Log.DEBUG; the IOException is otherwise swallowed, the preferences stay
            // untouched and construction still succeeds.
            if (Log.isLoggable("FirebaseMessaging", 3)) {
                Log.d("FirebaseMessaging", "Error creating file in no backup dir: " + e.message)
            }
        }
    }

    /**
     * The block does not run here; it runs again on every collect call, so the flow is cold.
     */
    constructor(block: suspend FlowCollector<Any?>.() -> Unit) {
        kind = 12
        delegate = block
    }

    constructor(a: u5.a_2) {
        kind = 26
        // With no core threads, an unbounded maximum and a SynchronousQueue, each task goes
        // straight to an idle thread or a new one, and idle threads end after 60 seconds.
        this.delegate = ThreadPoolExecutor(0, Int.MAX_VALUE, 60L, TimeUnit.SECONDS, SynchronousQueue<Runnable>(), a)
    }

    /**
     * Completion, onError and kind-20 onSuccess all forward to the same c object of the r4.b_2
     * delegate.
     */
    override fun onComplete() {
        ((delegate as r4.b_2).c as g4.h_2<Any?>).onComplete()
    }

    /**
     * An exception takes priority over cancellation: a failed task resumes with failure, a
     * cancelled one without an exception calls m(null), and only a normal completion resumes with
     * task.result.
     */
    override fun onComplete(task: Task<Any?>) {
        val exception = task.exception
        val continuation = delegate as b5.g_2<Any?>
        if (exception == null) {
            if (task.isCanceled) {
                continuation.m(null)
            } else {
                continuation.resumeWith(Result.success(task.result))
            }
        } else {
            continuation.resumeWith(Result.failure(exception))
        }
    }

    /**
     * If f is null the completion event is dropped.
     */
    override fun onComplete(view: MediaView) {
        (delegate as c0.e_2).f?.onVideoComplete()
    }

    override fun a(disposable: i4.b_2) {
        l4.a_2.d(delegate as r4.b_2, disposable)
    }

    /**
     * Kind 18 sorts the given list in place and returns the same instance; every other kind wraps
     * t into a one-element array for the apply call.
     */
    override fun apply(t: Any?): Any? {
        when (kind) {
            18 -> {
                val list = t as MutableList<Any?>
                Collections.sort(list, delegate as D3.n_2)
                return list
            }
            else -> {
                return ((delegate as r4.h_2).d as f4.c).apply(arrayOf(t))
            }
        }
    }

    override suspend fun collect(collector: FlowCollector<Any?>) {
        // The collector is wrapped with the calling coroutine's context, and the finally block
        // releases that wrapper even when the block throws or is cancelled.
        val safeCollector = f5.l_2(collector, coroutineContext)
        try {
            (delegate as suspend FlowCollector<Any?>.() -> Unit).invoke(safeCollector)
        } finally {
            safeCollector.releaseIntercepted()
        }
    }

    /**
     * Used with kind 19; each child trace is wrapped in a new kind-19 instance and converted
     * recursively, so nested traces become nested messages.
     */
    fun toProto(): O_2 {
        val builder = O_2.A()
        val trace = delegate as Trace
        builder.q(trace.f)
        builder.o(trace.m.b)
        builder.p(trace.m.d(trace.n))
        for (counter in trace.g.values) {
            val name = counter.b
            builder.m(counter.c.get(), name)
        }
        if (!trace.j.isEmpty()) {
            for (child in trace.j) {
                builder.j(ClusterCallback(child, 19).toProto())
            }
        }
        builder.l(trace.attributes)
        // The session list is copied under its own lock with null entries removed, so later
        // additions cannot change the snapshot being converted.
        val sessions = synchronized(trace.i) {
            val nonNull = ArrayList<PerfSession>()
            for (session in trace.i) {
                if (session != null) {
                    nonNull.add(session)
                }
            }
            Collections.unmodifiableList(nonNull)
        }
        val protoSessions = PerfSession.d(sessions)
        // A null conversion result leaves the builder without sessions.
        if (protoSessions != null) {
            builder.g(Arrays.asList(*protoSessions))
        }
        return builder.build() as O_2
    }

    fun cancelRunningJob() {
        // The delegate may be null or an already completed job; both cases return without logging.
        val job = delegate as kotlinx.coroutines.Job?
        if (job == null || job.isCompleted) return
        AppLog.log("CameraUpdateHandler", "camera update cancel")
        (delegate as kotlinx.coroutines.Job).cancel(null)
    }

    override fun j(s: String) {
        (delegate as v3.e_2).a(s)
    }

    /**
     * Two levels: the descriptor selects an inner map and the fixed key r5.l_2.a_5 selects the
     * value, so each descriptor holds at most one cached entry here.
     */
    fun getCached(descriptor: n5.g_2): Any? {
        val key = r5.l_2.a_5
        val childMap = (delegate as ConcurrentHashMap<n5.g_2, MutableMap<Any, Any>>)[descriptor]
        return childMap?.get(key)
    }

    /**
     * compute runs only on a cache miss; its result is stored under the fixed key, and the inner
     * map is created on first use.
     */
    fun getOrCompute(descriptor: n5.g_2, compute: () -> Any): Any? {
        val key = r5.l_2.a_5
        val cachedValue = getCached(descriptor)
        if (cachedValue != null) return cachedValue
        val value = compute.invoke()
        val cache = delegate as ConcurrentHashMap<n5.g_2, MutableMap<Any, Any>>
        var childMap = cache[descriptor]
        if (childMap == null) {
            childMap = ConcurrentHashMap(1)
            cache[descriptor] = childMap
        }
        childMap[key] = value
        return value
    }

    /**
     * The path is "/" plus the name in requestClass.l.d; for a name Foo it is "/Foo", and with a
     * payload it becomes "/Foo?" plus the encoded payload and the s flag is set. The writer call
     * runs under the writer's w lock.
     */
    fun sendRequest(metadata: b0_2, payload: ByteArray?) {
        // use closes the resource returned by c() after the request is written, even if writing
        // throws.
        f4.b_2.c().use {
            val requestClass = delegate as Y3.k_2
            var initialSpecList = "/" + (requestClass.l.d as String)
            if (payload != null) {
                requestClass.s = true
                val encoded = m1.d.d.c(payload)
                initialSpecList = initialSpecList + "?" + encoded
            }
            val writer = requestClass.p
            synchronized(writer.w) {
                Y3.j_2.j(writer, metadata, initialSpecList)
            }
        }
    }

    override fun onCanceled() {
        (delegate as CountDownLatch).countDown()
    }

    override fun onEnterFullscreen(view: MediaView) {}

    override fun onError(e: Throwable) {
        ((delegate as r4.b_2).c as g4.h_2<Any?>).onError(e)
    }

    override fun onExitFullscreen(view: MediaView) {}

    override fun onFailure(e: Exception) {
        (delegate as CountDownLatch).countDown()
    }

    override fun onFullscreenBackground(view: MediaView) {}
    override fun onFullscreenForeground(view: MediaView) {}
    override fun onPause(view: MediaView) {}
    override fun onPlay(view: MediaView) {}

    /**
     * Kind 20 forwards the value; every other kind ignores it and only releases the latch.
     */
    override fun onSuccess(o: Any?) {
        when (kind) {
            20 -> ((delegate as r4.b_2).c as g4.h_2<Any?>).onSuccess(o)
            else -> (delegate as CountDownLatch).countDown()
        }
    }

    override fun onVolumeChange(view: MediaView, f1: Float) {}

    /**
     * For ["a","1","b","2","c"], size 5 gives maxCount 2, so the result is "a: 1\nb: 2\n"; a
     * trailing unpaired entry is left out.
     */
    override fun toString(): String {
        when (kind) {
            3 -> {
                val builder = StringBuilder()
                val items = delegate as Array<String>
                val maxCount = items.size / 2
                for (index in 0 until maxCount) {
                    val keyIndex = index * 2
                    val key = items.getOrNull(keyIndex)
                    builder.append(key)
                    builder.append(": ")
                    val valueIndex = keyIndex + 1
                    val value = items.getOrNull(valueIndex)
                    builder.append(value)
                    builder.append("\n")
                }
                return builder.toString()
            }
            else -> return super.toString()
        }
    }

    companion object {
        var instance: ClusterCallback? = null

        // The camera-level passes as app.map2's continuation classes (Apply/Clear/Refresh/
        // UpdateClustersContinuation) resume them: static, fragment optional.
        @JvmStatic
        suspend fun applyClusters(handler: ClusterCallback, ureka: GeoMapFragment?) {
            // A null fragment makes each of these wrappers a no-op.
            if (ureka != null) enterFar(handler, ureka)
        }

        @JvmStatic
        suspend fun clearClusters(handler: ClusterCallback, ureka: GeoMapFragment?) {
            if (ureka != null) enterFarMed(handler, ureka)
        }

        @JvmStatic
        suspend fun refreshClusters(handler: ClusterCallback, ureka: GeoMapFragment?) {
            if (ureka != null) enterNear(handler, ureka)
        }

        @JvmStatic
        suspend fun updateClusters(handler: ClusterCallback, ureka: GeoMapFragment?, flag: Boolean) {
            if (ureka != null) leaveFarMed(handler, ureka, flag)
        }

        /**
         * The thrown-exception handler covers the whole pass, so a failure midway leaves mapScale
         * at 1 and skips the rest of the polylines and markers.
         */
        suspend fun enterFar(handler: ClusterCallback, ureka: GeoMapFragment) {
            try {
                ureka.mapScale = 1
                AppLog.log("CameraUpdateHandler", "camera entered FAR")
                val polylines = ureka.polylines
                for (polyline in polylines) {
                    val dispatcher = Dispatchers.Main
                    // Each item gets its own withContext switch to the main thread.
                    withContext(dispatcher) { stepFarPolyline(ureka, polyline) }
                }
                val markers = ureka.markers
                for (marker in markers) {
                    val dispatcher = Dispatchers.Main
                    withContext(dispatcher) { stepFarMarker(ureka, marker) }
                }
                AppLog.log("CameraUpdateHandler", "camera finished computing " + ureka.mapScale)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Sets level 2 and visits only markers; polylines keep whatever state they had.
         */
        suspend fun enterFarMed(handler: ClusterCallback, ureka: GeoMapFragment) {
            try {
                ureka.mapScale = 2
                AppLog.log("CameraUpdateHandler", "camera entered FAR_MED")
                val markers = ureka.markers
                for (marker in markers) {
                    val dispatcher = Dispatchers.Main
                    withContext(dispatcher) { stepFarMedMarker(ureka, marker) }
                }
                AppLog.log("CameraUpdateHandler", "camera finished computing " + ureka.mapScale)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * With flag true, markers are visited twice: once by the leave step before the polylines,
         * and again by the final step after them; with flag false only the polyline and final
         * marker passes run.
         */
        suspend fun leaveFarMed(handler: ClusterCallback, ureka: GeoMapFragment, flag: Boolean) {
            try {
                ureka.mapScale = 3
                if (flag) {
                    AppLog.log("CameraUpdateHandler", "camera left FAR_MED")
                    val markers = ureka.markers
                    for (marker in markers) {
                        val dispatcher = Dispatchers.Main
                        withContext(dispatcher) { stepLeaveMarker(ureka, marker) }
                    }
                }
                AppLog.log("CameraUpdateHandler", "camera entered " + ureka.mapScale)
                val polylines = ureka.polylines
                for (polyline in polylines) {
                    val dispatcher = Dispatchers.Main
                    withContext(dispatcher) { stepLeavePolyline(ureka, polyline) }
                }
                val finalMarkers = ureka.markers
                for (marker in finalMarkers) {
                    val dispatcher = Dispatchers.Main
                    withContext(dispatcher) { stepLeaveFinalMarker(ureka, marker) }
                }
                AppLog.log("CameraUpdateHandler", "camera finished computing " + ureka.mapScale)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Same order as enterFar, polylines then markers, but at level 4.
         */
        suspend fun enterNear(handler: ClusterCallback, ureka: GeoMapFragment) {
            try {
                ureka.mapScale = 4
                AppLog.log("CameraUpdateHandler", "camera entered " + 4)
                val polylines = ureka.polylines
                for (polyline in polylines) {
                    val dispatcher = Dispatchers.Main
                    withContext(dispatcher) { stepNearPolyline(ureka, polyline) }
                }
                val markers = ureka.markers
                for (marker in markers) {
                    val dispatcher = Dispatchers.Main
                    withContext(dispatcher) { stepNearMarker(ureka, marker) }
                }
                AppLog.log("CameraUpdateHandler", "camera finished computing " + ureka.mapScale)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * For senderId "123" and to "news", the key is "123|T|news|*".
         */
        fun buildTopicKey(senderId: String, to: String): String {
            return "$senderId|T|$to|*"
        }

        private suspend fun stepFarPolyline(c: GeoMapFragment, polyline: Polyline) { }
        private suspend fun stepFarMarker(c: GeoMapFragment, marker: Marker) { }
        private suspend fun stepFarMedMarker(c: GeoMapFragment, marker: Marker) { }
        private suspend fun stepLeaveMarker(c: GeoMapFragment, marker: Marker) { }
        private suspend fun stepLeaveFinalMarker(c: GeoMapFragment, marker: Marker) { }
        private suspend fun stepLeavePolyline(c: GeoMapFragment, polyline: Polyline) { }
        private suspend fun stepNearPolyline(c: GeoMapFragment, polyline: Polyline) { }
        private suspend fun stepNearMarker(c: GeoMapFragment, marker: Marker) { }
    }
}
