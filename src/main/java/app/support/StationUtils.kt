/*
 * Builds the JSON route object from a chain of router legs. It follows the chain from the leg
 * passed in back through its previous links and emits one leg per service run, adding walking legs
 * at place ends.
 */
package app.support

import app.map.MapManager
import app.transit.ClusterPair
import app.transit.Route
import org.json.JSONArray
import org.json.JSONObject
import routing.Leg

object StationUtils {
    /**
     * Turns the router's result into the journey JSON the result card, the step pages and the maps
     * read: {"journey": {"leg_list": [...], "duration_mins": n}}, one leg per run on one service,
     * with walking legs to and from a place when an end is a place. The journey's minutes are the
     * router's cost (change penalties included) plus those walks. No route gives {"failed": true}.
     */
    @JvmStatic
    fun toRouteRun(from: ClusterPair?, to: ClusterPair?, leg: Leg?): Route {
        val json = JSONObject()
        if (leg == null) {
            json.put("failed", true)
            return Route(json)
        }
        val legList = JSONArray()
        // Starts from the given leg's cost and only grows from there. Each place end adds the
        // absolute value of its walk, so a cost of 20 with walks of 3 and -4 gives 27.
        var minutes = leg.cost
        from?.extra?.let {
            MapManager.appendWalkLeg(legList, it, leg, true)
            minutes += Math.abs(it.walkingMinutes)
            json.put("from_poi_id", it.id)
        }
        var current: Leg = leg
        // Each pass jumps back to the start of the current service run, so every run is emitted
        // once. After the loop, current is the leg with no previous link; the destination walk
        // attaches to it, while the origin walk uses the leg passed in.
        while (current.previous != null) {
            val last = MapManager.getLastLegForService(current)
            MapManager.appendLeg(legList, current, last)
            current = last
        }
        to?.extra?.let {
            MapManager.appendWalkLeg(legList, it, current, false)
            minutes += Math.abs(it.walkingMinutes)
            json.put("to_poi_id", it.id)
        }
        val journey = JSONObject()
        journey.put("leg_list", legList)
        journey.put("duration_mins", minutes)
        // The same time in milliseconds; the L suffix makes the product a Long. For example, 27
        // minutes gives 1,620,000.
        journey.put("duration", minutes * 60000L)
        json.put("journey", journey)
        return Route(json)
    }
}
