package app.support

import android.content.ComponentName
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.res.Resources
import android.net.Uri
import android.os.BaseBundle
import android.util.Log
import android.util.TypedValue
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import balloons.TooltipBalloonListener
import com.google.android.datatransport.cct.CctBackendFactory
import com.google.android.datatransport.runtime.backends.TransportBackendDiscovery
import com.google.android.gms.internal.play_billing.zze
import com.google.android.gms.internal.play_billing.zzjz
import com.google.android.gms.internal.play_billing.zzkd
import com.google.android.gms.internal.play_billing.zzku
import com.google.android.gms.internal.play_billing.zzlk
import com.google.android.gms.internal.play_billing.zzlq
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.remoteconfig.FirebaseRemoteConfigClientException
import com.melvovio.analytics.AnalyticsManager
import com.skydoves.balloon.Balloon
import io.reactivex.exceptions.CompositeException
import loading.NetworkDataCallback
import logging.AppLog
import maps.RemoteMapDownloader
import mapview.MapPanelState
import mapview.MapStateModel
import mapview.StationSelection
import push.PushRegistrar
import push.PushTokenCallback
import tooltips.TooltipTypes
import java.io.File
import java.io.IOException
import java.lang.reflect.InvocationTargetException
import java.util.Collections
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONException

