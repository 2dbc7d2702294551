/*
 * Builds server request URLs from string resources: a base host chosen by the environment field,
 * then query parameters for client id, route id and city, then an endpoint path. buildUrl is the
 * shared core, and the primary, secondary and tertiary getters append their endpoint resource to
 * its result. getRegionalUrl repeats the same assembly inline with the city data route. The
 * mutable environment and urlSuffix fields are global state read on every build, so changing them
 * affects every later URL. When the build's cityID is "global", the city parameter comes from the
 * active city saved in preferences.
 */
package comms

import app.galsatro.BundleRepository
import app.map.MapManager
import android.content.Context
import androidx.fragment.app.FragmentActivity
import logging.AppLog
import com.melvovio.isubway.R

object CommsHelper {
    /**
     * Only STG switches getBaseUrl to the staging host; any other value, including null, gives the
     * production host.
     */
    @JvmField var environment: Environment? = Environment.PRD

    /**
     * Appended as-is right after the city value, so any extra parameters it carries must bring
     * their own ampersand.
     */
    @JvmField var urlSuffix: String? = ""

    fun getPrimaryUrl(context: FragmentActivity): String {
        return buildUrl(context, context.getString(R.string.endPointPrimaryRoute)) + context.getString(R.string.endPointPrimary)
    }

    fun getSecondaryUrl(context: FragmentActivity): String {
        return buildUrl(context, context.getString(R.string.endPointSecondaryRoute)) + context.getString(R.string.endPointSecondary)
    }

    fun getTertiaryUrl(context: FragmentActivity): String {
        // Pairs the secondary route id with the tertiary endpoint path.
        return buildUrl(context, context.getString(R.string.endPointSecondaryRoute)) + context.getString(R.string.endPointTertiary)
    }

    @JvmStatic
    fun getRegionalUrl(context: Context): String {
        var melvovio = ""
        if(context.getString(R.string.cityID) == "global") {
            melvovio = "&mapwayapp=t"
        }
        var fullURL = getBaseUrl(context) +
                "?cid=" + getClientId(context) + "&rid=" + context.getString(R.string.cityDataRoute) +
                "&city=" + getCity(context) + melvovio + urlSuffix
        AppLog.log("CommsHelper", "url = " + fullURL)
        // The city data path is added after logging, so the logged URL lacks it.
        fullURL +=  context.getString(R.string.cityDataURL)
        return fullURL
    }

    fun buildUrl(context: Context, routeId: String): String {
        var melvovio = ""
        if(context.getString(R.string.cityID) == "global") {
            melvovio = "&mapwayapp=t"
        }
        var fullURL = getBaseUrl(context) +
                "?cid=" + getClientId(context) + "&rid=" + routeId +
                "&city=" + getCity(context) + melvovio + urlSuffix
        AppLog.log("CommsHelper", "url = " + fullURL)
        return fullURL
    }

    fun getBaseUrl(context: Context): String {
        var baseUrl = "https://" + context.getString(R.string.baseURL)
        if (environment == Environment.STG){
            baseUrl =  "https://" + context.getString(R.string.baseURLstaging)
        }
        AppLog.log("CommsHelper", "baseurl = "  + baseUrl)
        return baseUrl
    }

    fun getClientId(context: Context): String {
        val cid = context.getString(R.string.clientID)
        AppLog.log("CommsHelper", "cid = $cid")
        return cid
    }

    fun getCity(context: Context): String {
        AppLog.log("CommsHelper", "getCity")
        var cityId = context.getString(R.string.cityID)
        if(context.getString(R.string.cityID).equals("global")){
            val mapmanager = MapManager.getInstance()
            BundleRepository.getInstance()
            val sharedPrefs = context.getSharedPreferences("ota_prefs",
                    Context.MODE_PRIVATE)
            val active_city = sharedPrefs.getString("active_city",null)
            AppLog.log("CommsHelper", "getActiveCity = " + active_city)
            // With no saved active city, the result is the cityID resource itself, "global".
            cityId = if(active_city!=null){active_city} else {context.getString(R.string.cityID)}
        }
        return cityId
    }

    fun getEnvironment(): Environment? {
        return environment
    }
}
