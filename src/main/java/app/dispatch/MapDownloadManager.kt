/*
 * Bundles several unrelated jobs into one class with three untyped slots, whose meaning is set by
 * whichever constructor built the instance. The jobs are an HTTP downloader for remote map files,
 * a lifecycle tap guard, a settings URL builder, reflective method calls on SSL sockets, an object
 * encoder, and holders for executors, an event store and a scheduler. Each method casts the slots
 * to the types its constructor stored, so calling it on an instance built another way throws
 * ClassCastException. A map counts as cached only when its URL is in the "map_array" preference
 * set and a file named after its last path segment sits in the cache directory. Downloads finish
 * through notifySuccess or notifyFailed, which post a CallbackNotifier to the Handler held in
 * tertiary.
 */
package app.dispatch

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.shortcuts.CallbackNotifier
import app.support.MultiRoleHandler
import app.util2.buildUserAgent
import com.google.firebase.encoders.EncodingException
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import encoding.DataEncoder
import encoding.config.EncoderConfig
import encoding.context.DataEncoderContext
import firebase.sessions.state.AppSettingsConfig
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import logging.AppLog
import logging.AppLog as DebugLog
import okhttp3.OkHttpClient
import okhttp3.Request
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore as CacheStore
import java.util.concurrent.Executor as TaskExecutor
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler as TaskScheduler
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.io.Serializable
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.lang.reflect.Modifier
import java.net.MalformedURLException
import java.net.URL
import java.util.ArrayList
import java.util.HashMap
import java.util.HashSet
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLSocket

// The three slots hold different collaborators depending on the constructor used.
class MapDownloadManager {

    val primary: Any?
    val secondary: Any?
    var tertiary: Any? = null

    // Set by the no-arg (downloader) constructor: the callbacks told of each finished download.
    @JvmField var cache: Any? = null
    @JvmField var listeners: Any? = null

    constructor(primary: Serializable?, secondary: Serializable?, tertiary: Any?) {
        this.primary = primary
        this.secondary = secondary
        this.tertiary = tertiary
    }

    constructor(lifecycle: LifecycleOwner) {
        secondary = MapDownloadManager::class.java.simpleName
        primary = lifecycle.lifecycleScope
    }

    constructor() {
        // Each read may wait 60 s, but the call timeout caps the whole call at 30 s, including
        // connecting, writing and reading the body.
        primary = OkHttpClient.Builder()
            .connectTimeout(15L, TimeUnit.SECONDS)
            .readTimeout(60L, TimeUnit.SECONDS)
            .writeTimeout(15L, TimeUnit.SECONDS)
            .callTimeout(30L, TimeUnit.SECONDS)
            .build()
        // The list is shared, not copied: cache, listeners and secondary all point to the same
        // object, so an addition through any one name shows through the others.
        secondary = ArrayList<Any>()
        // The download callbacks (ShortcutsCallback) are this list, under both names its users read.
        cache = secondary
        listeners = secondary
        // The Handler is bound to the calling thread's Looper, so this constructor must run on a
        // thread that has one, or the non-null assertion throws; every result callback later runs
        // on that thread.
        tertiary = Handler(Looper.myLooper()!!)
    }

    constructor(appSettingsConfig: AppSettingsConfig, coroutineContext: CoroutineContext) {
        primary = appSettingsConfig
        tertiary = coroutineContext
        // buildSettingsUrl reads this string as the URL authority.
        secondary = "firebase-settings.crashlytics.com"
    }

    /**
     * The slot order differs from the parameter order: the first executor lands in tertiary, the
     * second in primary and the third in secondary.
     */
    constructor(firstExecutor: Executor, secondExecutor: Executor, thirdExecutor: Executor) {
        tertiary = firstExecutor
        primary = secondExecutor
        secondary = thirdExecutor
    }

    /**
     * As above, the slots are filled out of parameter order: executor to tertiary, store to
     * secondary, scheduler to primary.
     */
    constructor(taskExecutor: TaskExecutor, cacheStore: CacheStore, taskScheduler: TaskScheduler) {
        tertiary = taskExecutor
        secondary = cacheStore
        primary = taskScheduler
    }

