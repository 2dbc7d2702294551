/*
 * Acts, depending on the integer type code it is built with, as an Rx observer relay, a Flow
 * wrapper, a Play Billing log sink, a transport backend lookup, a Remote Config rollout parser, a
 * serializer cache, a Glide load callback, a map download callback, a push token callback and a
 * map tooltip controller. Every role keeps its state in the two untyped slots, payload and extra,
 * and each callback casts them to whatever that role expects. The Rx callbacks branch on type,
 * while most other methods assume the slots were filled by the matching constructor or setup call.
 * The tooltip methods form one chain: initPrefs loads the preferences into extra, the can* checks
 * read counters from them, showMapTooltip builds and shows the balloons, and recordTooltipShown
 * increments the counter that later checks read.
 */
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
import app.billing2.MessagingClient
import app.billing2.RegisterCallback
import app.dispatch.MapDownloadManager
import app.viewmodel.Direction
import app.viewmodel.RouteViewModel
import app.viewmodel.StateViewModel
import balloons.TooltipBalloonListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.bumptech.glide.load.data.DataFetcher
import com.google.android.datatransport.Encoding
import com.google.android.datatransport.cct.CCTDestination
import com.google.android.datatransport.cct.CctBackendFactory
import com.google.android.datatransport.runtime.TransportRuntime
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
import com.google.firebase.remoteconfig.internal.ConfigCacheClient
import com.google.firebase.remoteconfig.internal.ConfigContainer
import com.google.firebase.remoteconfig.interop.rollouts.RolloutAssignment
import com.google.firebase.remoteconfig.interop.rollouts.RolloutsState
import com.melvovio.analytics.AnalyticsManager
import com.skydoves.balloon.ArrowPositionRules
import com.skydoves.balloon.Balloon
import com.skydoves.balloon.BalloonAnimation
import io.reactivex.CompletableObserver
import io.reactivex.MaybeObserver
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable
import io.reactivex.exceptions.CompositeException
import io.reactivex.exceptions.Exceptions
import io.reactivex.functions.Consumer
import io.reactivex.functions.Predicate
import io.reactivex.internal.disposables.DisposableHelper
import kotlin.math.roundToInt
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.serialization.KSerializer
import loading.NetworkDataCallback
import logging.AppLog
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import tooltips.TooltipTypes
import java.io.File
import java.io.IOException
import java.lang.reflect.InvocationTargetException
import java.util.Collections
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicReference
import org.json.JSONException

/**
 * Methods do no type check of their own: calling one on an instance whose slots were filled for
 * another role fails with a ClassCastException at the first cast. For example, the tooltip methods
 * on a type-5 observer instance fail at the SharedPreferences cast.
 */
