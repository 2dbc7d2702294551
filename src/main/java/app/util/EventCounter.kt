/*
 * Provides one class that implements many small callback interfaces, mostly with constant or empty
 * bodies, plus a companion of static helpers. The int type picks the toString label and is fixed
 * by the secondary constructor and by the two lazily created instances. The helpers encode
 * protocol lists as length-prefixed names, keep a per-day counter in SharedPreferences, and pick a
 * city's maps from a JSON string. They also read, edit and write a JSON list of recent stations:
 * getRecentStationIds and removeRecent work on the array getSavedRecents returns, and saveRecents
 * stores it back under the same key.
 */
package app.util

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.media.MediaExtractor
import android.media.MediaMetadataRetriever
import android.os.ParcelFileDescriptor
import androidx.fragment.app.FragmentManager
import okio.Buffer
import app.map.MapManager
import app.galsatro.AdLoader
import app.galsatro.BundleRepository

import app.util2.similarity
import bitmap.BitmapSupplier
import cleanup.Clearable
import com.google.firebase.components.ComponentFactory as ComponentCreator
import com.google.firebase.components.ComponentContainer as ApiMetadataTask
import disposal.Disposable
import logging.AppLog
import marker.MarkerUpdateTask
import okhttp3.Protocol
import pool2.Factory
import pool2.Resetter
import scoring.SimilarityScorer
import media.MediaSourceInitializer
import support.ValueConsumer
import com.bumptech.glide.manager.Lifecycle
import com.bumptech.glide.manager.LifecycleListener
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.firebase.analytics.connector.internal.AnalyticsConnectorRegistrar
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.json.JSONTokener

