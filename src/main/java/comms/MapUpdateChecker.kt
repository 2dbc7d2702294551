/*
 * Reads and writes three untyped fields whose meaning depends on the method called. For image
 * reading, context holds a ByteBuffer, THIS_TAG a list of header parsers and sharedViewModel_ a
 * byte pool. For call events, sharedViewModel_ holds a CallState whose executor runs each queued
 * task. registerListener treats context as an UpdateListener, THIS_TAG as a String key and
 * sharedViewModel_ as a ListenerRegistry. For map updates, THIS_TAG is the log tag. checkForUpdate
 * compares a stored timestamp with a remote backoff, and only then does requestMapUpdate start a
 * MapChecker thread and enqueue an OkHttp request whose response goes to an OtaUpdater. The fields
 * must hold the right types before a method casts them.
 */
package comms

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool as BytePool
import com.bumptech.glide.util.ByteBufferUtil as ByteBufferHelper
import buffers.ByteBufferStream
import imaging.ImageReader as BufferImageReader
import common.MessageProducer
import remoteconfig.RemoteConfig as RemoteSettings
import app.galsatro.OtaUpdater
import diagnostics.InsightBuilder
import events.UpdateListener
import okhttp3.OkHttpClient
import okhttp3.Request
import com.bumptech.glide.load.ImageHeaderParserUtils as ImageTypeResolver
import com.bumptech.glide.load.ImageHeaderParser as HeaderParser
import app.map.MapManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.TextUtils
import logging.AppLog
import com.melvovio.isubway.R
import com.bumptech.glide.load.ImageHeaderParser
import java.io.IOException
import java.nio.ByteBuffer
import registry.ListenerRegistry
import io.grpc.MethodDescriptor.MethodType
import io.grpc.Metadata as RpcMetadata
import io.grpc.Status as RpcStatus
import io.grpc.Status.Code as StatusCode
import rpccall.CallState
import rpccall.CallStreamListener
import rpccall.CloseTask
import rpccall.ListenerTask
import rpccall.ReadyTask
import rpccall.RpcProgress
import threads.WorkerThread
import tracing.Tracing
import app.viewmodel.StateViewModel

// The three fields are shared by the image reading, call listening and map update roles of this class.
class MapUpdateChecker : BufferImageReader, CallStreamListener {
    @JvmField var sharedViewModel_: Any? = null
    @JvmField var context: Any? = null
    @JvmField var THIS_TAG: Any? = null

    /** The log tag (THIS_TAG) in the map update role. */
    val tag: Any? get() = THIS_TAG

    constructor(context: Context) {
        this.context = context
        // Sets the log tag that checkForUpdate and requestMapUpdate read as a non-null String.
        THIS_TAG = MapUpdateChecker::class.java.name
    }

    @Throws(IOException::class)
    override fun getImageOrientation(): Int {
        // Rewinds the buffer to position 0 so that parsing starts at the image header.
        val buffer = ByteBufferHelper.rewind(context as ByteBuffer?)
        val pool = sharedViewModel_ as BytePool
        val notFound = -1
        if (buffer != null) {
            val parsers = THIS_TAG as ArrayList<*>
            val size = parsers.size
            // Parsers are tried in list order, and the first orientation other than -1 is
            // returned. The result is -1 when no parser finds one or there is no buffer.
            for (i in 0 until size) {
                val parser = parsers[i] as HeaderParser
                val orientation: Int
                try {
                    orientation = parser.getOrientation(buffer, pool)
                } finally {
                    // Resets the position after every parser, even one that throws, so the next
                    // parser also reads from the start.
                    buffer.position(0)
                }
                if (orientation != -1) {
                    return orientation
                }
            }
            return notFound
        }
        return notFound
    }

    override fun closed(status: RpcStatus, progress: RpcProgress, trailers: RpcMetadata) {
        Tracing.begin()
        val tag = (sharedViewModel_ as CallState).tag
        Tracing.attach()
        handleClose(status, trailers)
    }

    override fun decodeBitmap(options: BitmapFactory.Options?): Bitmap? {
        val buffer = ByteBufferHelper.rewind(context as ByteBuffer?)
        return BitmapFactory.decodeStream(ByteBufferStream(buffer), null, options)
    }

    override fun stopGrowingBuffers() {}

    @Suppress("UNCHECKED_CAST")
    @Throws(IOException::class)
    override fun getImageType(): ImageHeaderParser.ImageType {
        val buffer = ByteBufferHelper.rewind(context as ByteBuffer?)
        // Glide's helper tries each parser in THIS_TAG against the rewound buffer and returns the
        // first type that is not UNKNOWN.
        return ImageTypeResolver.getType(THIS_TAG as ArrayList<HeaderParser>, buffer)
    }

    @Suppress("UNCHECKED_CAST")
    fun registerListener() {
        // Registers only when context is non-null and THIS_TAG is a non-empty key.
        if ((context as UpdateListener?) != null && !TextUtils.isEmpty(THIS_TAG as String?)) {
            val registry = sharedViewModel_ as ListenerRegistry
            // Locking the registry map makes the lookup-or-create of the per-key set and the add
            // one step against concurrent registrations.
            synchronized(registry.listeners) {
                val listeners: MutableSet<UpdateListener>
                if (registry.listeners.containsKey(THIS_TAG as String)) {
                    listeners = registry.listeners[THIS_TAG as String] as MutableSet<UpdateListener>
                } else {
                    listeners = HashSet()
                    registry.listeners[THIS_TAG as String] = listeners
                }
                if (!listeners.contains(context as UpdateListener)) {
                    listeners.add(context as UpdateListener)
                }
            }
        }
    }

