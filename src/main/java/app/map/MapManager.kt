/*
 * Gathers unrelated helpers on one class: its instance methods satisfy several callback, cache and
 * factory interfaces, while the companion holds shared static state and most of the real work.
 * Route output flows through appendLeg, appendWalkLeg, appendStop, putStopLocation and putPlace,
 * which turn Leg, Cluster and Poi data into JSON objects appended to a caller's navigation array.
 * Map bundle handling goes through BundleRepository: getMapVersion parses the stored version name,
 * checkForUpdate enqueues an OkHttp download unless the file is blacklisted, and resetToBundledMap
 * wipes downloaded data and starts a reload thread. getInstance must run before checkForUpdate,
 * because it is where userAgent is set. The rest covers byte-string decoding, screen size and tab
 * indicator geometry.
 */
package app.map

import com.google.android.material.animation.AnimationUtils
import app.async2.AdConfigNames
import logging.AppLog
import app.galsatro.BundleComparator
import app.galsatro.BundleRepository
import app.galsatro.ClickListener
import app.galsatro.DataListener
import app.galsatro.DispatchTask
import app.support.MultiRoleHandler
import app.transit.CacheWriter
import app.transit.Poi
import bytes.HexDigits
import cache.CacheKey
import cache.FileCache
import data.CallbackHolder
import config.IntervalConfig
import data.DefaultData
import functions.ObjectFunction
import media.MediaSourceInitializer
import options.KeyUpdater
import routing.Cluster
import routing.Leg
import rpc.ResourceFactory
import rpc.RpcUtil
import app.map.ui.AppServices
import ui.Dimensions

import android.animation.ValueAnimator
import android.content.Context
import android.content.res.AssetFileDescriptor
import android.content.res.Resources
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.media.MediaExtractor
import android.media.MediaMetadataRetriever
import android.util.DisplayMetrics
import android.util.Size
import android.view.View
import android.view.WindowManager

import androidx.fragment.app.FragmentActivity

import com.google.android.material.tabs.TabLayout

import java.io.File
import java.io.IOException
import java.security.MessageDigest
import java.util.Arrays
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okio.ByteString

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * kind selects behaviour only in toString; the same class is reused for each interface it
 * implements.
 */
