/*
 * Wraps one point-of-interest JSON object as a list item and reads each field from that object on
 * every access. Missing keys come back as empty strings through optString, and the name goes
 * through MultiRoleHandler's resolveKey when isDeviceLanguage reports true.
 */
package app.transit

import app.support.MultiRoleHandler

import items.ListItem

import kotlin.math.ceil
import kotlin.math.roundToInt

import org.json.JSONObject

class Poi(val json: JSONObject) : ListItem {
    override fun itemType(): String = "poi"

    override fun itemName(): String = name

    override fun itemId(): String = id

    override val id: String
        get() {
            return json.optString("id")
        }

    val nearestCluster: String
        get() {
            return json.optString("nearest_cluster")
        }

    val latitude: String
        get() {
            return json.optString("lat")
        }

    val longitude: String
        get() {
            return json.optString("long")
        }

    override val name: String
        get() {
            if (MultiRoleHandler.getTypeTwoInstance().isDeviceLanguage()) {
                return MultiRoleHandler.getTypeTwoInstance().resolveKey(json.optString("name"))!!
            }
            return json.optString("name")
        }

    val walkingCoords: String?
        get() {
            return json.optJSONObject("walking_leg")?.optJSONObject("geometry")?.optString("coords")
        }

    /**
     * Converts the walking leg's duration from milliseconds to whole minutes, rounding up with a
     * floor of one: 90000 ms gives 1.5 and returns 2, and 20000 ms returns 1. A POI with no
     * walking_leg object returns 0.
     */
    val walkingMinutes: Int
        get() {
            val walkingLeg = json.optJSONObject("walking_leg")
            if (walkingLeg != null) {
                val minutes = walkingLeg.optInt("duration") / (60 * 1000.0)

                if (minutes < 1) {
                    return 1
                }

                return ceil(minutes).roundToInt()
            }
            return 0
        }

    /**
     * Equality and hashCode both defer to the wrapped JSONObject, which org.json does not
     * override, so two Poi objects match only when they share one JSONObject instance.
     */
    override fun equals(
        other: Any?
    ): Boolean {
        if (this === other) return true
        if (other !is Poi) return false

        if (json != other.json) return false

        return true
    }

    override fun hashCode(): Int {
        return json.hashCode()
    }

    override fun toString(): String {
        return "Poi(json=$json)"
    }
}