class MultiRoleHandler @JvmOverloads constructor(
    @JvmField val type: Int,
    @JvmField var payload: Any? = null,
    @JvmField var extra: Any? = null
) : Flow<Any?>, OnCompleteListener<Any?>, SingleObserver<Any?>, Callback, CompletableObserver, p5.k0_2<Any?>, p5.Y_2<Any?>,
    MaybeObserver<Any?>, NetworkDataCallback, RegisterCallback, w1.a_2,
    DataFetcher.DataCallback<Any?> {

    /** As a plain holder (type 22: RouteViewModel's network load): the view model and the context. */
    val primary: Any? get() = payload
    /**
     * Both accessors read the live slots, so later writes to extra, such as the caching in
     * getBackendFactory or initPrefs, show through them.
     */
    val secondary: Any? get() = extra

    // The same values in the opposite slots: the first object is the extra, the second the payload.
    constructor(type: Int, extraValue: Any?, payloadValue: Any?, reversed: Boolean) : this(type, payloadValue, extraValue)

    /**
     * Type 17, used by the logBilling* methods: payload keeps the client info attached to every
     * record, and extra keeps the r5.e_2 object that each record is handed to.
     */
    constructor(context: Context, clientInfo: zzku) : this(17) {
        val transport = r5.e_2()
        try {
            TransportRuntime.initialize(context)
            // Records are sent through a CCT transport named PLAY_BILLING_LIBRARY and encoded as
            // proto with the encoder from r5.e_2.
            transport.b = TransportRuntime.getInstance().newFactory(CCTDestination.INSTANCE)
                .getTransport("PLAY_BILLING_LIBRARY", zzlk::class.java, Encoding.of("proto"), r5.e_2.ENCODER)
        } catch (e: Throwable) {
            // Any failure while setting up the runtime or the transport is swallowed; only flag a
            // is set, and the object is still stored in extra below.
            transport.a = true
        }
        extra = transport
        payload = clientInfo
    }

    constructor(factory: Function1<Any?, Any?>) : this(10) {
        payload = factory
        // Type 10, used by b(): extra is a p5.p_2 built from the same factory that is kept in
        // payload.
        extra = p5.p_2(factory)
    }

    /**
     * Kotlin picks the most specific overload, so an Int goes to the primary constructor, a
     * Context to the type-7 one and a Function1 or Function2 to types 10 and 11; any other single
     * argument lands here as type 25.
     */
    constructor(source: Any?) : this(25) {
        // The map is wrapped with Collections.synchronizedMap, so individual get and put calls on
        // it are serialized.
        extra = Collections.synchronizedMap(HashMap<Any?, Any?>())
        payload = source
    }

    constructor(factory: Function2<Any?, Any?, Any?>) : this(11) {
        payload = factory
        extra = p5.q_2()
    }

    /**
     * Type 7 keeps a Context in payload, which getBackendFactory reads on its first call; extra
     * stays null until that call builds and caches the backend map.
     */
    constructor(context: Context) : this(7) {
        extra = null
        payload = context
    }

    companion object {
        /**
         * Created lazily by getTypeTwoInstance and reused afterwards; a non-null value set from
         * outside is returned as it is.
         */
        @JvmField
        var typeTwoInstance: MultiRoleHandler? = null

        /**
         * Shared tooltip controller returned by getInstance; its extra is filled by initPrefs on
         * first use.
         */
        @JvmField
        var typeTwelveInstance: MultiRoleHandler? = null

        // Builds the quoted, escaped JSON names once so they can be matched against the raw input.
        @JvmStatic
        fun optionsOf(vararg names: String): MultiRoleHandler {
            try {
                val byteStrings = arrayOfNulls<okio.ByteString>(names.size)
                val buffer = okio.Buffer()
                for (index in names.indices) {
                    val name = names[index]
                    // Characters below 0x80 are looked up in this table; a null entry means the
                    // character is written unchanged.
                    val replacements: Array<String?> = p.a_2.g
                    // Every name is framed by byte 34 on both sides before being stored.
                    buffer.writeByte(34)
                    val length = name.length
                    var last = 0
                    for (position in 0 until length) {
                        val ch = name[position]
                        val replacement: String
                        // Characters at or above 0x80 are copied unchanged, except U+2028 and
                        // U+2029, which become six-character escapes. For example, x then U+2028
                        // then y is written as x, then the escape for U+2028, then y.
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
                        // last marks the start of the run not yet written; the run before each
                        // escaped character is flushed in one write, and the escape replaces that
                        // character.
                        if (last < position) {
                            buffer.writeUtf8(name, last, position)
                        }
                        buffer.writeUtf8(replacement)
                        last = position + 1
                    }
                    // Writes the tail after the last escaped character, or the whole name when
                    // nothing needed escaping.
                    if (last < length) {
                        buffer.writeUtf8(name, last, length)
                    }
                    buffer.writeByte(34)
                    // Dropping the first byte means each stored ByteString lacks the opening byte
                    // 34 but keeps the closing one; reading the rest empties the buffer for the
                    // next name.
                    buffer.readByte()
                    byteStrings[index] = buffer.readByteString(buffer.size)
                }
                // The names array is cloned, so later changes to the caller's vararg array do not
                // reach the type-6 instance.
                return MultiRoleHandler(6, names.clone(), okio.Options.of(*byteStrings.requireNoNulls()))
            } catch (e: IOException) {
                // Buffer operations on an in-memory okio Buffer are not expected to throw, so an
                // IOException here is turned into an AssertionError.
                throw AssertionError(e)
            }
        }

        @JvmStatic
        fun createTooltipBuilder(owner: LifecycleOwner, context: Context, textRes: Int, dismissSeconds: Int): Balloon.Builder {
            val backgroundValue = TypedValue()
            // Background and text colours come from two theme attributes and are read as raw data
            // from the resolved values.
            context.theme.resolveAttribute(com.melvovio.isubway.R.attr.attr_7f040144, backgroundValue, true)
            val backgroundColor = backgroundValue.data
            val textValue = TypedValue()
            context.theme.resolveAttribute(com.melvovio.isubway.R.attr.attr_7f040157, textValue, true)
            val textColor = textValue.data
            val builder = Balloon.Builder(context)
            // Int.MIN_VALUE as a float, scaled by the screen density and rounded, stays below the
            // Int range when the density is at least 1, so roundToInt clamps the result back to
            // Int.MIN_VALUE.
            val wrap = Int.MIN_VALUE.toFloat()
            builder.width = (TypedValue.applyDimension(1, wrap, Resources.getSystem().displayMetrics).roundToInt())
            builder.height = (TypedValue.applyDimension(1, wrap, Resources.getSystem().displayMetrics).roundToInt())
            val text = context.getString(textRes)
            builder.text = text
            builder.textColor = textColor
            // The arrow size, paddings and corner radius are all scaled by the system display
            // metrics; the corner radius stays a Float, while the others are rounded to whole
            // pixels.
            builder.arrowSize = (TypedValue.applyDimension(1, 10f, Resources.getSystem().displayMetrics).roundToInt())
            builder.arrowPositionRules = ArrowPositionRules.ALIGN_ANCHOR
            builder.arrowPosition = 0.5f
            val padding = 8f
            builder.paddingLeft = (TypedValue.applyDimension(1, padding, Resources.getSystem().displayMetrics).roundToInt())
            builder.paddingTop = (TypedValue.applyDimension(1, padding, Resources.getSystem().displayMetrics).roundToInt())
            builder.paddingRight = (TypedValue.applyDimension(1, padding, Resources.getSystem().displayMetrics).roundToInt())
            builder.paddingBottom = (TypedValue.applyDimension(1, padding, Resources.getSystem().displayMetrics).roundToInt())
            builder.cornerRadius = TypedValue.applyDimension(1, 8.0f, Resources.getSystem().displayMetrics)
            builder.backgroundColor = backgroundColor
            builder.balloonAnimation = BalloonAnimation.OVERSHOOT
            builder.lifecycleOwner = owner
            builder.dismissWhenClicked = true
            // Seconds are converted to milliseconds as a Long; for example, 6 becomes 6000.
            builder.autoDismissDuration = dismissSeconds * 1000L
            return builder
        }

        /** The tooltip handler (the type-twelve instance). */
        @JvmStatic
        fun getInstance(): MultiRoleHandler = getTypeTwelveInstance()

        /**
         * The instance is created on the first call and reused afterwards, with no locking around
         * the null check.
         */
        @JvmStatic
        fun getTypeTwoInstance(): MultiRoleHandler {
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

    /**
     * Used when payload is an i1.j_2 and extra is a TaskCompletionSource; once the task finishes,
     * that source is removed from the owner's e collection while holding the owner's f monitor.
     */
    override fun onComplete(task: Task<Any?>) {
        val owner = payload as i1.j_2
        val source = extra as TaskCompletionSource<*>
        synchronized(owner.f) {
            owner.e.remove(source)
        }
    }

    override fun onComplete() {
        // Type 9 forwards completion to a CompletableObserver; every other type treats payload as
        // a MaybeObserver.
        when (type) {
            9 -> (payload as CompletableObserver).onComplete()
            13 -> (payload as MaybeObserver<*>).onComplete()
            else -> (payload as MaybeObserver<*>).onComplete()
        }
    }

    fun buildRequest(): QueryProductDetailsParams.Product {
        // The first_party check runs before the null checks, so that product type is rejected even
        // when an id is present.
        if ("first_party" == extra as String?) {
            throw IllegalArgumentException("Serialized doc id must be provided for first party products.")
        }

        // A missing id or type fails with IllegalArgumentException from require before the builder
        // is reached.
        require(payload as String? != null) { "Product id must be provided." }
        require(extra as String? != null) { "Product type must be provided." }
        return QueryProductDetailsParams.Product.newBuilder()
            .setProductId(payload as String).setProductType(extra as String).build()
    }

    fun getBackendFactory(name: String?): CctBackendFactory? {
        // The backend map is built only on the first call and then cached in extra, replacing
        // nothing but null; after that, payload is no longer read.
        if (extra as Map<*, *>? == null) {
            val context = payload as Context
            val metadata: BaseBundle? = try {
                val packageManager = context.packageManager
                // A missing PackageManager, missing service info or NameNotFoundException all
                // yield null metadata, which leads to an empty map below.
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
                // Only String values under keys starting with backend: are used. Each
                // comma-separated, trimmed name maps to the key with its 8-character prefix
                // removed; for example, backend:a.B with value x, y gives x→a.B and y→a.B.
                for (key in metadata.keySet()) {
                    val value = metadata.get(key)
                    if (value is String && key.startsWith("backend:")) {
                        for (part in value.split(",")) {
                            val trimmed = part.trim { it <= ' ' }
                            if (trimmed.isNotEmpty()) {
                                // A name listed under two keys keeps whichever key is iterated
                                // last, and bundle key order is not defined.
                                found[trimmed] = key.substring(8)
                            }
                        }
                    }
                }
                backends = found
            }
            // An empty map is cached as well, so a lookup that found no metadata is not retried on
            // later calls.
            extra = backends
        }
        // An unknown name, or a null name with no matching entry, returns null without any
        // reflection.
        val className = (extra as Map<*, *>)[name] as String? ?: return null
        try {
            // The class must have a public no-argument constructor; each reflective failure caught
            // below is logged and turned into a null result.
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
    fun parseRolloutsState(config: ConfigContainer): RolloutsState {
        // Each rollout object must have rolloutId, variantId and affectedParameterKeys; getString
        // and getJSONArray throw JSONException when one is absent, and that ends the whole parse.
        val rollouts = config.rolloutMetadata
        val fetchTime = config.templateVersionNumber
        val assignments = HashSet<RolloutAssignment>()
        var index = 0
        while (index < rollouts.length()) {
            try {
                val rollout = rollouts.getJSONObject(index)
                val rolloutId: String? = rollout.getString("rolloutId")
                val keys = rollout.getJSONArray("affectedParameterKeys")
                // Only the first key is used; more than one only produces a warning.
                if (keys.length() > 1) {
                    Log.w(
                        "FirebaseRemoteConfig",
                        String.format(
                            "Rollout has multiple affected parameter keys.Only the first key will be included in RolloutsState. rolloutId: %s, affectedParameterKeys: %s",
                            rolloutId, keys
                        )
                    )
                }
                // An empty affectedParameterKeys array gives an empty parameter key rather than an
                // error.
                val parameterKey: String? = keys.optString(0, "")
                // The value is looked up first in the container held by the payload cache client,
                // then in the one held by the extra cache client, and falls back to an empty
                // string when neither has the key.
                val active = (payload as ConfigCacheClient).blocking
                var fallbackValue: String? = null
                var value: String?
                if (active != null) {
                    value = try {
                        active.configs.getString(parameterKey)
                    } catch (e: JSONException) {
                        null
                    }
                } else {
                    value = null
                }
                if (value == null) {
                    val defaults = (extra as ConfigCacheClient).blocking
                    if (defaults != null) {
                        try {
                            fallbackValue = defaults.configs.getString(parameterKey)
                        } catch (e: JSONException) {
                        }
                    }
                    // For example, a key missing from both containers, or one whose containers are
                    // null, gets the parameter value "".
                    value = fallbackValue ?: ""
                }
                val builder = RolloutAssignment.builder()
                if (rolloutId == null) {
                    throw NullPointerException("Null rolloutId")
                }
                builder.setRolloutId(rolloutId)
                val variantId: String? = rollout.getString("variantId")
                if (variantId == null) {
                    throw NullPointerException("Null variantId")
                }
                builder.setVariantId(variantId)
                if (parameterKey == null) {
                    throw NullPointerException("Null parameterKey")
                }
                builder.setParameterKey(parameterKey)
                builder.setParameterValue(value)
                builder.setTemplateVersion(fetchTime)
                // The set keeps one copy of assignments that compare equal.
                assignments.add(builder.build())
                index++
            } catch (e: JSONException) {
                // Any JSONException from one rollout aborts the loop, and no partial state is
                // returned.
                throw FirebaseRemoteConfigClientException(
                    "Exception parsing rollouts metadata to create RolloutsState.",
                    e
                )
            }
        }
        // An empty rollout array gives a state with no assignments.
        return RolloutsState.create(assignments)
    }

    fun logBillingInfo(info: zzjz?) {
        // A null info is skipped silently; the same applies to options in logBillingOptions.
        if (info == null) return
        try {
            val builder = zzlk.zzc()
            builder.zzo(payload as zzku)
            // Each log record carries the client info from payload plus exactly one of info,
            // options or metric, and is then handed to m on extra.
            builder.zza(info)
            (extra as r5.e_2).m(builder.zzf() as zzlk)
        } catch (e: Throwable) {
            // No failure while building or handing off a record reaches the caller; it is only
            // logged.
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

    override fun onSubscribe(disposable: Disposable) {
        // Type 5 keeps an AtomicReference in payload and the downstream SingleObserver in extra;
        // replace swaps in the new disposable without disposing the old one.
        when (type) {
            5 -> DisposableHelper.replace(payload as AtomicReference<Disposable>, disposable)
            9 -> (payload as CompletableObserver).onSubscribe(disposable)
            // Types 13 and 14 store the disposable in extra with setOnce and never pass
            // onSubscribe to the MaybeObserver in payload.
            13 -> DisposableHelper.setOnce(extra as AtomicReference<Disposable>, disposable)
            14 -> DisposableHelper.setOnce(extra as AtomicReference<Disposable>, disposable)
            19 -> (payload as SingleObserver<*>).onSubscribe(disposable)
            else -> (payload as SingleObserver<*>).onSubscribe(disposable)
        }
    }

    override fun b(kClass: KClass<Any>): KSerializer<Any?>? {
        val javaClass = kClass.java
        // The p5.p_2 in extra is keyed by the Java class, and its entry's field a is returned as
        // the serializer.
        return ((extra as p5.p_2).get(javaClass) as p5.j_2).a as KSerializer<Any?>?
    }

    override fun onLoadFailed(e: Exception) {
        val generator = extra as z.E_2
        val loadData = payload as com.bumptech.glide.load.model.ModelLoader.LoadData<*>
        val current = generator.h
        // Callbacks are matched by identity against generator.h, so a result for a load that is no
        // longer current is ignored.
        if (current != null && current === loadData) {
            val fetcher = loadData.fetcher
            generator.c.c(generator.i, e, fetcher, fetcher.dataSource)
        }
    }

    override suspend fun collect(collector: FlowCollector<Any?>) {
        when (type) {
            // Type 0 wraps payload with catch, using extra as the handler; every other type treats
            // extra as the equivalence test for distinctUntilChanged.
            0 -> {
                (payload as Flow<Any?>).catch { exception ->
                    (extra as suspend FlowCollector<Any?>.(Throwable) -> Unit).invoke(this, exception)
                }.collect(collector)
            }
            else -> {
                (payload as Flow<Any?>).distinctUntilChanged(extra as (Any?, Any?) -> Boolean).collect(collector)
            }
        }
    }

    /**
     * Serializers are cached per class and then per list of type arguments; a factory failure is
     * cached too, as a failure entry, so a failing combination is not retried.
     */
    override fun d(kClass: KClass<Any>, types: ArrayList<*>): Any? {
        val javaClass = kClass.java
        val cache: ConcurrentHashMap<Any?, Any?> = ((extra as p5.q_2).get(javaClass) as p5.X_2).a
        var cached = cache[types]
        if (cached == null) {
            val created: Any? = try {
                (payload as Function2<Any?, Any?, Any?>).invoke(kClass, types) as KSerializer<*>?
            } catch (e: Throwable) {
                p5.j_2.failure(e)
            }
            cached = p5.j_2(created)
            // When two threads build at the same time, putIfAbsent keeps the first entry stored,
            // and both return that one.
            val previous = cache.putIfAbsent(types, cached)
            if (previous != null) {
                cached = previous
            }
        }
        return (cached as p5.j_2).a
    }

    override fun onDataLoaded() {
        // Used by RouteViewModel's network load: once the data is loaded, the network load is run
        // again on the view model in extra with the context in payload.
        AppLog.info("c", "onNetworkDataLoaded map revert complete")
        (extra as RouteViewModel).loadNetwork(payload as Context)
    }

    override fun onDataReady(data: Any?) {
        val generator = extra as z.E_2
        val loadData = payload as com.bumptech.glide.load.model.ModelLoader.LoadData<*>
        val current = generator.h
        if (current != null && current === loadData) {
            val strategy = generator.b.p
            // Data is cached only when it is non-null and the disk cache strategy allows its data
            // source. It is then kept in g and handed back through c.l(2); otherwise it goes
            // directly to c.a along with the source key.
            if (data != null && strategy.isDataCacheable(loadData.fetcher.dataSource)) {
                generator.g = data
                generator.c.l(2)
            } else {
                val fetcher = loadData.fetcher
                generator.c.a(loadData.sourceKey, data, fetcher, fetcher.dataSource, generator.i)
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
        // Listeners are notified only for the origin fiam, and only when one is registered under
        // that origin and the event set is non-empty.
        if (origin.isNotEmpty()) {
            val listeners = connector.b
            if (listeners.containsKey(origin) && listeners[origin] != null && origin == "fiam"
                && eventNames != null && eventNames.isNotEmpty()
            ) {
                (listeners[origin] as x1.a_2).a(eventNames)
            }
        }
    }

    override fun registerUid(token: String?) {
        val registrar = extra as MessagingClient
        // The registered flag is cleared before the token is checked, so a null token leaves it
        // false as well.
        registrar.registered = false
        if (token != null) {
            val call = payload as Call
            // Counters are written only when the request tag is a Context: last_check gets the
            // current time and hash gets String.hashCode of the token.
            if (call.request().tag() != null && call.request().tag() is Context) {
                val context = call.request().tag() as Context?
                if (context != null) {
                    val editor = context.getSharedPreferences("firebasecounters", 0).edit()
                    editor.putLong("last_check", System.currentTimeMillis())
                    editor.putInt("hash", token.hashCode())
                    editor.apply()
                }
            }
            if (registrar.listener != null) {
                AppLog.log("f", "onPushRegisterSuccess")
            }
        } else {
            AppLog.log("v3.c", "Token null for responseReceived")
        }
    }

    override fun onError(e: Throwable) {
        when (type) {
            // Type 5 sends the error to the SingleObserver in extra.
            5 -> (extra as SingleObserver<*>).onError(e)
            9 -> {
                val downstream = payload as CompletableObserver
                // The predicate runs before completion; if it throws, the error is passed
                // downstream together with e and completion is skipped.
                val accepted: Boolean
                try {
                    // Type 9: an error that the predicate accepts becomes completion, while a
                    // rejected one is passed on unchanged.
                    accepted = (extra as Predicate<Throwable>).test(e)
                } catch (e2: Throwable) {
                    Exceptions.throwIfFatal(e2)
                    downstream.onError(CompositeException(e, e2))
                    return
                }
                if (!accepted) {
                    downstream.onError(e)
                    return
                }
                downstream.onComplete()
            }
            13 -> (payload as MaybeObserver<*>).onError(e)
            14 -> (payload as MaybeObserver<*>).onError(e)
            19 -> {
                var error = e
                try {
                    ((extra as t4.a_2).c as Consumer<Throwable>).accept(e)
                } catch (e2: Throwable) {
                    Exceptions.throwIfFatal(e2)
                    // Type 19 runs the Consumer held in c of the t4.a_2 in extra first. If that
                    // consumer throws, downstream gets a CompositeException holding both errors
                    // instead of the original one.
                    error = CompositeException(e, e2)
                }
                (payload as SingleObserver<*>).onError(error)
            }
            else -> (payload as SingleObserver<*>).onError(e)
        }
    }

    override fun onFailure(call: Call, e: IOException) {
        val url = call.request().url.toString()
        val activity = payload as FragmentActivity?
        if (activity != null) {
            val downloader = extra as MapDownloadManager
            MapDownloadManager.removeFromPrefsCache(activity, url)
            MapDownloadManager.notifyFailed(downloader, activity, url, e.message.toString())
        }
    }

    override fun onResponse(call: Call, response: Response) {
        val realCall = call
        val url = realCall.request().url.toString()
        val successful = response.isSuccessful
        val activity = payload as FragmentActivity?
        val downloader = extra as MapDownloadManager
        val code = response.code
        // A failed status or a null body falls through to the final notice with the response
        // message.
        if (successful) {
            val body = response.body
            if (body != null) {
                AppLog.debug("B", "onResponse id = " + realCall.request().tag() + ", successful: " + code)
                AppLog.debug("B", "response type = [" + response.header("Content-Type") + "]")
                // The header must equal application/pdf exactly, so a value with extra parameters,
                // such as a charset, is treated as not a PDF.
                if (response.header("Content-Type") != "application/pdf") {
                    AppLog.debug("B", "onResponse type is not PDF")
                    MapDownloadManager.notifyFailed(downloader, activity, url, "Exception, map is not a pdf")
                    return
                }
                try {
                    val stream = body.byteStream()
                    val fileUrl = call.request().url.toString()
                    val fileName = Uri.parse(fileUrl).lastPathSegment
                    // The cache file name is the last path segment of the URL; a null segment or a
                    // null activity throws inside the try and is reported as a save failure.
                    MapDownloadManager.copyFileToCache(downloader, activity, stream, fileName!!)
                    val file = File(activity!!.cacheDir, fileName)
                    // Success requires a non-empty file, so a zero-byte copy is reported as a
                    // write failure.
                    if (file.exists() && file.length() > 0L) {
                        AppLog.debug("B", "onResponse success size[" + file.length() + "]")
                        MapDownloadManager.notifySuccess(downloader, activity, url)
                        return
                    }
                    AppLog.debug("B", "onResponse writing pdf failed")
                    MapDownloadManager.notifyFailed(downloader, activity, url, "Exception, failed to write map")
                    return
                } catch (e: Exception) {
                    e.printStackTrace()
                    MapDownloadManager.notifyFailed(
                        downloader, activity, url,
                        "Exception saving remote map [" + e.message + "]"
                    )
                    return
                }
            }
        }
        AppLog.debug("B", "onResponse id = " + realCall.request().tag() + ", not successful: " + code)
        MapDownloadManager.notifyFailed(downloader, activity, url, response.message)
    }

    override fun onSuccess(value: Any) {
        when (type) {
            5 -> (extra as SingleObserver<Any?>).onSuccess(value)
            13 -> (payload as MaybeObserver<Any?>).onSuccess(value)
            14 -> (payload as MaybeObserver<Any?>).onSuccess(value)
            19 -> (payload as SingleObserver<Any?>).onSuccess(value)
            else -> {
                // Default type: the Consumer in c of the t4.a_2 in extra sees the value first, and
                // a throw from it turns the success into onError.
                val downstream = payload as SingleObserver<Any?>
                try {
                    ((extra as t4.a_2).c as Consumer<Any?>).accept(value)
                } catch (e: Throwable) {
                    Exceptions.throwIfFatal(e)
                    downstream.onError(e)
                    return
                }
                downstream.onSuccess(value)
            }
        }
    }

    /** The map tooltip check, anchored on the given view (run once the splash is gone). */
    fun attach(owner: LifecycleOwner, anchor: View, searchAnchor: View?, panelState: StateViewModel?, mapModel: RouteViewModel) =
        checkToShowMapBasedTooltip(owner, anchor, searchAnchor!!, panelState, mapModel)

    fun checkToShowMapBasedTooltip(
        owner: LifecycleOwner,
        anchor: View,
        searchAnchor: View,
        panelState: StateViewModel?,
        mapModel: RouteViewModel
    ) {
        AppLog.debug("l", "checkToShowMapBasedTooltip")
        // initPrefs must run before the can* checks, which cast extra to a non-null
        // SharedPreferences.
        initPrefs(anchor.context)
        AppLog.debug("l", "checkToShowMapBasedTooltip canShowMapTapTooltip [" + canShowMapTapTooltip() + "]")
        // At most one tooltip is shown per call, checked in this order: map tap, destination,
        // origin. A null panelState counts as neither station nor route, so it allows the map tap
        // tooltip and blocks the other two.
        if (canShowMapTapTooltip() && !(panelState?.getMapTitle()?.value == "station")
            && !(panelState?.getMapTitle()?.value == "route")
        ) {
            AppLog.debug("l", "checkToShowMapBasedTooltip show map tap")
            showMapTooltip(owner, 1, anchor, searchAnchor, 2131952236)
            return
        }
        AppLog.debug("l", "checkToShowMapBasedTooltip canShowDestinationTooltip [" + canShowDestinationTooltip() + "]")
        // The destination tooltip needs the station title together with the TO route mode; with
        // FROM mode the check goes on to the origin tooltip.
        if (canShowDestinationTooltip() && panelState?.getMapTitle()?.value == "station") {
            AppLog.debug("l", "checkToShowMapBasedTooltip station info active")
            if (mapModel.getRouteMode().value == Direction.TO) {
                AppLog.debug("l", "checkToShowMapBasedTooltip show destination")
                showMapTooltip(owner, 3, anchor, searchAnchor, 2131952235)
                return
            }
        }
        AppLog.debug("l", "checkToShowMapBasedTooltip canShowOriginTooltip [" + canShowOriginTooltip() + "]")
        if (canShowOriginTooltip() && panelState?.getMapTitle()?.value == "station") {
            AppLog.debug("l", "checkToShowMapBasedTooltip station info active")
            if (mapModel.getRouteMode().value == Direction.FROM) {
                AppLog.debug("l", "checkToShowMapBasedTooltip show origin")
                showMapTooltip(owner, 4, anchor, searchAnchor, 2131952237)
            }
        }
    }

    fun recordTooltipShown(tooltipType: Int) {
        // The count is stored under the tooltip type's name and increased by one; with no
        // preferences loaded, counting is skipped but the event is still logged.
        val editor = extra as SharedPreferences?
        if (editor != null) {
            val key = TooltipTypes.nameOf(tooltipType)
            editor.edit().putInt(key, editor.getInt(key, 0) + 1).apply()
        }

        // Types 1 to 6 give event names such as Tooltips_3_Shown. Any other type throws
        // NullPointerException, after the count has already been increased.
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

    /**
     * This and the other counter getters read extra as a non-null SharedPreferences, so they fail
     * before initPrefs has stored one.
     */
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
        // Seen means the stored count is above zero.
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
        // Once two stations have been tapped, this tooltip is never shown. Count 0 allows it;
        // count 1 allows it only when the map view count is exactly 5; count 2 or more blocks it,
        // because hasUserSeenTooltip is then true.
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
        // Any recorded map tap blocks this tooltip for good.
        if (editor.getInt("map_tapped_count", 0) > 0) return false

        if (getTooltipCount(1) >= 2) return false

        // At this point the count is 0 or 1: count 0 shows at once, and count 1 waits until the
        // map has been viewed at least 5 times.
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
        // Here y is the text resource for the main balloon, which auto-dismisses after 6 seconds,
        // has no arrow and takes at most half the screen width.
        val builder = createTooltipBuilder(owner, anchor.context, y, 6)
        builder.isVisibleArrow = false
        builder.maxWidthRatio = 0.5f
        val balloon = builder.build()
        val editor = extra as SharedPreferences
        AppLog.debug("l", "getUserTappedSearchCount = " + editor.getInt("search_tapped_count", 0))
        // The search tooltip is chained only when search was never tapped and it has been shown
        // fewer than 2 times, either never or once after the map tap tooltip was shown twice. For
        // example, map tap count 2 with search count 1 still chains it.
        if (editor.getInt("search_tapped_count", 0) <= 0 && getTooltipCount(2) < 2
            && (getTooltipCount(2) == 0 || (getTooltipCount(1) == 2 && getTooltipCount(2) == 1))
        ) {
            AppLog.debug("l", "search can be shown")
            val searchBuilder = createTooltipBuilder(owner, windowDecor.context, 2131952238, 6)
            searchBuilder.onBalloonDismissListener = TooltipBalloonListener(this)
            val searchBalloon = searchBuilder.build()
            // Once the first tooltip is dismissed, the search tooltip is shown next.
            balloon.relayShowAlignTop(searchBalloon, windowDecor)
        }

        // The main balloon is shown and counted even when the search tooltip is not chained; the
        // search tooltip is not counted here.
        balloon.showAlignTop(anchor)

        recordTooltipShown(tooltipType)
    }

    fun isDeviceLanguage(): Boolean {
        // Matches when payload equals either the three-letter or the two-letter language code of
        // the default locale; for example, both eng and en match an English default.
        val language: String? = payload as String?
        return language != null && (language == Locale.getDefault().isO3Language || language == Locale.getDefault().language)
    }

    fun initPrefs(context: Context?) {
        // Only the first non-null context loads the preferences; later calls keep the stored
        // instance.
        if (context != null && extra as SharedPreferences? == null) {
            extra = context.getSharedPreferences("tooltipPrefs", Context.MODE_PRIVATE)
        }
    }

    fun resolveKey(key: String?): String? {
        // The key is returned unchanged when the map is absent or has no entry for it.
        val map = extra as HashMap<*, *>?
        return if (map != null && map[key] != null) (map[key] as String?)!! else key
    }
}