    companion object {
        @JvmField var instance: MapDownloadManager? = null

        @JvmStatic
        fun getInstance(): MapDownloadManager {
            // The first call builds the instance with the downloader constructor, so it must come
            // from a thread with a Looper; later calls return the same object.
            if (instance == null) {
                instance = MapDownloadManager()
            }
            return instance!!
        }

        /**
         * For applicationId "com.example.app", buildVersion "42" and versionName "1.2", this
         * yields https, the authority in secondary, then the path
         * spi/v2/platforms/android/gmp/com.example.app/settings and the query
         * build_version=42&display_version=1.2.
         */
        @Throws(MalformedURLException::class)
        fun buildSettingsUrl(downloadManager: MapDownloadManager): URL {
            val appSettingsConfig = downloadManager.primary as AppSettingsConfig
            val builder = Uri.Builder()
                .scheme("https")
                .authority(downloadManager.secondary as String)
                .appendPath("spi")
                .appendPath("v2")
                .appendPath("platforms")
                .appendPath("android")
                .appendPath("gmp")
                .appendPath(appSettingsConfig.applicationId)
                .appendPath("settings")
                .appendQueryParameter("build_version", appSettingsConfig.buildInfo.buildVersion)
                .appendQueryParameter("display_version", appSettingsConfig.buildInfo.versionName)
            return URL(builder.build().toString())
        }

        fun addToPrefsCache(activity: FragmentActivity, strUrl: String) {
            AppLog.debug("B", "addToPrefsCache $strUrl")
            val sharedPrefs = activity.getSharedPreferences("remote_maps", Context.MODE_PRIVATE)
            // The set returned by getStringSet must not be modified, so it is copied first; a URL
            // already present causes no write, and apply saves asynchronously.
            val stringList = HashSet(sharedPrefs.getStringSet("map_array", HashSet<String>()))

            if (!stringList.contains(strUrl)) {
                stringList.add(strUrl)
                val sharedPrefsEditor = sharedPrefs.edit()
                sharedPrefsEditor.putStringSet("map_array", stringList)
                sharedPrefsEditor.apply()
            }
        }

        fun cachedFileExists(context: Context, strUrl: String): Boolean {
            // The cache file is named after the URL's last path segment, so ".../maps/city.map"
            // checks cacheDir/city.map, and two URLs ending in the same segment share one file.
            Uri.parse(strUrl).lastPathSegment?.let { fileName ->
                val file = File(context.cacheDir, fileName)
                AppLog.debug("B", "cachedFileExists [$fileName] exists? [${file.exists()}]")
                return file.exists()
            }

            // A URL with no path segment has no cache file, so the result is false.
            return false
        }

        @Throws(IOException::class)
        fun copyFileToCache(
            mapDownloadManager: MapDownloadManager,
            activity: FragmentActivity?,
            input: InputStream,
            fileName: String,
        ) {
            AppLog.debug("B", "copyFileToCache from stream")
            // Without an activity nothing is written and only an error is logged; the input stream
            // is still closed below.
            activity?.let { fragmentActivity ->
                File(fragmentActivity.cacheDir, fileName).apply {
                    // An existing file is never overwritten, so a second copy of the same name
                    // keeps the first file's bytes.
                    if (!exists()) {
                        val outputFile: OutputStream = FileOutputStream(this)
                        val buffer = ByteArray(1024)
                        // Copies in chunks of up to 1024 bytes until read returns -1 at end of
                        // stream.
                        var length = input.read(buffer)

                        while (length != -1) {
                            outputFile.write(buffer, 0, length)
                            length = input.read(buffer)
                        }

                        outputFile.close()
                        AppLog.debug("B", "copyFileToCache written to cache")
                    } else {
                        AppLog.debug("B", "copyFileToCache not written to cache, already exists")
                    }
                }

            } ?: AppLog.error("B", "copyFileToCache null context")

            input.close()
        }

        @JvmStatic
        fun isCached(activity: FragmentActivity, strUrl: String): Boolean {
            val sharedPrefs = activity.getSharedPreferences("remote_maps", Context.MODE_PRIVATE)
            // A missing preference set counts as not cached, and a URL in the set whose file has
            // since gone also returns false.
            val contains = sharedPrefs.getStringSet("map_array", HashSet())?.contains(strUrl) ?: false
            return contains && cachedFileExists(activity, strUrl)
        }

        fun notifyFailed(
            mapDownloadManager: MapDownloadManager,
            activity: FragmentActivity?,
            strUrl: String,
            errorMessage: String,
        ) {
            AppLog.debug("B", "notifyFailed $errorMessage")
            // The file is deleted first, so a failed download leaves nothing under its name for
            // cachedFileExists to find; the preference set is not touched.
            removeFileFromCache(activity, strUrl)
            (mapDownloadManager.tertiary as Handler).post(
                CallbackNotifier(mapDownloadManager, strUrl, 0),
            )
        }

        fun notifySuccess(mapDownloadManager: MapDownloadManager, activity: FragmentActivity, strUrl: String) {
            AppLog.debug("B", "notifySuccess [$strUrl]")
            try {
                // The preference entry is written before the callback is posted, so a callback
                // that checks the set already finds the URL.
                addToPrefsCache(activity, strUrl)
                (mapDownloadManager.tertiary as Handler).post(
                    CallbackNotifier(mapDownloadManager, strUrl, 1),
                )
            } catch (e: Exception) {
                // Any exception is only printed; if addToPrefsCache throws, no callback is posted.
                e.printStackTrace()
            }
        }

        fun removeFileFromCache(context: Context?, strUrl: String) {
            val fileName = Uri.parse(strUrl).lastPathSegment
            AppLog.debug("B", "remove File from cache: $fileName")
            fileName?.let {
                // A null context throws here only when the URL has a last segment; without one the
                // method does nothing.
                val file = File(context!!.cacheDir, fileName)
                if (file.exists()) {
                    file.delete()
                }
            }
        }

        fun removeFromPrefsCache(context: Context, strUrl: String) {
            AppLog.debug("B", "removeFromPrefsCache $strUrl")
            val sharedPrefs = context.getSharedPreferences("remote_maps", Context.MODE_PRIVATE)
            val stringList = HashSet(sharedPrefs.getStringSet("map_array", HashSet<String>()))

            if (stringList.contains(strUrl)) {
                stringList.remove(strUrl)
                val sharedPrefsEditor = sharedPrefs.edit()
                sharedPrefsEditor.putStringSet("map_array", stringList)
                sharedPrefsEditor.apply()
            }
        }

        fun findPublicMethod(cls: Class<*>?, name: String, paramTypes: Array<Class<*>>): Method? {
            // Returns null once the superclass chain runs out without a public class.
            if (cls == null) {
                return null
            }
            val method: Method = try {
                // Non-public classes are skipped in favour of their superclass
                if ((cls.modifiers and Modifier.PUBLIC) == 0) {
                    return findPublicMethod(cls.superclass, name, paramTypes)
                }
                // getMethod searches public methods, inherited ones included, so a method declared
                // in a public superclass is found here too.
                cls.getMethod(name, *paramTypes)
            } catch (e: NoSuchMethodException) {
                return null
            }
            // The public check on the method itself mirrors the one on the class, so only public
            // methods are returned.
            return if ((method.modifiers and Modifier.PUBLIC) == 0) {
                null
            } else {
                method
            }
        }

        // The names the home screen's cache check uses (HomeActivityObserver).
        @JvmStatic fun deleteMapFile(context: Context?, strUrl: String) = removeFileFromCache(context, strUrl)

        @JvmStatic fun removeMapEntry(context: Context, strUrl: String) = removeFromPrefsCache(context, strUrl)

        @JvmStatic fun hasMapFile(context: Context, strUrl: String) = cachedFileExists(context, strUrl)
    }