open class EventCounter : BitmapSupplier, SimilarityScorer, ValueConsumer, MediaSourceInitializer,
    Resetter, Lifecycle, RewardItem, ComponentCreator<Any>, Clearable,
    Disposable, Factory
{

    // In the shown code only 20 changes behaviour, giving toString the label EmptyConsumer; any
    // other value uses the default string.
    val type: Int

    constructor(type: Int)
    {
        this.type = type
    }

    override fun toString(): String {
        return when (type) {
            20 -> "EmptyConsumer"
            else -> super.toString()
        }
    }

    // Both arguments are ignored; the instance only gets type 16.
    constructor(adLoader: AdLoader, manager: FragmentManager) : this(16)

    override fun getType(): String {
        return "vungle"
    }

    override fun getAmount(): Int {
        return 1
    }

    // Multiplies similarity by 100 and rounds, so 0.876 becomes 88; Math.round on a double yields
    // a Long, hence toInt.
    override fun score(str: String, str2: String): Int {
        return Math.round(similarity(str, str2) * 100.0).toInt()
    }

    override fun accept(value: Any?) {
    }

    override fun create() = MarkerUpdateTask()

    override fun createBitmap(width: Int, height: Int, config: Bitmap.Config): Bitmap {
        return Bitmap.createBitmap(width, height, config)
    }

    // recycle frees the pixel memory, so the bitmap must not be drawn or read afterwards.
    override fun releaseBitmap(bitmap: Bitmap) {
        bitmap.recycle()
    }

    // Starts the listener at once and keeps no reference, so removeListener has nothing to undo.
    override fun addListener(host: LifecycleListener) {
        host.onStart()
    }

    override fun removeListener(host: LifecycleListener) {
    }

    @Throws(IOException::class)
    override fun initializeExtractor(mediaExtractor: MediaExtractor, obj: Any?) {
        // obj must be a ParcelFileDescriptor; anything else, including null, fails the cast before
        // setDataSource runs.
        mediaExtractor.setDataSource((obj as ParcelFileDescriptor).fileDescriptor)
    }

    override fun clear() {
    }

    override fun allocateBitmap(width: Int, height: Int, config: Bitmap.Config): Bitmap {
        return Bitmap.createBitmap(width, height, config)
    }

    override fun putBitmap(supplier: BitmapSupplier, bitmap: Bitmap) {
    }

    // Delegates to the Firebase analytics registrar's component lambda with the given container.
    override fun create(container: ApiMetadataTask): Any {
        return AnalyticsConnectorRegistrar.`_lambda$getComponents$0`(container)
    }

    override fun trim(level: Int) {
    }

    override fun initialize(mediaMetadataRetriever: MediaMetadataRetriever, obj: Any?) {
        mediaMetadataRetriever.setDataSource((obj as ParcelFileDescriptor).fileDescriptor)
    }

    override fun dispose() {
    }

    override fun reset(value: Any?) {
    }


    companion object
    {

        // Drops HTTP_1_0 and keeps the order of the rest, naming each by its toString, which for
        // OkHttp is the protocol identifier such as http/1.1 or h2.
        fun protocolNames(protocols: List<Protocol>): ArrayList<String> {
            val filtered: ArrayList<Protocol> = ArrayList<Protocol>()
            for (element in protocols) {
                if (element != Protocol.HTTP_1_0) {
                    filtered.add(element)
                }
            }

            val names = ArrayList<String>(filtered.size)
            for (element in filtered) {
                names.add(element.toString())
            }

            return names
        }

        // Writes each name as one length byte followed by its UTF-8 bytes: [HTTP_1_1, HTTP_2]
        // gives 8, http/1.1, 2, h2, 12 bytes in all. The length is the char count, which equals
        // the byte count only for ASCII names.
        fun encodeProtocols(protocols: List<Protocol>): ByteArray {
            val buffer: Buffer = Buffer()
            for (element in protocolNames(protocols)) {
                buffer.writeByte(element.length)
                buffer.writeUtf8(element)
            }

            return buffer.readByteArray(buffer.size)
        }

        @JvmField var instance: EventCounter? = null
        @JvmField var sharedInstance: EventCounter? = null
        @JvmField var defaultInstance: EventCounter? = null

        @JvmStatic
        fun incrementDailyCounter(context: Context?, refName: String): Int {
            if (context == null) {
                return 0
            }
            try {
                var count: Int
                val prefs: SharedPreferences = context.getSharedPreferences("DailyCounter", 0)
                // Uses the default locale and time zone, so the day boundary follows the device
                // settings.
                val today: String = SimpleDateFormat("yyyyMMdd").format(Calendar.getInstance().time)
                val savedDateString = prefs.getString("${refName}Date", "0")
                val editor: SharedPreferences.Editor = prefs.edit()
                if (today == savedDateString) {
                    count = prefs.getInt(refName, 0) + 1
                    editor.putInt(refName, count)
                    editor.apply()
                } else {
                    editor.putInt(refName, 1)
                    editor.putString("${refName}Date", today)
                    editor.apply()
                    count = 1
                }
                return count
            } catch (e: Exception) {
                e.printStackTrace()
                return 0
            }
        }

        private var clusterInstance: EventCounter? = null

        // Created with type 13 on first read and reused afterwards.
        val getClusterInstance: EventCounter?
            get() {
                if (clusterInstance == null) {
                    clusterInstance = EventCounter(13)
                }
                return clusterInstance
            }

        private var stationInstance: EventCounter? = null
        // JvmStatic with this JvmName lets Java call EventCounter.getStationInstance() directly;
        // the instance is created with type 19 on first read.
        @get:JvmStatic @get:JvmName("getStationInstance")
        val getStationInstance: EventCounter?
            get() {
                if (stationInstance == null) {
                    stationInstance = EventCounter(19)
                }
                return stationInstance
            }

        @JvmStatic
        fun findActiveCityMaps(context: Context, mapsStr: String): JSONArray? {
            var mapsCity: JSONObject? = null
            if (mapsStr.length > 0) {
                var parsed: Any?
                try {
                    parsed = JSONTokener(mapsStr).nextValue()
                } catch (ignore: JSONException) {
                    parsed = null
                }
                if (parsed is JSONObject) {
                    mapsCity = parsed
                } else if (parsed is JSONArray) {
                    if (parsed.length() > 0) {
                        for (i in 0 until parsed.length()) {
                            val cityObject = parsed.optJSONObject(i)
                            if (cityObject != null) {
                                MapManager.getInstance()
                                BundleRepository.getInstance()
                                val currentCity = context.getSharedPreferences("ota_prefs", 0)
                                    .getString("active_city", null)
                                if (currentCity != null && currentCity == cityObject.optString("city")) {
                                    mapsCity = cityObject
                                    break
                                }
                            }
                        }
                    }
                }
            }
            return if (mapsCity != null && mapsCity.has("maps")) mapsCity.optJSONArray("maps") else null
        }

        @JvmStatic
        fun getRecentStationIds(context: Context): ArrayList<Pair<String, String>> {
            AppLog.debug("f", "getRecentStationIds")
            val existing: ArrayList<Pair<String, String>> = ArrayList<Pair<String, String>>()
            try {
                val all: JSONArray = getSavedRecents(context)
                for (i in 0 until all.length()) {
                    val value = all.opt(i)
                    if (value == null) {
                        continue
                    }
                    var legacyId: String?
                    var legacyType: String?
                    if (value is String) {
                        existing.add(Pair(value, "cluster"))
                    } else if (value is JSONObject) {
                        legacyId = value.optString("id")
                        legacyType = value.optString("type")
                        existing.add(Pair(legacyId, legacyType))
                    }
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            return existing
        }

        @JvmStatic
        @Throws(JSONException::class)
        fun getSavedRecents(context: Context): JSONArray {
            val prefs: SharedPreferences = context.getSharedPreferences("recents", 0)
            val arr = JSONArray(prefs.getString("list_json_v1", JSONArray().toString()))
            AppLog.debug("f", "getSaved [$arr]")
            return arr
        }

        // A missing java.vm.name property gives false.
        fun isDalvik(): Boolean {
            return "Dalvik" == System.getProperty("java.vm.name")
        }

        @JvmStatic
        fun removeRecent(recents: JSONArray, idToRemove: String) {
            var index = -1
            for (i in 0 until recents.length()) {
                var existingId: String?
                val id = recents.opt(i)
                if (id == null) {
                    continue
                }
                if (id is String) {
                    existingId = recents.optString(i)
                    if (idToRemove == existingId) {
                        index = i
                        break
                    }
                } else if (id is JSONObject) {
                    existingId = id.optString("id")
                    if (idToRemove == existingId) {
                        index = i
                        break
                    }
                }
            }
            if (index != -1) {
                recents.remove(index)
            }
        }

        @JvmStatic
        fun saveRecents(context: Context, recents: JSONArray) {
            val editor = context.getSharedPreferences("recents", 0).edit()
            editor.putString("list_json_v1", recents.toString())
            AppLog.debug("f", "saving [$recents]")
            editor.commit()
        }
    }

}
