/*
 * Checks remote OTA bundle names against blacklist, local files and installed versions, and
 * handles the server's city-data replies. The same class also forwards observer callbacks and
 * loads a map page. Its three untyped fields hold different things per role: store may be a key
 * table, a log tag or an object read in onError, and context a Context, an address list or a
 * downstream observer. Each method casts the fields to the type it needs, so it must only be
 * called on an instance set up for that role. Replies enter through onResponse, which posts each
 * outcome to the main looper.
 */
package app.galsatro

import logging.AppLog

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.dispatch.DispatchRunnable
import app.map.MapManager
import app.async2.MapLoadTask
import okhttp3.Call
import okhttp3.Response
import W3.M
import W3.N_2
import io.reactivex.exceptions.CompositeException
import java.io.IOException
import java.lang.reflect.Method
import java.net.URISyntaxException
import java.util.ArrayList
import java.util.Collections
import java.util.concurrent.Executors
import org.json.JSONArray
import org.json.JSONObject

class OtaUpdater : okhttp3.Callback, g4.b_2 {

    var observer: Any? = null
    var store: Any? = null
    var context: Any? = null

    constructor(contextValue: Method, observerValue: Method, storeValue: Method) {
        context = contextValue
        observer = observerValue
        store = storeValue
    }

    constructor()

    /**
     * Stores entry under the key N_2.c in the two-column table held in store, found by a linear
     * scan of column 0; an existing row is replaced by a fresh key/entry pair.
     */
    fun put(entry: M) {
        val key = N_2.c
        var index = -1
        for (idx in (store as Array<Array<Any?>>).indices) {
            if (key == (store as Array<Array<Any?>>)[idx][0]) {
                index = idx
                break
            }
        }
        // For a missing key, a table one row longer is allocated and the old row references are
        // copied over: a 3-row table becomes 4 rows and the pair lands at index 3.
        if (index == -1) {
            // key not present yet: grow the table by one row
            val grown = java.lang.reflect.Array.newInstance(
                Any::class.java,
                (store as Array<Array<Any?>>).size + 1,
                2
            ) as Array<Array<Any?>>
            System.arraycopy(store as Array<Array<Any?>>, 0, grown, 0, (store as Array<Array<Any?>>).size)
            store = grown
            index = (store as Array<Array<Any?>>).size - 1
        }
        (store as Array<Array<Any?>>)[index] = arrayOf(key, entry)
    }

    /**
     * Passes only if a file name can be taken from url, that name has a valid version format, and
     * it differs from the blacklisted name looked up with no city label. The first failing check
     * logs and returns false; no local-file or version comparison is made here.
     */
    fun isValidOta(url: String?): Boolean {
        val mainTag = store as String
        AppLog.debug(mainTag, "isValidOta method")
        val remoteFilename = BundleComparator.getRemoteFilename(url)
        AppLog.debug(mainTag, "isValidOta [$remoteFilename]")
        if (remoteFilename == null) {
            AppLog.error(mainTag, "isValidOta was null, so can't update to it")
            return false
        }
        if (!BundleComparator.isValidVersionName(remoteFilename)) {
            AppLog.error(
                mainTag,
                "isValidOta [$remoteFilename] was wrong format - check major number"
            )
            return false
        }
        if (remoteFilename == BundleRepository.getBlacklistedName(context as Context?, null as String?)) {
            AppLog.error(mainTag, "isValidOta [$remoteFilename] was matches blacklisted version")
            return false
        }
        return true
    }

    /**
     * Each call creates its own single-thread executor and runs PreloadTask in mode 0 with this
     * updater, the context and a Handler bound to the main looper.
     */
    fun checkForUpdate(context: Context) {
        val mainHandler = Handler(Looper.getMainLooper())
        val executor = Executors.newSingleThreadExecutor()
        Handler(Looper.getMainLooper())
        executor.execute(PreloadTask(this, context, mainHandler, 0))
    }