class MultiRoleHandler @JvmOverloads constructor(
    @JvmField val type: Int,
    @JvmField var payload: Any? = null,
    @JvmField var extra: Any? = null
) : e5.g_2<Any?>, OnCompleteListener<Any?>, g4.o_2<Any?>, t5.k_2, g4.b_2, p5.k0_2<Any?>, p5.Y_2<Any?>,
    g4.h_2<Any?>, s.z_2, NetworkDataCallback, PushTokenCallback, w1.a_2,
    com.bumptech.glide.load.data.d<Any?> {

    // The same values in the opposite slots: the first object is the extra, the second the payload.
    constructor(type: Int, extraValue: Any?, payloadValue: Any?, reversed: Boolean) : this(type, payloadValue, extraValue)

    /**
     * Type 17 is the billing logger. If the transport cannot be built, the error is swallowed and
     * the transport's a flag is set to true; the log methods below then still call it.
     */
    constructor(context: Context, clientInfo: zzku) : this(17) {
        val transport = r5.e_2()
        try {
            o0.t_2.b(context)
            transport.b = o0.t_2.a().c(m0.a_2.e).a("PLAY_BILLING_LIBRARY", l0.c("proto"), m2.b_2(21))
        } catch (e: Throwable) {
            transport.a = true
        }
        extra = transport
        payload = clientInfo
    }

    /**
     * payload keeps the factory and extra a per-class cache that takes this instance.
     */
    constructor(factory: Q4.l_2<Any?, Any?>) : this(10) {
        payload = factory as kotlin.jvm.internal.k_2
        extra = p5.p_2(this)
    }

    /**
     * extra is a synchronized map so concurrent callers can share it.
     */
    constructor(source: Z1.c) : this(25) {
        extra = Collections.synchronizedMap(HashMap<Any?, Any?>())
        payload = source
    }

    /**
     * Type 11 keeps a two-argument factory; d() below caches its results per class and type list.
     */
    constructor(factory: Q4.p_2<Any?, Any?, Any?>) : this(11) {
        payload = factory as kotlin.jvm.internal.k_2
        extra = p5.q_2()
    }

    constructor(context: Context) : this(7) {
        extra = null
        payload = context
    }

    companion object {
        @JvmField
        var typeTwoInstance: MultiRoleHandler? = null

        @JvmField
        var typeTwelveInstance: MultiRoleHandler? = null

        // Builds the quoted, escaped JSON names once so they can be matched against the raw input.
        @JvmStatic
        fun optionsOf(vararg names: String): MultiRoleHandler {
            try {
                val byteStrings = arrayOfNulls<H5.j_2>(names.size)
                val buffer = H5.g_2()
                for (index in names.indices) {
                    val name = names[index]
                    val replacements: Array<String?> = p.a_2.g
                    // 34 is the code of '"', so each name is written to the buffer wrapped in
                    // double quotes.
                    buffer.J(34)
                    val length = name.length
                    var last = 0
                    for (position in 0 until length) {
                        val ch = name[position]
                        val replacement: String
                        // Only characters that have an entry in the replacement table, plus U+2028
                        // and U+2029, are escaped; all others are copied through in runs.
                        if (ch < '\u0080') {
                            replacement = replacements[ch.code] ?: continue
                        } else if (ch == '\u2028') {
                            replacement = "\\u2028"
                        } else {
                            if (ch != '\u2029') {
                                continue
                            }
                            replacement = "\\u2029"
                        }
                        // Unescaped text since the last escape is written as one run before the
                        // replacement. For "a\"b", "a" is copied, then the replacement for '"',
                        // then "b" after the loop.
                        if (last < position) {
                            buffer.O(last, position, name)
                        }
                        buffer.P(replacement)
                        last = position + 1
                    }
                    if (last < length) {
                        buffer.O(last, length, name)
                    }
                    buffer.J(34)
                    buffer.s()
                    // Each quoted name becomes one byte string at the same index as its name, so
                    // names and byteStrings stay aligned.
                    byteStrings[index] = buffer.x(buffer.c)
                }
                // names is cloned so later changes to the caller's array do not affect this
                // instance.
                return MultiRoleHandler(6, names.clone(), a.a_2.r(byteStrings))
            } catch (e: IOException) {
                // Writing to an in-memory buffer is not expected to throw, so an IOException here
                // is treated as a broken assertion.
                throw AssertionError(e)
            }
        }

        @JvmStatic
        fun createTooltipBuilder(owner: LifecycleOwner, context: Context, textRes: Int, dismissSeconds: Int): F3.h_2 {
            val backgroundValue = TypedValue()
            context.theme.resolveAttribute(2130968900, backgroundValue, true)
            val backgroundColor = backgroundValue.data
            val textValue = TypedValue()
            context.theme.resolveAttribute(2130968919, textValue, true)
            val textColor = textValue.data
            val builder = F3.h_2(context)
            // Int.MIN_VALUE is passed as both sizes rather than a real dimension.
            val wrap = Int.MIN_VALUE.toFloat()
            builder.b = T2.g_2.G(TypedValue.applyDimension(1, wrap, Resources.getSystem().displayMetrics))
            builder.e = T2.g_2.G(TypedValue.applyDimension(1, wrap, Resources.getSystem().displayMetrics))
            val text = context.getString(textRes)
            builder.t = text
            builder.u = textColor
            builder.l = T2.g_2.G(TypedValue.applyDimension(1, 10f, Resources.getSystem().displayMetrics))
            builder.n = F3.d.ALIGN_ANCHOR
            builder.m = 0.5f
            val padding = 8f
            builder.f = T2.g_2.G(TypedValue.applyDimension(1, padding, Resources.getSystem().displayMetrics))
            builder.g = T2.g_2.G(TypedValue.applyDimension(1, padding, Resources.getSystem().displayMetrics))
            builder.h = T2.g_2.G(TypedValue.applyDimension(1, padding, Resources.getSystem().displayMetrics))
            builder.i = T2.g_2.G(TypedValue.applyDimension(1, padding, Resources.getSystem().displayMetrics))
            builder.s = TypedValue.applyDimension(1, 8.0f, Resources.getSystem().displayMetrics)
            builder.r = backgroundColor
            builder.H = F3.p_2.OVERSHOOT
            builder.E = owner
            builder.B = true
            // dismissSeconds is converted to milliseconds; for example 6 becomes 6000.
            builder.D = dismissSeconds * 1000L
            return builder
        }

        @JvmStatic
        fun getTypeTwoInstance(): MultiRoleHandler {
            // Lazy creation without locking, so two threads may each create an instance and the
            // last write wins.
            if (typeTwoInstance == null) {
                typeTwoInstance = MultiRoleHandler(2)
            }
            return typeTwoInstance!!
        }

        @JvmStatic
        fun getTypeTwelveInstance(): MultiRoleHandler {
            if (typeTwelveInstance == null) {
                typeTwelveInstance = MultiRoleHandler(12)
            }
            return typeTwelveInstance!!
        }
    }

    override fun onComplete(task: Task<Any?>) {
        val owner = payload as i1.j_2
        val source = extra as TaskCompletionSource<*>
        // The removal is done under the owner's lock object f so it does not race with other users
        // of the set e.
        synchronized(owner.f) {
            owner.e.remove(source)
        }
    }

    override fun onComplete() {
        when (type) {
            9 -> (payload as g4.b_2).onComplete()
            13 -> (payload as g4.h_2<*>).onComplete()
            else -> (payload as g4.h_2<*>).onComplete()
        }
    }

    fun buildRequest(): s.m_2 {
        // Rejected before the null checks, so "first_party" fails with its own message even when
        // the product id is also missing.
        if ("first_party" == extra as String?) {
            throw IllegalArgumentException("Serialized doc id must be provided for first party products.")
        }

        require(payload as String? != null) { "Product id must be provided." }
        require(extra as String? != null) { "Product type must be provided." }
        return s.m_2(this)
    }

    fun getBackendFactory(name: String?): CctBackendFactory? {
        if (extra as Map<*, *>? == null) {
            val context = payload as Context
            val metadata: BaseBundle? = try {
                val packageManager = context.packageManager
                if (packageManager == null) {
                    Log.w("BackendRegistry", "Context has no PackageManager.")
                    null
                } else {
                    val serviceInfo = packageManager.getServiceInfo(
                        ComponentName(context, TransportBackendDiscovery::class.java), 128
                    )
                    if (serviceInfo != null) {
                        serviceInfo.metaData
                    } else {
                        Log.w("BackendRegistry", "TransportBackendDiscovery has no service info.")
                        null
                    }
                }
            } catch (e: PackageManager.NameNotFoundException) {
                Log.w("BackendRegistry", "Application info not found.")
                null
            }
            val backends: Map<*, *>
            if (metadata == null) {
                Log.w("BackendRegistry", "Could not retrieve metadata, returning empty list of transport backends.")
                backends = Collections.emptyMap<Any?, Any?>()
            } else {
                val found = HashMap<String, String>()
                for (key in metadata.keySet()) {
                    val value = metadata.get(key)
                    // Only string entries whose key starts with "backend:" count; the name after
                    // the prefix becomes the class name. For example "backend:com.x.Factory" =
                    // "cct, cct2" maps both "cct" and "cct2" to "com.x.Factory".
                    if (value is String && key.startsWith("backend:")) {
                        for (part in value.split(",")) {
                            val trimmed = part.trim { it <= ' ' }
                            if (trimmed.isNotEmpty()) {
                                // substring(8) drops the eight characters of "backend:". When two
                                // keys list the same name, the later key in iteration order wins.
                                found[trimmed] = key.substring(8)
                            }
                        }
                    }
                }
                backends = found
            }
            extra = backends
        }
        // The map is built once, on first lookup, from the discovery service's metadata and then
        // kept in extra; later calls never read the package manager again, so a backend registered
        // after the first call is not seen.
        val className = (extra as Map<*, *>)[name] as String? ?: return null
        try {
            // Any reflection failure is logged and ends in null, so callers must treat null as
            // both "unknown name" and "could not be built".
            return Class.forName(className).asSubclass(CctBackendFactory::class.java)
                .getDeclaredConstructor().newInstance()
        } catch (e: ClassNotFoundException) {
            Log.w("BackendRegistry", "Class $className is not found.", e)
        } catch (e: IllegalAccessException) {
            Log.w("BackendRegistry", "Could not instantiate $className.", e)
        } catch (e: InstantiationException) {
            Log.w("BackendRegistry", "Could not instantiate $className.", e)
        } catch (e: NoSuchMethodException) {
            Log.w("BackendRegistry", "Could not instantiate " + className, e)
        } catch (e: InvocationTargetException) {
            Log.w("BackendRegistry", "Could not instantiate " + className, e)
        }
        return null
    }

    @Throws(FirebaseRemoteConfigClientException::class)
    fun parseRolloutsState(config: x2.e_2): A2.d {
        val rollouts = config.g
        val fetchTime = config.f
        val assignments = HashSet<Any?>()
        var index = 0
        while (index < rollouts.length()) {
            try {
                val rollout = rollouts.getJSONObject(index)
                val rolloutId: String? = rollout.getString("rolloutId")
                val keys = rollout.getJSONArray("affectedParameterKeys")
                if (keys.length() > 1) {
                    Log.w(
                        "FirebaseRemoteConfig",
                        String.format(
                            "Rollout has multiple affected parameter keys.Only the first key will be included in RolloutsState. rolloutId: %s, affectedParameterKeys: %s",
                            rolloutId, keys
                        )
                    )
                }
                // Only the first affected key is used (see the warning above). An empty key array
                // gives "", which then looks up "" in both configs.
                val parameterKey: String? = keys.optString(0, "")
                val active = (payload as x2.c).c()
                var fallbackValue: String? = null
                var value: String?
                if (active != null) {
                    value = try {
                        active.b.getString(parameterKey)
                    } catch (e: JSONException) {
                        null
                    }
                } else {
                    value = null
                }
                // The value falls back from the active config (payload) to the defaults (extra),
                // and finally to "". A key missing from both still yields an assignment with an
                // empty value rather than being skipped.
                if (value == null) {
                    val defaults = (extra as x2.c).c()
                    if (defaults != null) {
                        try {
                            fallbackValue = defaults.b.getString(parameterKey)
                        } catch (e: JSONException) {
                        }
                    }
                    value = fallbackValue ?: ""
                }
                val builder = A2.b_2()
                if (rolloutId == null) {
                    throw NullPointerException("Null rolloutId")
                }
                builder.a = rolloutId
                val variantId: String? = rollout.getString("variantId")
                if (variantId == null) {
                    throw NullPointerException("Null variantId")
                }
                builder.b = variantId
                if (parameterKey == null) {
                    throw NullPointerException("Null parameterKey")
                }
                builder.c = parameterKey
                builder.d = value
                builder.e = fetchTime
                // Sets bit 0 of the builder's flag byte next to the fetch time; the other bits are
                // kept as they were.
                builder.f = (builder.f.toInt() or 1).toByte()
                assignments.add(builder.a())
                index++
            } catch (e: JSONException) {
                throw FirebaseRemoteConfigClientException(
                    "Exception parsing rollouts metadata to create RolloutsState.",
                    e
                )
            }
        }
        return A2.d(assignments)
    }

    fun logBillingInfo(info: zzjz?) {
        if (info == null) return
        try {
            val builder = zzlk.zzc()
            builder.zzo(payload as zzku)
            builder.zza(info)
            (extra as r5.e_2).m(builder.zzf() as zzlk)
        } catch (e: Throwable) {
            zze.zzm("BillingLogger", "Unable to log.", e)
        }
    }

    fun logBillingOptions(options: zzkd?) {
        if (options == null) return
        try {
            val builder = zzlk.zzc()
            builder.zzo(payload as zzku)
            builder.zzm(options)
            (extra as r5.e_2).m(builder.zzf() as zzlk)
        } catch (e: Throwable) {
            zze.zzm("BillingLogger", "Unable to log.", e)
        }
    }

    fun logBillingMetric(metric: zzlq?) {
        try {
            val transport = extra as r5.e_2
            val builder = zzlk.zzc()
            builder.zzo(payload as zzku)
            builder.zzp(metric)
            transport.m(builder.zzf() as zzlk)
        } catch (e: Throwable) {
            zze.zzm("BillingLogger", "Unable to log.", e)
        }
    }

    override fun a(disposable: i4.b_2) {
        when (type) {
            5 -> l4.a_2.c(payload as r4.i_2, disposable)
            9 -> (payload as g4.b_2).a(disposable)
            13 -> l4.a_2.d(extra as r4.q_2, disposable)
            14 -> l4.a_2.d(extra as r4.i_2, disposable)
            19 -> (payload as g4.o_2<*>).a(disposable)
            else -> (payload as g4.o_2<*>).a(disposable)
        }
    }

    override fun b(kClass: X4.c<Any>): l5.b_2<Any?>? {
        val javaClass = C5.d.g(kClass)
        return ((extra as p5.p_2).get(javaClass) as p5.j_2).a
    }

    override fun c(e: Exception) {
        val generator = extra as z.E_2
        val loadData = payload as D.s_2
        val current = generator.h
        // Only the load that the generator is still waiting on is reported; a stale load (a
        // different reference) is ignored. Identity, not equality, is compared.
        if (current != null && current === loadData) {
            val fetcher = loadData.c
            generator.c.c(generator.i, e, fetcher, fetcher.d())
        }
    }

    override suspend fun collect(collector: e5.h_2<Any?>) {
        when (type) {
            0 -> {
                val exception = e5.v_2.b(payload as e5.g_2<Any?>, collector)
                if (exception != null) {
                    (extra as B2.B_2).invoke(collector, exception)
                }
            }
            else -> {
                val inner = e5.e_2(kotlin.jvm.internal.q_2<Any?>(), collector, extra as Q4.p_2<Any?, Any?, Any?>)
                (payload as e5.q_2<Any?>).collect(inner)
            }
        }
    }

    override fun d(kClass: X4.c<Any>, types: ArrayList<*>): Any? {
        val javaClass = C5.d.g(kClass)
        // Results are cached per argument list. putIfAbsent keeps the first stored value when two
        // threads race, so both callers return the same cached object.
        val cache: ConcurrentHashMap<Any?, Any?> = ((extra as p5.q_2).get(javaClass) as p5.X_2).a
        var cached = cache[types]
        if (cached == null) {
            val created: Any? = try {
                (payload as Q4.p_2<Any?, Any?, Any?>).invoke(kClass, types) as l5.b_2<*>?
            } catch (e: Throwable) {
                // A failing factory is not rethrown; the failure is wrapped and cached like a
                // result, so it is not retried for the same type list.
                J5.b_2.g(e)
            }
            cached = D4.j_2(created)
            val previous = cache.putIfAbsent(types, cached)
            if (previous != null) {
                cached = previous
            }
        }
        return (cached as D4.j_2).b
    }

    override fun onDataLoaded() {
        AppLog.info("c", "onNetworkDataLoaded map revert complete")
        (extra as MapStateModel).openMap(payload as Context)
    }

    override fun g(data: Any?) {
        val generator = extra as z.E_2
        val loadData = payload as D.s_2
        val current = generator.h
        // The same staleness check as in c(): results of a load that is no longer current are
        // dropped.
        if (current != null && current === loadData) {
            val strategy = generator.b.p
            // Non-null data that the strategy accepts for this data source is held on the
            // generator and a reschedule (2) is requested; otherwise the data, even null, is
            // handed straight on.
            if (data != null && strategy.a(loadData.c.d())) {
                generator.g = data
                generator.c.l(2)
            } else {
                val fetcher = loadData.c
                generator.c.a(loadData.a, data, fetcher, fetcher.d(), generator.i)
            }
        }
    }

    override fun onDataFailed(message: String?) {
        AppLog.info("c", "onNetworkDataLoaded map revert failed")
        AnalyticsManager.getInstance().logEvent("WARN_map_open_failed_no_fallback")
    }

    override fun i(eventNames: HashSet<*>?) {
        val origin = payload as String
        val connector = extra as w1.e_2
        if (origin.isNotEmpty()) {
            val listeners = connector.b
            if (listeners.containsKey(origin) && listeners[origin] != null && origin == "fiam"
                && eventNames != null && eventNames.isNotEmpty()
            ) {
                (listeners[origin] as x1.a_2).a(eventNames)
            }
        }
    }

    override fun onTokenReceived(token: String?) {
        val registrar = extra as PushRegistrar
        // The pending flag is cleared before the token is checked, so a null token also ends the
        // request.
        registrar.requestPending = false
        if (token != null) {
            val call = payload as x5.j_2
            if (call.c.b() != null && call.c.b() is Context) {
                val context = call.c.b() as Context?
                if (context != null) {
                    // Only the token's hash and the time are stored, not the token itself.
                    val editor = context.getSharedPreferences("firebasecounters", 0).edit()
                    editor.putLong("last_check", System.currentTimeMillis())
                    editor.putInt("hash", token.hashCode())
                    editor.apply()
                }
            }
            if (registrar.callback != null) {
                C5.m_2.e("f", "onPushRegisterSuccess")
            }
        } else {
            C5.m_2.e("v3.c", "Token null for responseReceived")
        }
    }

    override fun onError(e: Throwable) {
        when (type) {
            5 -> (extra as g4.o_2<*>).onError(e)
            9 -> {
                val downstream = payload as g4.b_2
                // The check that extra is of the expected type runs before completion; if it
                // fails, the error is passed downstream together with e and completion is skipped.
                try {
                    extra as p4.b_2
                } catch (e2: Throwable) {
                    E4.j_2.u(e2)
                    downstream.onError(CompositeException(e, e2))
                    return
                }
                downstream.onComplete()
            }
            13 -> (payload as g4.h_2<*>).onError(e)
            14 -> (payload as g4.h_2<*>).onError(e)
            19 -> {
                // If the error callback itself throws, both errors are passed on together, so the
                // original error is never lost.
                var error = e
                try {
                    ((extra as t4.a_2).c as U1.v_2).accept(e)
                } catch (e2: Throwable) {
                    E4.j_2.u(e2)
                    error = CompositeException(e, e2)
                }
                (payload as g4.o_2<*>).onError(error)
            }
            else -> (payload as g4.o_2<*>).onError(e)
        }
    }

    override fun onFailure(call: t5.j_2, e: IOException) {
        val url = (call as x5.j_2).c.a.h
        val activity = payload as FragmentActivity?
        if (activity != null) {
            val downloader = extra as RemoteMapDownloader
            RemoteMapDownloader.finishDownload(activity, url)
            RemoteMapDownloader.onDownloadFailed(downloader, activity, url, e.message)
        }
    }

    override fun onResponse(call: t5.j_2, response: t5.J) {
        val realCall = call as x5.j_2
        val url = realCall.c.a.h
        val successful = response.d()
        val activity = payload as FragmentActivity?
        val downloader = extra as RemoteMapDownloader
        // A response that is not successful or has no body falls through to the failure report at
        // the end with the response message.
        val code = response.f
        if (successful) {
            val body = response.i
            if (body != null) {
                AppLog.debug("B", "onResponse id = " + realCall.c.b() + ", successful: " + code)
                AppLog.debug("B", "response type = [" + t5.J.b("Content-Type", response) + "]")
                // Only an exact "application/pdf" header is accepted; a value with parameters such
                // as a charset is reported as a failure.
                if (t5.J.b("Content-Type", response) != "application/pdf") {
                    AppLog.debug("B", "onResponse type is not PDF")
                    RemoteMapDownloader.onDownloadFailed(downloader, activity, url, "Exception, map is not a pdf")
                    return
                }
                try {
                    val stream = body.byteStream()
                    val fileUrl = (call as x5.j_2).c.a.h
                    val fileName = Uri.parse(fileUrl).lastPathSegment
                    RemoteMapDownloader.saveMap(downloader, activity, stream, fileName)
                    // Success is judged by a non-empty file in the cache directory named after the
                    // URL's last path segment, not by the save call. activity is assumed non-null
                    // here and throws otherwise.
                    val file = File(activity!!.cacheDir, fileName)
                    if (file.exists() && file.length() > 0L) {
                        AppLog.debug("B", "onResponse success size[" + file.length() + "]")
                        RemoteMapDownloader.onDownloadSucceeded(downloader, activity, url)
                        return
                    }
                    AppLog.debug("B", "onResponse writing pdf failed")
                    RemoteMapDownloader.onDownloadFailed(downloader, activity, url, "Exception, failed to write map")
                    return
                } catch (e: Exception) {
                    e.printStackTrace()
                    RemoteMapDownloader.onDownloadFailed(
                        downloader, activity, url,
                        "Exception saving remote map [" + e.message + "]"
                    )
                    return
                }
            }
        }
        AppLog.debug("B", "onResponse id = " + realCall.c.b() + ", not successful: " + code)
        RemoteMapDownloader.onDownloadFailed(downloader, activity, url, response.d)
    }

    override fun onSuccess(value: Any?) {
        when (type) {
            5 -> (extra as g4.o_2<Any?>).onSuccess(value)
            13 -> (payload as g4.h_2<Any?>).onSuccess(value)
            14 -> (payload as g4.h_2<Any?>).onSuccess(value)
            19 -> (payload as g4.o_2<Any?>).onSuccess(value)
            else -> {
                val downstream = payload as g4.o_2<Any?>
                // The side callback runs before the value goes downstream; if it throws,
                // downstream gets the error instead of the value.
                try {
                    ((extra as t4.a_2).c as k4.b_2<Any?>).accept(value)
                } catch (e: Throwable) {
                    E4.j_2.u(e)
                    downstream.onError(e)
                    return
                }
                downstream.onSuccess(value)
            }
        }
    }

    fun checkToShowMapBasedTooltip(
        owner: LifecycleOwner,
        anchor: View,
        searchAnchor: View,
        panelState: MapPanelState?,
        mapModel: MapStateModel
    ) {
        AppLog.debug("l", "checkToShowMapBasedTooltip")
        initPrefs(anchor.context)
        AppLog.debug("l", "checkToShowMapBasedTooltip canShowMapTapTooltip [" + canShowMapTapTooltip() + "]")
        // Checks run in priority order: map tap first, then destination, then origin; at most one
        // tooltip is shown per call.
        if (canShowMapTapTooltip() && !com.applovin.impl.mediation.ads.e_2.t(panelState, "station")
            && !com.applovin.impl.mediation.ads.e_2.t(panelState, "route")
        ) {
            AppLog.debug("l", "checkToShowMapBasedTooltip show map tap")
            showMapTooltip(owner, 1, anchor, searchAnchor, 2131952236)
            return
        }
        AppLog.debug("l", "checkToShowMapBasedTooltip canShowDestinationTooltip [" + canShowDestinationTooltip() + "]")
        if (canShowDestinationTooltip() && com.applovin.impl.mediation.ads.e_2.t(panelState, "station")) {
            AppLog.debug("l", "checkToShowMapBasedTooltip station info active")
            // The destination tooltip needs the station panel open with the TO side selected; the
            // origin one needs FROM.
            if (mapModel.stationSelection().value == StationSelection.TO) {
                AppLog.debug("l", "checkToShowMapBasedTooltip show destination")
                showMapTooltip(owner, 3, anchor, searchAnchor, 2131952235)
                return
            }
        }
        AppLog.debug("l", "checkToShowMapBasedTooltip canShowOriginTooltip [" + canShowOriginTooltip() + "]")
        if (canShowOriginTooltip() && com.applovin.impl.mediation.ads.e_2.t(panelState, "station")) {
            AppLog.debug("l", "checkToShowMapBasedTooltip station info active")
            if (mapModel.stationSelection().value == StationSelection.FROM) {
                AppLog.debug("l", "checkToShowMapBasedTooltip show origin")
                showMapTooltip(owner, 4, anchor, searchAnchor, 2131952237)
            }
        }
    }

    fun recordTooltipShown(tooltipType: Int) {
        val editor = extra as SharedPreferences?
        if (editor != null) {
            val key = TooltipTypes.nameOf(tooltipType)
            // Counts are kept per tooltip name and grow by one each showing.
            editor.edit().putInt(key, editor.getInt(key, 0) + 1).apply()
        }

        // Only types 1 to 6 are valid; any other value throws after the count has already been
        // stored.
        val id = when (tooltipType) {
            1 -> 1;
            2 -> 2;
            3 -> 3;
            4 -> 4;
            5 -> 5;
            6 -> 6; else -> throw NullPointerException()
        }
        AnalyticsManager.getInstance()
            .logEvent("Tooltips_[ID]_Shown".replace("[ID]", id.toString()))
    }

    fun getTooltipCount(tooltipType: Int): Int {
        val formatted = TooltipTypes.nameOf(tooltipType)
        val editor = (extra as SharedPreferences)
        AppLog.debug("l", "getTooltipCount [" + formatted + "] = " + editor.getInt(formatted, 0))
        return editor.getInt(formatted, 0)
    }

    fun hasUserTappedTwoStations(): Boolean {
        AppLog.debug(
            "l",
            "hasUserTappedTwoStations = " + (extra as SharedPreferences).getBoolean(
                "two_stations_selected",
                false
            )
        )
        return (extra as SharedPreferences).getBoolean("two_stations_selected", false)
    }

    fun hasUserSeenTooltip(tooltipType: Int): Boolean {
        val formatted = TooltipTypes.nameOf(tooltipType)
        val editor = (extra as SharedPreferences)
        AppLog.debug("l", "hasUserSeenTooltip [" + formatted + "] = " + editor.getInt(formatted, 0))
        return editor.getInt(formatted, 0) > 0
    }

    fun getUserMapViewCount(): Int {
        AppLog.debug(
            "l",
            "getUserMapViewCount = " + (extra as SharedPreferences).getInt("map_viewed_count", 0)
        )
        return (extra as SharedPreferences).getInt("map_viewed_count", 0)
    }

    fun canShowOriginTooltip(): Boolean {
        if (hasUserTappedTwoStations()) return false

        val timesShown = getTooltipCount(4)
        // A tooltip is shown at most twice: the first time while unseen, the second only when
        // exactly one showing so far and the map view count is exactly 5.
        return if (timesShown == 1) getUserMapViewCount() == 5 else !hasUserSeenTooltip(4)
    }

    fun canShowDestinationTooltip(): Boolean {
        if (hasUserTappedTwoStations()) return false

        val timesShown = getTooltipCount(3)
        return if (timesShown == 1) getUserMapViewCount() == 5 else !hasUserSeenTooltip(3)
    }

    fun canShowMapTapTooltip(): Boolean {
        val editor = extra as SharedPreferences
        AppLog.debug("l", "getUserMapTapCount = " + editor.getInt("map_tapped_count", 0))
        if (editor.getInt("map_tapped_count", 0) > 0) return false

        // The map tap tooltip is also limited to two showings and stops for good once the map has
        // been tapped.
        if (getTooltipCount(1) >= 2) return false

        return when (getTooltipCount(1)) {
            0 -> true
            else -> getTooltipCount(1) < 2 && getUserMapViewCount() >= 5
        }
    }

    fun showMapTooltip(
        owner: LifecycleOwner,
        tooltipType: Int,
        anchor: View,
        windowDecor: View,
        y: Int
    ) {
        AppLog.debug("l", "showMapBasedTooltip")
        val builder = createTooltipBuilder(owner, anchor.context, y, 6)
        builder.j = false
        builder.d_3 = 0.5f
        val balloon = Balloon(builder.a, builder, null)
        val editor = extra as SharedPreferences
        AppLog.debug("l", "getUserTappedSearchCount = " + editor.getInt("search_tapped_count", 0))
        // The search tooltip is chained only if search was never tapped and it was shown fewer
        // than two times: first while unseen, again only after the map tap tooltip reached two
        // showings and search was shown once.
        if (editor.getInt("search_tapped_count", 0) <= 0 && getTooltipCount(2) < 2
            && (getTooltipCount(2) == 0 || (getTooltipCount(1) == 2 && getTooltipCount(2) == 1))
        ) {
            AppLog.debug("l", "search can be shown")
            val searchBuilder = createTooltipBuilder(owner, windowDecor.context, 2131952238, 6)
            searchBuilder.A = TooltipBalloonListener(this)
            val searchBalloon = Balloon(searchBuilder.a, searchBuilder, null)
            val listener = searchBalloon.c.A
            // Once the first tooltip is dismissed, the search tooltip is shown next.
            val showNext = F3.m_2(listener, balloon, searchBalloon, windowDecor, 0, 0)
            balloon.f.setOnDismissListener(F3.f_2(balloon, F3.s_2(showNext)))
        }

        val placement = F3.u_2(anchor, F3.o_2.TOP, 0, 0, F3.x_2.CENTER, 2)
        val target = placement.a
        // The balloon is posted to the anchor only when it can be shown there. The showing is
        // counted whether or not it was posted.
        if (balloon.b(target)) {
            target.post(D3.b_2(balloon, target, placement, 1))
        }

        recordTooltipShown(tooltipType)
    }

    fun isDeviceLanguage(): Boolean {
        val language: String? = payload as String?
        return language != null && (language == Locale.getDefault().isO3Language || language == Locale.getDefault().language)
    }

    /**
     * Preferences are loaded once, on the first non-null context; the getters below cast extra to
     * SharedPreferences and fail if this has not run.
     */
    fun initPrefs(context: Context?) {
        if (context != null && extra as SharedPreferences? == null) {
            extra = context.getSharedPreferences("tooltipPrefs", Context.MODE_PRIVATE)
        }
    }

    fun resolveKey(key: String?): String? {
        val map = extra as HashMap<*, *>?
        return if (map != null && map[key] != null) (map[key] as String?)!! else key
    }
}