    fun isCountdownFinished(): Boolean {
        // Only a null or a Job is expected in tertiary, as with the lifecycle constructor; null,
        // meaning no block has started, counts as finished.
        val job = tertiary as Job? ?: return true
        return job.isCompleted || job.isCancelled
    }

    /**
     * Downloads a remote map
     */
    fun download(activity: FragmentActivity, strUrl: String) {
        AppLog.debug("B", "download $strUrl")

        // The User-Agent header comes from buildUserAgent on the activity.
        val request: Request = Request.Builder()
            .url(strUrl)
            .addHeader("User-Agent", activity.buildUserAgent())
            .build()

        // MultiRoleHandler serves as the OkHttp callback for the response; the Firebase wrapper
        // records network metrics and enqueues the call asynchronously.
        FirebasePerfOkHttpClient.enqueue(
            (primary as OkHttpClient).newCall(request),
            MultiRoleHandler(8, this, activity, false),
        )
    }

    @Suppress("UNCHECKED_CAST")
    @Throws(IOException::class)
    fun encode(value: Any?, stream: ByteArrayOutputStream) {
        // Slots for the encoder role: secondary maps values to encoders, primary maps classes to
        // object encoders, and tertiary is the fallback config.
        val valueEncoders = secondary as HashMap<*, *>
        val objectEncoders = primary as HashMap<Class<*>, DataEncoder>
        val fallbackEncoder = tertiary as EncoderConfig
        val context = DataEncoderContext(stream, objectEncoders, valueEncoders, fallbackEncoder)
        // A null value writes nothing to the stream.
        if (value != null) {
            // The lookup uses the exact runtime class, so a subclass without its own entry throws
            // EncodingException even if its parent has an encoder.
            val encoder = objectEncoders[value.javaClass]
                ?: throw EncodingException("No encoder for " + value.javaClass.toString())
            encoder.encode(value, context)
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun findMethod(cls: Class<*>): Method? {
        // For this role secondary is the method name, tertiary the parameter types and primary the
        // required return type.
        var method = findPublicMethod(cls, secondary as String, tertiary as Array<Class<*>>)
        if (method != null) {
            // A null return type accepts any method; otherwise the method's return type must be
            // assignable to it, so a method returning String passes when primary is Object.
            val returnType = primary as Class<*>?
            if (returnType != null && !returnType.isAssignableFrom(method.returnType)) {
                method = null
            }
        }
        return method
    }

    fun invokeMethod(socket: SSLSocket, vararg args: Any?): Any? {
        // An absent method is an AssertionError here, while invokeIfPresent skips it quietly.
        val method = findMethod(socket.javaClass)
            ?: throw AssertionError("Method " + (secondary as String) + " not supported for object " + socket)
        try {
            // InvocationTargetException is not caught here; invokeUnchecked unwraps it.
            return method.invoke(socket, *args)
        } catch (e: IllegalAccessException) {
            val error = AssertionError("Unexpectedly could not call: $method")
            error.initCause(e)
            throw error
        }
    }

    fun invokeIfPresent(socket: SSLSocket, vararg args: Any?) {
        try {
            // Absent or inaccessible methods make this a no-op; only exceptions thrown by the
            // method itself escape.
            val method = findMethod(socket.javaClass)
            if (method != null) {
                try {
                    method.invoke(socket, *args)
                } catch (e: IllegalAccessException) {
                    // inaccessible methods are skipped
                }
            }
        } catch (e: InvocationTargetException) {
            // Runtime exceptions from the invoked method are rethrown as they are; checked ones
            // are wrapped in an AssertionError with the original as cause.
            val targetException = e.targetException
            if (targetException is RuntimeException) {
                throw targetException
            }
            val error = AssertionError("Unexpected exception")
            error.initCause(targetException)
            throw error
        }
    }

    fun invokeUnchecked(socket: SSLSocket, vararg args: Any?): Any? {
        try {
            return invokeMethod(socket, *args)
        } catch (e: InvocationTargetException) {
            // Same unwrapping as invokeIfPresent, but an absent method still fails through
            // invokeMethod.
            val targetException = e.targetException
            if (targetException is RuntimeException) {
                throw targetException
            }
            val error = AssertionError("Unexpected exception")
            error.initCause(targetException)
            throw error
        }
    }

    fun onEvent() {
        DebugLog.debug(secondary as String, "onEvent")
        val scope = primary as LifecycleCoroutineScope
        // The new Job is stored in tertiary at once, so isAvailable returns false until it
        // completes or is cancelled, which takes at least the 300 ms delay.
        tertiary = scope.launch {
            delay(300L)
            DebugLog.debug(secondary as String, "startInteractionBlock")
            val tag = secondary as String
            if (DebugLog.enabled) {
                Log.v(tag, "interruptCurrentCountdown")
            }
            DebugLog.debug(tag, "interruptCurrentCountdown")
            // tertiary is read again after the delay, so this sees whichever Job the most recent
            // onEvent stored.
            val job = tertiary as Job?
            if (job != null && job.isActive) {
                if (DebugLog.enabled) {
                    Log.v(tag, "interruptCurrentCountdown cancel")
                }
                DebugLog.debug(tag, "interruptCurrentCountdown cancel")
                (tertiary as Job?)?.cancel(null)
            }
        }
    }

    // The tap guard of the free-trial screen (lifecycle role): free while no interaction block
    // runs, and acquire starts one.
    fun isAvailable(): Boolean = isCountdownFinished()

    /**
     * Each call launches a new block even while one runs, and replaces the Job reference held in
     * tertiary.
     */
    fun acquire() = onEvent()
}