    /**
     * True only when the remote name is well formed, not blacklisted for cityLabel, not already a
     * local OTA file for that label, and newer than the installed version. A null cityLabel
     * compares against the active bundle version, otherwise against that city's version.
     */
    fun newVersionAvailable(cityLabel: String?, url: String?): Boolean {
        val mainTag = store as String
        AppLog.debug(mainTag, "newVersionAvailable check")
        val remoteFilename = BundleComparator.getRemoteFilename(url)
        AppLog.debug(mainTag, "remoteFilename [$remoteFilename]")
        if (remoteFilename == null) {
            AppLog.error(mainTag, "remoteFilename was null, so can't update to it")
            return false
        }
        if (!BundleComparator.isValidVersionName(remoteFilename)) {
            AppLog.error(
                mainTag,
                "remoteFilename [$remoteFilename] was wrong format - check major number"
            )
            return false
        }
        if (remoteFilename == BundleRepository.getBlacklistedName(context as Context?, cityLabel)) {
            AppLog.error(
                mainTag,
                "remoteFilename [$remoteFilename] was matches blacklisted version"
            )
            return false
        }
        for (localFile in BundleRepository.getLocalOtaFiles(
            context as Context?,
            cityLabel
        )) {
            AppLog.debug(mainTag, "localFilename [$localFile]")
            // Case-sensitive match, since ignoreCase is false: a local name differing only in
            // letter case does not count as downloaded.
            if (localFile.equals(remoteFilename, false)) {
                AppLog.debug(
                    mainTag,
                    "newVersionAvailable remote file is already downloaded"
                )
                return false
            }
        }
        AppLog.debug(
            mainTag,
            "newVersionAvailable remote file is a new file, check version is newer than current"
        )
        return if (cityLabel == null) {
            BundleComparator.isNewerVersion(
                remoteFilename,
                BundleRepository.getActiveVersion(context as Context?)
            )
        } else {
            BundleComparator.isNewerVersion(
                remoteFilename,
                BundleRepository.getCityVersion(context as Context?, cityLabel)
            )
        }
    }

    /**
     * UpdateTask treats any mode other than 0 as failure, so this logs message as the reason and
     * resets the favourite flag on the main thread.
     */
    fun reportFailure(message: String?) {
        Handler(Looper.getMainLooper()).post(UpdateTask(this, message, 1))
    }

    /**
     * context receives an unmodifiable copy, so later changes to the caller's list are not seen.
     */
    fun setAddresses(addrs: List<*>) {
        p1.o_2.J("addrs is empty", !addrs.isEmpty())
        context = Collections.unmodifiableList(ArrayList(addrs))
    }

    override fun onComplete() {
        (context as g4.b_2).onComplete()
    }

    /**
     * Turns an upstream error into completion: if reading c from store succeeds, observer gets
     * l4.b_2.INSTANCE and downstream completes without seeing the error. If that read throws,
     * downstream gets a CompositeException with the read failure first and the original error
     * second.
     */
    override fun onError(error: Throwable) {
        val downstream = context as g4.b_2
        try {
            // a failure while reading the handler is reported together with the original error
            (store as p4.f_2).c
        } catch (failure: Throwable) {
            E4.j_2.u(failure)
            downstream.onError(CompositeException(failure, error))
            return
        }
        try {
            (observer as i4.c).c(l4.b_2.INSTANCE)
            downstream.onComplete()
        } catch (failure: NullPointerException) {
            throw failure
        } catch (failure: Throwable) {
            E4.j_2.u(failure)
            C5.m_2.s(failure)
            val fallback = NullPointerException("Actually not, but can't pass out an exception otherwise...")
            fallback.initCause(failure)
            throw fallback
        }
    }

    override fun a(subscription: i4.b_2) {
        (observer as i4.c).c(subscription)
    }

    /**
     * Network failure is reported with the exception message, which can be null.
     */
    override fun onFailure(call: Call, e: IOException) {
        AppLog.error(store as String, "http download failed [" + e.message + "]")
        reportFailure(e.message)
    }