    override fun onReady() {
        val call = sharedViewModel_ as CallState
        val methodType = call.method.type
        // Every method type except unary and server streaming forwards readiness to the call
        // executor; those two ignore onReady.
        if (methodType != MethodType.UNARY && methodType != MethodType.SERVER_STREAMING) {
            Tracing.begin()
            Tracing.attach()
            Tracing.link()
            call.callExecutor.execute(ReadyTask(this))
        }
    }

    public fun checkForUpdate(context: Context, sharedViewModel: StateViewModel){
        val sharedPrefs = context.getSharedPreferences("UPDATE_PREFS",
                Context.MODE_PRIVATE)
        val lastUpdateCheckTime = sharedPrefs.getLong("UPDATE_TIME", 0)
        val dT = System.currentTimeMillis() - lastUpdateCheckTime
        // The backoff setting is in seconds. For example, 3600 becomes 3,600,000 ms, so a check
        // made 1,800,000 ms after the stored time is skipped. With no stored time, dT is the full
        // current epoch time.
        val backoff = (RemoteSettings.getInstance().getLong("ota_update_backoff_seconds")) * 1000
        val tag = THIS_TAG as String?

        if (dT > backoff) {
            AppLog.log(tag!!, "map update not done recently, requesting")
            requestMapUpdate(context, sharedViewModel)
        } else {
            AppLog.log(tag!!, "map update requested recently, skipping")
        }
    }

    /** The launch-time update check (HomeStepRunner): checkForUpdate, gated by the backoff. */
    fun check(context: Context, sharedViewModel: StateViewModel) = checkForUpdate(context, sharedViewModel)

    fun handleClose(status: RpcStatus, trailers: RpcMetadata) {
        var closeStatus = status
        var closeTrailers = trailers
        val call = sharedViewModel_ as CallState
        val deadline = call.callOptions.deadline
        // A cancel that happens once the deadline has expired is reported as DEADLINE_EXCEEDED,
        // with the stream's timeout insight and fresh empty trailers, so the listener sees a
        // timeout rather than a plain cancel.
        if (closeStatus.code == StatusCode.CANCELLED && deadline != null && deadline.isExpired()) {
            val insight = InsightBuilder(5)
            call.stream.appendTimeoutInsight(insight)
            closeStatus = RpcStatus.DEADLINE_EXCEEDED.withDescription("ClientCall was cancelled at or after deadline. " + insight)
            closeTrailers = RpcMetadata()
        }
        Tracing.link()
        // Like the other call events, the close is queued on the call's executor instead of
        // running on the calling thread.
        call.callExecutor.execute(CloseTask(this, closeStatus, closeTrailers))
    }

    override fun messagesAvailable(producer: MessageProducer) {
        val call = sharedViewModel_ as CallState
        Tracing.begin()
        val tag = call.tag
        Tracing.attach()
        Tracing.link()
        call.callExecutor.execute(ListenerTask(this, producer))
    }

    fun requestMapUpdate(context: Context, sharedViewModel: StateViewModel) {
        // Replaces whatever the other uses had stored in this shared field with the view model.
        sharedViewModel_ = sharedViewModel
        val environment = CommsHelper.environment
        val url = CommsHelper.buildUrl(context, context.getString(R.string.endPointTimestampRoute))
        AppLog.log(THIS_TAG as String, "Checking for map update at $url" )
        val getSettingsChecker = MapChecker(context)
        val mapThread1 = WorkerThread(getSettingsChecker)
        mapThread1.start()
        //Perform update check
        val mapManager = MapManager.getInstance()
        AppLog.log("Y0.e", "checkForUpdate")
        val downloader = OtaUpdater()
        // The OtaUpdater is the OkHttp callback; it receives this checker as observer and its own
        // class name as store.
        downloader.context = context
        downloader.observer = this
        downloader.store = OtaUpdater::class.java.name
        val request = Request.Builder()
        request.url(url)
        // userAgent is forced non-null, so MapManager must have set it before an update is
        // requested.
        request.header("User-Agent", MapManager.userAgent!!)
        request.tag("citydata-single")
        // enqueue returns immediately, and the response arrives later on an OkHttp thread through
        // the OtaUpdater.
        OkHttpClient().newCall(request.build()).enqueue(downloader)
    }

    override fun headersRead(headers: RpcMetadata) {
        val call = sharedViewModel_ as CallState
        Tracing.begin()
        val tag = call.tag
        Tracing.attach()
        Tracing.link()
        call.callExecutor.execute(ListenerTask(this, headers))
    }

    /**
     * Leaves all three fields null, so they must be assigned before any method casts them.
     */
    constructor()

    /** The view model in the map update role (DispatchRunnable kind 5 clears its favourite flag). */
    val model: Any? get() = sharedViewModel_
}