open class MapManager(val kind: Int) : ObjectFunction, MediaSourceInitializer, ResourceFactory, Callback, KeyUpdater,
    FileCache {

    /** The installed map's version, as the launch analytics report it. */
    fun getCityDataVersion(context: Context?): String? = getMapVersion(context)

    /**
     * Both arguments are ignored; every instance built this way gets kind 9.
     */
    constructor(values: IntArray, animator: ValueAnimator) : this(9)

    /**
     * Always reports a cache miss, so callers of this FileCache must fall back to producing the
     * file themselves.
     */
    override fun get(key: CacheKey): File? {
        return null
    }

    /**
     * Identity function: the argument comes back unchanged, null included.
     */
    override fun apply(o: Any?): Any? {
        return o
    }

    /**
     * Each call builds a new cached pool, which grows threads on demand; threads are named from
     * the "grpc-okhttp-%d" pattern by RpcUtil's factory. Pair every pool with close so its threads
     * are released.
     */
    override fun create(): Any {
        return Executors.newCachedThreadPool(RpcUtil.threadFactory("grpc-okhttp-%d"))
    }

    /**
     * Adds nothing to the digest, so keys updated through this instance hash the same whatever
     * value they carry.
     */
    override fun update(bytes: ByteArray, value: Any?, digest: MessageDigest) {}

    /**
     * Discards the writer without running it, so nothing is stored and get keeps returning null.
     */
    override fun put(key: CacheKey, writer: CacheWriter) {}

    /**
     * source must be an AssetFileDescriptor, or the cast throws ClassCastException.
     */
    @Throws(IOException::class)
    override fun initializeExtractor(extractor: MediaExtractor, source: Any?) {
        val descriptor = source as AssetFileDescriptor
        // Passing the start offset and length limits reading to the asset's own slice, since an
        // asset descriptor may point into a larger shared file.
        extractor.setDataSource(descriptor.fileDescriptor, descriptor.startOffset, descriptor.length)
    }

    /**
     * Same contract as initializeExtractor: source must be an AssetFileDescriptor, and only its
     * offset/length slice is read.
     */
    override fun initialize(retriever: MediaMetadataRetriever, source: Any?) {
        val descriptor = source as AssetFileDescriptor
        retriever.setDataSource(descriptor.fileDescriptor, descriptor.startOffset, descriptor.length)
    }

    /**
     * Failures are only logged; no retry or caller notification happens here.
     */
    override fun onFailure(call: Call, e: IOException) {
        AppLog.debug("d", "request failure")
    }

    /**
     * The body is never read; this callback exists only to complete the call.
     */
    override fun onResponse(call: Call, response: Response) {
        AppLog.debug("d", "request response")
        try {
            // OkHttp responses must be closed to release the connection; any exception from
            // closing is printed rather than propagated.
            response.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Double-checked lazy creation: the unlocked read avoids locking on the common path, and the
     * second read inside the lock stops two threads from each installing a new config. The first
     * caller installs a config with a 5000 ms interval; later callers get that same shared
     * instance.
     */
    fun getIntervalConfig(): IntervalConfig {
        var config = IntervalConfig.instance
        if (config == null) {
            synchronized(this) {
                config = IntervalConfig.instance
                if (config == null) {
                    val created = IntervalConfig()
                    created.intervalMillis = 5000L
                    IntervalConfig.instance = created
                    config = created
                }
            }
        }
        return config!!
    }

    /**
     * Counterpart of create; instance must be the ExecutorService create returned. shutdown lets
     * queued tasks finish but accepts no new ones.
     */
    override fun close(instance: Any?) {
        (instance as ExecutorService).shutdown()
    }

    /**
     * kind 20 identifies itself as "IdentityFunction", matching apply; every other kind uses the
     * default Object string.
     */
    override fun toString(): String {
        return when (kind) {
            20 -> "IdentityFunction"
            else -> super.toString()
        }
    }

    /**
     * Uses real metrics, which give the full display size including system decoration areas; when
     * no display is available it falls back to the system resources' metrics.
     */
    fun getScreenSize(context: FragmentActivity): Size {
        val display = context.getSystemService(WindowManager::class.java)!!.defaultDisplay
        val metrics: DisplayMetrics
        if (display != null) {
            metrics = DisplayMetrics()
            display.getRealMetrics(metrics)
        } else {
            metrics = Resources.getSystem().displayMetrics
        }
        return Size(metrics.widthPixels, metrics.heightPixels)
    }

    /**
     * Interpolates the indicator's left and right edges between the two tabs' rects by value,
     * keeping the drawable's current top and bottom. Example: start 0..100, end 200..260, value
     * 0.5 gives left 100 and right 180; value 0 lands on the start tab and 1 on the end tab.
     */
    fun updateIndicatorBounds(
        tabLayout: TabLayout,
        startTab: View?,
        endTab: View?,
        value: Float,
        tabIndicator: Drawable
    ) {
        // A null tab yields an empty rect at 0, so the indicator slides to or from the left edge.
        val startRect: RectF = getTabRect(tabLayout, startTab)
        val endRect: RectF = getTabRect(tabLayout, endTab)

        tabIndicator.setBounds(
            AnimationUtils.lerp(startRect.left.toInt(), endRect.left.toInt(), value),
            tabIndicator.getBounds().top,
            AnimationUtils.lerp(startRect.right.toInt(), endRect.right.toInt(), value),
            tabIndicator.getBounds().bottom
        )
    }

    companion object {
        /**
         * Converted to pixels in getTabRect and used there as the minimum indicator width.
         */
        private const val TAB_MIN_HEIGHT_DP = 24

        /**
         * Header name used when checkForUpdate builds its download request.
         */
        private val USER_AGENT_KEY: String = "User-Agent"

        @JvmField
        var userAgent: String? = null

        @JvmField
        var blacklistChecked = false

        @JvmField
        var enabled = true

        /** Set when the debug menu is unlocked (the passphrase dialog). */
        @JvmField
        var debugMode = false

        /**
         * Backing field for getInstance's lazily created shared MapManager.
         */
        @JvmField
        var instance: MapManager? = null

        @JvmField
        var defaultInstance: MapManager? = null

        @JvmField
        var lastInstance: MapManager? = null

        /**
         * Adds a stop summary (names, id, inactive flag, no coordinates) as a new element of
         * navigation; used for the intermediate-stop lists built by appendLeg.
         */
        @Throws(JSONException::class)
        fun appendStop(navigation: JSONArray, cluster: Cluster) {
            val stopDetails = JSONObject()

            stopDetails.put("name", cluster.name)
            stopDetails.put("visiblename", cluster.displayName)
            stopDetails.put("code", cluster.id)
            stopDetails.put("in_active", cluster.inactive)

            navigation.put(stopDetails)
        }

        @Throws(JSONException::class)
        fun putStopLocation(legInfo: JSONObject, key: String, cluster: Cluster) {
            val stopDetails = JSONObject()
            stopDetails.put("name", cluster.name)
            stopDetails.put("visiblename", cluster.displayName)
            stopDetails.put("code", cluster.id)

            stopDetails.put("geo_lat", cluster.latitude)
            stopDetails.put("geo_long", cluster.longitude)
            legInfo.put(key, stopDetails)
        }

        @Throws(JSONException::class)
        fun appendLeg(navigation: JSONArray, leg1: Leg?, leg2: Leg?) {
            val legList: MutableList<Leg> = ArrayList()
            // A null first leg is logged and skipped instead of throwing.
            if (leg1 == null) {
                AppLog.debug("e", "appendLeg firstLeg[null], skip")
                return
            }
            var lastLeg: Leg = leg1
            var leg: Leg = leg1
            while (true) {
                // Hitting the start of the chain without meeting leg2 leaves navigation untouched.
                leg = leg.previous ?: return
                if (leg === leg2) {
                    if (legList.size > 0) {
                        // lastLeg becomes the collected leg closest to leg2; with none collected
                        // it stays leg1.
                        lastLeg = legList[legList.size - 1]
                    }

                    // Duration is leg1's cost minus lastLeg's cost plus lastLeg's edge cost.
                    // Example: leg1.cost 30, lastLeg.cost 12, edge cost 4 gives 22 minutes,
                    // written as "duration" 1,320,000 ms.
                    val cost = leg1.cost - lastLeg.cost
                    val duration = cost + lastLeg.edge.cost

                    val legInfo = JSONObject()
                    val p1 = leg1.platform
                    val service = p1.service
                    legInfo.put("service_code", service.code)
                    val serviceInfo = service.json
                    if (serviceInfo != null) {
                        legInfo.put("service", serviceInfo)
                    }

                    // Start is leg1's own stop and end is leg2's stop, so the leg is labelled with
                    // leg1's platform's service.
                    putStopLocation(legInfo, "start", p1.cluster)
                    putStopLocation(legInfo, "end", leg2!!.platform.cluster)

                    legInfo.put("duration_mins", duration)
                    legInfo.put("duration", 60000 * duration)

                    // betweenStops lists only the platforms of collected legs, while allStops also
                    // includes every pass-through cluster, leg1's first; each key is written only
                    // when its list is non-empty.
                    val betweenStops = JSONArray()
                    val allStops = JSONArray()
                    val p1Pass = leg1.passThru
                    if (p1Pass != null) {
                        AppLog.debug("e", "firstLeg[$p1Pass] has passthru, append")
                        for (cluster in p1Pass) {
                            AppLog.debug("e", "firstLeg add [" + cluster.id + "]  passthru")
                            appendStop(allStops, cluster)
                        }
                    }
                    if (legList.size > 0) {
                        for (legX in legList) {
                            appendStop(betweenStops, legX.platform.cluster)
                            appendStop(allStops, legX.platform.cluster)

                            val pass = legX.passThru
                            if (pass != null) {
                                AppLog.debug("e", "inter[$pass] has passthru, append")
                                for (cluster in pass) {
                                    AppLog.debug("e", "inter add [" + cluster.id + "]  passthru")
                                    appendStop(allStops, cluster)
                                }
                            }
                        }
                    }
                    if (betweenStops.length() > 0) {
                        legInfo.put("intermediate_stops", betweenStops)
                    }
                    if (allStops.length() > 0) {
                        legInfo.put("intermediate_stops_plus", allStops)
                    }

                    AppLog.debug(
                        "e",
                        "service[" + service.code + "] cost[" + duration + "] firstLeg[" + leg1.cost + "] secondLastLeg[" + lastLeg.cost + "] link[" + lastLeg.edge.cost + "]"
                    )
                    navigation.put(legInfo)
                    return
                }
                // Legs are collected in walk order, from leg1 back towards leg2.
                legList.add(leg)
            }
        }

        @Throws(JSONException::class)
        fun putPlace(legInfo: JSONObject, key: String, place: Poi) {
            val placeDetails = JSONObject()
            placeDetails.put("name", place.name)
            if (MultiRoleHandler.getTypeTwoInstance().isDeviceLanguage()) {
                placeDetails.put("visiblename", MultiRoleHandler.getTypeTwoInstance().resolveKey(place.name))
            } else {
                placeDetails.put("visiblename", place.name)
            }
            placeDetails.put("geo_lat", place.latitude)
            placeDetails.put("geo_long", place.longitude)
            legInfo.put(key, placeDetails)
        }

        @Throws(JSONException::class)
        fun appendWalkLeg(navigation: JSONArray, walk: Poi, leg: Leg, isFirst: Boolean) {
            var walkTo = walk.walkingMinutes
            // Negative walking minutes are made positive. Example: -7 gives "duration_mins" 7 and
            // "duration" 420000 ms.
            walkTo = if (walkTo < 0) -walkTo else walkTo

            val legInfo = JSONObject()
            legInfo.put("service_code", "WALK")
            legInfo.put("service", CallbackHolder.getWalkService())

            if (isFirst) {
                putPlace(legInfo, "start", walk)
                putStopLocation(legInfo, "end", leg.platform.cluster)
            } else {
                putStopLocation(legInfo, "start", leg.platform.cluster)
                putPlace(legInfo, "end", walk)
            }
            legInfo.put("duration_mins", walkTo)
            legInfo.put("duration", walkTo * 60000)

            val geometry = JSONObject()
            // The walk's coordinates are passed through unchanged as the geometry's "coords"
            // value.
            geometry.put("coords", walk.walkingCoords)
            legInfo.put("geometry", geometry)
            navigation.put(legInfo)
        }

        /**
         * Returns the rect the tab indicator should cover for view, in the same coordinates as the
         * view's own position.
         */
        fun getTabRect(tabs: TabLayout, view: View?): RectF {
            if (view == null) {
                return RectF()
            }

            // Full-width indicators and views other than tab items use the view's own bounds.
            if (tabs.isTabIndicatorFullWidth || view !is TabLayout.TabView) {
                return RectF(
                    view.left.toFloat(),
                    view.top.toFloat(),
                    view.right.toFloat(),
                    view.bottom.toFloat()
                )
            }

            // Otherwise the indicator spans the tab content, centered, with a minimum width.
            val contentV = view
            // TabView keeps its content size package-private: measured here from its visible children
            val shown = (0 until contentV.childCount).map { contentV.getChildAt(it) }.filter { it.visibility == View.VISIBLE }
            // Content extent is the span from the leftmost to the rightmost visible child (and top
            // to bottom for height); with no visible children both are 0.
            val contentWidth = if (shown.isEmpty()) 0 else shown.maxOf { it.right } - shown.minOf { it.left }
            val contentHeight = if (shown.isEmpty()) 0 else shown.maxOf { it.bottom } - shown.minOf { it.top }
            val minIndicatorWidth =
                Dimensions.dpToPx(contentV.context, TAB_MIN_HEIGHT_DP).toInt()
            val left: Int
            // Despite the names, right and top hold the view's horizontal and vertical centres,
            // and left holds half the width; the final rect is built around those centres.
            val right =
                (contentV.right + contentV.left) / 2
            val top =
                (contentV.top + contentV.bottom) / 2
            // Width never drops below the dp minimum. Example: view spanning 100..300 has centre
            // 200; content width 40 against a 72 px minimum gives half-width 36 and a rect
            // 164..236. Integer division truncates odd sizes.
            val width = if (contentWidth < minIndicatorWidth) minIndicatorWidth else contentWidth
            val height = contentHeight
            left = width / 2
            return RectF(
                (right - left).toFloat(),
                (top - height / 2).toFloat(),
                (right + left).toFloat(),
                (top + height / 2).toFloat()
            )
        }

        /**
         * Accepts both the standard (+ /) and URL-safe (- _) alphabets, skips whitespace anywhere,
         * and returns null on any other character or on an impossible trailing length.
         */
        fun decodeBase64(s: String): ByteString? {
            var limit: Int = s.length
            while (limit > 0) {
                val c = s.get(limit - 1)
                // Trailing padding and whitespace are ignored.
                if (c == '=' || c == '\n' || c == '\r' || c == ' ' || c == '\t') {
                    limit--
                } else {
                    break
                }
            }

            // Sized from the trimmed length, so it can be too large when whitespace was skipped
            // inside the text; the trim at the end handles that. Example: 6 characters size it to
            // 4 bytes.
            val out = ByteArray((limit * 6L / 8L).toInt())
            var outCount = 0
            var inCount = 0

            var word = 0
            for (pos in 0..<limit) {
                val c = s.get(pos)

                var bits: Int
                if (c in 'A'..'Z') {
                    // Each alphabet range maps onto its 6-bit value: A-Z to 0-25, a-z to 26-51,
                    // 0-9 to 52-61.
                    bits = c.code - 65
                } else if (c in 'a'..'z') {
                    bits = c.code - 97 + 26
                } else if (c in '0'..'9') {
                    bits = c.code - 48 + 52
                } else if (c == '+' || c == '-') {
                    bits = 62
                } else if (c == '/' || c == '_') {
                    bits = 63
                } else if (c == '\n' || c == '\r' || c == ' ' || c == '\t') {
                    continue
                } else {
                    return null
                }

                // Append this char's 6 bits to the word.
                word = (word shl 6) or bits.toByte().toInt()

                // For every 4 chars of input, we accumulate 24 bits of output. Emit 3 bytes.
                inCount++
                if (inCount % 4 == 0) {
                    out[outCount++] = (word shr 16).toByte()
                    out[outCount++] = (word shr 8).toByte()
                    out[outCount++] = word.toByte()
                }
            }

            // Leftover characters after the last full group of four. Example: 3 trailing
            // characters hold 18 bits and yield 2 bytes, with 2 padding bits dropped.
            val lastWordChars = inCount % 4
            if (lastWordChars == 1) {
                // A single trailing char holds only 6 bits, which is a truncated byte. Discard.
                return null
            } else if (lastWordChars == 2) {
                // Two trailing chars: emit 1 byte with 8 of those 12 bits.
                word = word shl 12
                out[outCount++] = (word shr 16).toByte()
            } else if (lastWordChars == 3) {
                // Three trailing chars: emit 2 bytes for 16 of those 18 bits.
                word = word shl 6
                out[outCount++] = (word shr 16).toByte()
                out[outCount++] = (word shr 8).toByte()
            }

            // If we sized our out array perfectly, we're done.
            if (outCount == out.size) return ByteString.of(*out)

            // Copy the decoded bytes to a new, right-sized array.
            val prefix: ByteArray = out.copyOf(outCount)
            return ByteString.of(*prefix)
        }

        /**
         * Requires an even-length string, else IllegalArgumentException; each pair of characters
         * becomes one byte, the first supplying the high four bits and the second the low four.
         */
        fun decodeHex(data: String): ByteString {
            require(data.length % 2 == 0) { "Unexpected hex string: $data" }

            val result = ByteArray(data.length / 2)
            for (i in result.indices) {
                val d1 = HexDigits.decodeHexDigit(data[i * 2]) shl 4
                val d2 = HexDigits.decodeHexDigit(data[i * 2 + 1])
                result[i] = (d2 + d1).toByte()
            }
            return ByteString.of(*result)
        }

        @JvmStatic
        fun checkForUpdate(pContext: Context, htu: String?, listener: DataListener?) {
            AppLog.debug("Y0.e", "checkForUpdate")
            val downloader = ClickListener(pContext, listener)
            if (htu == null) {
                AppLog.error(ClickListener::class.java.simpleName, "cannot download from null url")
                throw NullPointerException("Cannot download from null url")
            }
            val fileName = BundleComparator.getRemoteFilename(htu.toString())
            if (fileName != null) {
                BundleRepository.getInstance()
                if (fileName != BundleRepository.getBlacklistedName(pContext, null)) {
                    val request = Request.Builder()
                        .url(htu)
                        .header(USER_AGENT_KEY, userAgent!!)
                        .build()
                    // Uses a fresh OkHttpClient per check; results reach listener through the
                    // ClickListener callback, not through this method.
                    OkHttpClient().newCall(request).enqueue(downloader)
                    return
                }
            }
            AppLog.error(ClickListener::class.java.simpleName, "file is blacklisted")
        }

        /**
         * Always encodes as UTF-8, so non-ASCII characters take more than one byte each.
         */
        fun encodeUtf8(data: String): ByteString {
            val bytes = data.toByteArray(Charsets.UTF_8)
            val byteString = ByteString.of(*bytes)
            byteString.utf8() // okio keeps the decoded string on the ByteString
            return byteString
        }

        @JvmStatic
        fun getInstance(): MapManager {
            if (instance == null) {
                instance = MapManager(4)

                userAgent = (System.getProperty("http.agent") + " ") + "OkHttp4.9.3"
            }
            return instance!!
        }

        /**
         * Walks back from leg while the previous leg's platform has the same service as the
         * starting leg and either matches the current leg's direction or sits at a walkable
         * cluster. Returns the first previous leg that breaks that run, or the earliest leg if the
         * chain ends while still matching.
         */
        fun getLastLegForService(leg: Leg): Leg {
            AppLog.debug("e", "getLastLegForService start leg = $leg")
            var current = leg
            while (current.previous != null) {
                AppLog.debug("e", "getLastLegForService try leg = $current")
                val next = current.previous!!
                val platform = next.platform
                // Service is compared by identity against the starting leg, while direction is
                // compared against the current leg, so direction may drift step by step along the
                // run.
                val service = leg.platform.service
                if (platform.service === service) {
                    val direction = current.platform.direction
                    if (platform.direction == direction || platform.cluster.walkable) {
                        current = next
                        continue
                    }
                }
                AppLog.debug("e", "getLastLegForService return = $next")
                // The logged flags show which test failed: a service mismatch, or a direction
                // change at a non-walkable cluster.
                val reason = StringBuilder("reason = service [")
                val nextPlatform = next.platform
                val firstPlatform = leg.platform
                AppLog.debug(
                    "e",
                    reason.append(nextPlatform.service !== firstPlatform.service).append("] direction[")
                        .append(nextPlatform.direction != firstPlatform.direction && !nextPlatform.cluster.walkable)
                        .append("]").toString()
                )
                return next
            }
            AppLog.debug("e", "getLastLegForService return = $current")
            return current
        }

        @JvmStatic
        fun getMapVersion(context: Context?): String? {
            BundleRepository.getInstance()
            val chop = BundleRepository.getMapVersionName(context)
            var version: String? = null
            if (chop != null) {
                val head = chop.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }
                    .toTypedArray().get(0)
                if (head != null) {
                    val major = head.split("v".toRegex()).dropLastWhile { it.isEmpty() }
                        .toTypedArray().get(1).toInt()
                    val mid = chop.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }
                        .toTypedArray().get(1).toInt()
                    version = if (!BundleComparator.hasPatchVersion(chop)) {
                        "$major.$mid"
                    } else {
                        val minor = chop.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }
                            .toTypedArray().get(2).toInt()
                        "$major.$mid.$minor"
                    }
                }
            }
            return version
        }

        /**
         * Returns the stored version name as is, without the parsing getMapVersion does.
         */
        fun getMapVersionText(context: FragmentActivity): String? {
            BundleRepository.getInstance()
            return BundleRepository.getMapVersionName(context)
        }

        /**
         * Validates bounds, then copies the whole array, so later writes to bytes do not affect
         * the copy handed to ByteString.of.
         */
        fun toByteString(bytes: ByteArray): ByteString {
            val byteCount = bytes.size
            DefaultData.checkOffsetAndCount(bytes.size, 0, byteCount)
            AppServices.checkToIndex(byteCount, bytes.size)
            val copy = Arrays.copyOfRange(bytes, 0, byteCount)
            return ByteString.of(*copy)
        }

        /**
         * Order matters: downloaded files are deleted first, then the stored map state is reset to
         * null, and only then is a background load of the bundled map started. Both directories
         * are created if absent, because getDir creates them.
         */
        fun resetToBundledMap(pContext: Context) {
            AppLog.debug("Y0.e", "resetToBundledMap")

            BundleRepository.getInstance()
            val tag = BundleRepository.TAG
            AppLog.debug(tag, "clearAllData")
            val otaDir = pContext.getDir("ota", 0)
            val mapDir = pContext.getDir("map", 0)
            // Entries in the map directory are deleted directly; File.delete removes a directory
            // only if it is empty.
            for (name in mapDir.list()) {
                File(mapDir, name).delete()
                AppLog.debug(tag, "deleted file " + name + " in " + mapDir.name)
            }
            for (name in otaDir.list()) {
                val file = File(otaDir, name)
                // OTA subfolders are emptied through BundleRepository's folder for that name, then
                // the folder itself is deleted.
                if (file.isDirectory) {
                    AppLog.debug(tag, AdConfigNames.appendTriple("found folder ", name, " in ").append(otaDir.name).toString())
                    AppLog.debug(tag, "clearAllData")
                    val folder = BundleRepository.getOtaFolder(pContext, name)
                    folder.list()
                    for (child in folder.list()) {
                        File(folder, child).delete()
                        AppLog.debug(tag, "deleted file " + child + " in " + folder.name)
                    }
                    file.delete()
                    AppLog.debug(tag, "deleted folder " + name + " in " + otaDir.name)
                } else {
                    file.delete()
                    AppLog.debug(tag, "deleted file " + name + " in " + otaDir.name)
                }
            }
            BundleRepository.updateMapState(pContext, null, null)

            AppLog.debug("Y0.e", "loadBundledMap")
            // The load runs on a new thread so this call returns at once; callers should not
            // assume the bundled map is loaded when it returns.
            val loadThread = Thread(DispatchTask(pContext, 1))
            loadThread.start()
        }
    }
}