    /**
     * A non-2xx code or missing body is reported with the HTTP status message. Otherwise the body
     * is read once with string(), which consumes it, and the request tag picks the branch; a tag
     * matching neither branch ends with no callback.
     */
    @Throws(IOException::class)
    override fun onResponse(call: Call, response: Response) {
        if (!response.isSuccessful || response.body == null) {
            AppLog.error(
                store as String,
                "onResponse id = " + call.request().tag() + ", not successful: " + response.code
            )
            reportFailure(response.message)
            return
        }
        AppLog.debug(store as String, "response request id = $call")
        // the request tag tells which kind of city data was requested
        val responseTag = java.lang.String.valueOf(call.request().tag())
        val mainTag = AppUsage::class.java.name
        val body = response.body!!.string()
        val appContext = context as Context?
        if (responseTag == "citydata-all-cities") {
            var cityArray: JSONArray? = null
            try {
                AppLog.debug(store as String, "City Data response = $body")
                AppLog.debug(mainTag, "city data = $body")
                // optJSONObject and optJSONArray give null for a missing or wrongly typed key, so
                // any break in this path leaves cityArray null for the check below; only malformed
                // JSON reaches the catch.
                cityArray = JSONObject(body)
                    .optJSONObject("msptl_response")
                    ?.optJSONObject("server_response")
                    ?.optJSONArray("cities")
                AppLog.debug(store as String, "city list = $cityArray")
            } catch (failure: Exception) {
                AppLog.error(store as String, "Invalid cityData response body [" + failure.message + "]")
                failure.printStackTrace()
                reportFailure("Invalid cityData response body")
                return
            }
            // An empty array counts as unparsable: a reply with no cities is reported as a
            // failure, not as an empty map list.
            if (appContext == null || cityArray == null || cityArray.length() == 0) {
                AppLog.error(store as String, "Invalid cityData. Unable to parse")
                reportFailure("Invalid citydata. Unable to parse")
                return
            }
            try {
                val cityMaps = ArrayList<MapManager>()
                var idx = 0
                val count = cityArray.length()
                // Cities without im_assets are skipped. A non-object entry leaves cityObj null,
                // the has call throws, and the whole reply is reported as invalid multi city data.
                while (idx < count) {
                    val cityObj = cityArray.optJSONObject(idx)
                    if (cityObj.has("im_assets")) {
                        val cityLabel = cityObj.optString("name")
                        cityObj.optString("label")
                        val zip = cityObj.optJSONObject("im_assets")!!.optString("zip")
                        val offlineMap = MapManager(3)
                        // A city with an invalid zip is logged and left out; for a valid one
                        // newVersionAvailable is evaluated for its label and a MapManager(3) is
                        // queued.
                        if (!isValidOta(zip)) {
                            AppLog.error(
                                store as String,
                                "Skipping city [$cityLabel] because zip is ivalid [$zip]"
                            )
                        } else {
                            newVersionAvailable(cityLabel, zip)
                            cityMaps.add(offlineMap)
                        }
                    }
                    idx++
                }
                // Posted even when every city was skipped, so MapLoadTask can receive an empty
                // list.
                Handler(Looper.getMainLooper()).post(
                    MapLoadTask(8, this, cityMaps)
                )
                return
            } catch (failure: Exception) {
                AppLog.error(store as String, "Invalid multi city data [" + failure.message + "]")
                failure.printStackTrace()
                reportFailure("Invalid multi city data")
                return
            }
        }
        if (responseTag == "citydata-single") {
            var zip: String? = null
            try {
                AppLog.debug(store as String, "City Data response = $body")
                AppLog.debug(mainTag, "city data = $body")
                // A missing object along the path gives null, while a missing zip key gives an
                // empty string; the check below rejects both.
                zip = JSONObject(body)
                    .optJSONObject("msptl_response")
                    ?.optJSONObject("server_response")
                    ?.optJSONObject("city")
                    ?.optJSONObject("im_assets")
                    ?.optString("zip")
                AppLog.debug(store as String, "Bundle url = $zip")
            } catch (failure: Exception) {
                AppLog.error(store as String, "Invalid cityData response body [" + failure.message + "]")
                failure.printStackTrace()
                reportFailure("Invalid cityData response body")
                return
            }
            if (appContext == null || zip == null || zip.length == 0) {
                AppLog.error(store as String, "Invalid cityData. Unable to parse")
                reportFailure("Invalid citydata. Unable to parse")
                return
            }
            try {
                // A newer bundle starts the update through UpdateTask mode 0 with the zip URL;
                // otherwise DispatchRunnable with 5 is posted.
                if (newVersionAvailable(null, zip)) {
                    Handler(Looper.getMainLooper()).post(UpdateTask(this, zip, 0))
                } else {
                    Handler(Looper.getMainLooper()).post(DispatchRunnable(this, 5))
                }
            } catch (failure: URISyntaxException) {
                AppLog.error(store as String, "Invalid bundle url [" + failure.message + "]")
                failure.printStackTrace()
                reportFailure("Invalid bundle url")
            }
        }
    }

    // Map page loader role (MelvovioMapView.onMapLoadedFromFile): the page is the view's mapSvg,
    // loaded with the bundle's map folder as base; version is the page's maximum zoom, debugJs an
    // extra script run in the page.
    @JvmField var version: String? = null
    /**
     * Held weakly, so load does nothing once the view has been collected.
     */
    @JvmField var viewRef: java.lang.ref.WeakReference<com.melvovio.svg.library.MelvovioMapView>? = null
    @JvmField var debugJs: String? = null

    /**
     * Needs both the view and its mapSvg, else returns silently. debugJs goes in as a script
     * before every closing body tag (a page without one loads unchanged), and the map folder's
     * file URI is the base, so relative asset paths resolve inside that folder.
     */
    fun load(context: Context) {
        val view = viewRef?.get() ?: return
        var page = view.mapSvg ?: return
        val js = debugJs
        if (js != null) page = page.replace("</body>", "<script>$js</script></body>")
        AppLog.debug("com.melvovio.svg.library.MelvovioMapView", "load map page version[$version]")
        view.loadDataWithBaseURL(BundleRepository.getMapFolder(context).toURI().toString(), page, "text/html", "utf-8", null)
    }
}
