/*
 * Its three untyped fields change meaning with the constructor used. Built with an
 * InputStreamRewinder, header parsers and an ArrayPool, it answers Glide's image questions,
 * rewinding the stream before each read. Built with kind 4, parseNetwork turns a network JSON
 * response into a RoutingGraph: it indexes services, clusters and directed links, gives each
 * cluster its in and out edge lists, then chains per-service hop strings and consolidates them
 * into serviceLinks. POIs are read from rawJson, with lookups by id cached in poiCache.
 */
package app.transit

import imaging.ImageReader

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect

import com.bumptech.glide.load.ImageHeaderParser
import com.bumptech.glide.load.ImageHeaderParser.ImageType
import com.bumptech.glide.load.ImageHeaderParserUtils
import com.bumptech.glide.load.data.InputStreamRewinder
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool

import java.io.IOException
import java.util.ArrayList
import java.util.HashMap
import java.util.HashSet
import java.util.LinkedList

import org.json.JSONException
import org.json.JSONObject


import chains.ServiceChains
import logging.AppLog
import routing.Cluster
import routing.Service
import routing.LegIndexPair
import routing.RoutingGraph
import app.viewmodel.RouteViewModel
import app.viewmodel.StateViewModel

/**
 * Extracts network items from network response
 */
class TransitNetworkParser : ImageReader {
    /**
     * Every method casts these fields to the type its role expects, so each method only works on
     * an instance built by the matching constructor.
     */
    var source: Any? = null
    var poiCache: Any? = null
    var rawJson: Any? = null

    /** The log tag (source) and the bundle's POI JSON (rawJson) of a POI parser. */
    val tag: String get() = source as String
    var poiData: Any?
        get() = rawJson
        set(value) { rawJson = value }

    /**
     * Kind 4 makes all three fields empty HashMaps, the shape parseNetwork casts them to: service
     * index, service JSON and cluster index. Any other kind stores the class's simple name in
     * source as a log tag and leaves rawJson null until poiData is set.
     */
    constructor(kind: Int) {
        when (kind) {
            4 -> {
                poiCache = HashMap<Any, Any>()
                source = HashMap<Any, Any>()
                rawJson = HashMap<Any, Any>()
            }

            else -> {
                source = TransitNetworkParser::class.java.simpleName
                poiCache = HashMap<Any, Any>()
            }
        }
    }

    /**
     * Image role: source holds the rewinder, rawJson the ArrayPool and poiCache the header parser
     * list, matching the casts in the image methods.
     */
    constructor(
        b: InputStreamRewinder,
        c: Any?,
        d: List<ImageHeaderParser>
    ) {
        this.source = b
        this.rawJson = c
        this.poiCache = d
    }

    /**
     * Rewinding first means a read by an earlier call does not shift where the header parsers
     * start.
     */
    @Throws(IOException::class)
    override fun getImageOrientation(): Int {
        val rewinder = this.source as InputStreamRewinder

        // rewindAndGet resets the buffered stream and hands it back
        val stream = rewinder.rewindAndGet()
        return ImageHeaderParserUtils.getOrientation(
            this.poiCache as List<ImageHeaderParser>,
            stream,
            this.rawJson as ArrayPool
        )
    }

    @Throws(JSONException::class)
    fun parseNetwork(
        json: String
    ): RoutingGraph {
        val responseObject = JSONObject(json)
        // The root sits either under network or under msptl_response.server_response. A missing
        // root or a missing services, clusters or links array throws JSONException and aborts the
        // whole parse.
        var rootObject: JSONObject? = responseObject.optJSONObject("network")
        if (rootObject == null) {
            rootObject = responseObject.getJSONObject("msptl_response")
                .getJSONObject("server_response")
        }


        val ss = rootObject.getJSONArray("services")
        val clusterArray = rootObject.getJSONArray("clusters")
        val linkArray = rootObject.getJSONArray("links")

        // build list of mode codes
        val modeList_ = HashSet<String>()
        // modeCounter counts every code and reverse-code on links that carry mins, duplicates
        // included, giving an upper bound on the directed edges the link loop creates. Modes
        // themselves are deduplicated by the set: a code such as "red:bus" contributes the mode
        // "bus", the text after the last colon.
        var modeCounter = 0

        for (i in 0 until linkArray.length()) {
            val `do` = linkArray.getJSONObject(i)

            // A link without mins throws here and is skipped, neither counted nor adding modes,
            // the same links the edge loop skips.
            try {
                val mm = `do`.getLong("mins")

                if (`do`.has("code")) {
                    modeCounter++
                    val s = `do`["code"] as String
                    modeList_.add(s.substring(s.lastIndexOf(":") + 1))
                }
                if (`do`.has("reverse-code")) {
                    modeCounter++
                    val s = `do`["reverse-code"] as String
                    modeList_.add(s.substring(s.lastIndexOf(":") + 1))
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // end mode code builder
        val modeList: Array<String> =
            modeList_.toTypedArray()



        // Mode indices follow an array built from a HashSet, so their order is arbitrary but fixed
        // within this call, which is all the modeIdx lookups need.
        val modeIdx: HashMap<String, Int?> = HashMap<String, Int?>()

        for (i in modeList.indices) {
            modeIdx.put(modeList[i], i)
        }

        // Counts distinct service keys, the code before its last colon ("red:bus" gives "red"; a
        // code without a colon is kept whole), to size the graph's service table.
        val serviceList_ = HashSet<String>()

        for (i in 0 until ss.length()) {
            val serviceObj =
                ss[i] as JSONObject
            var code = serviceObj["code"] as String

            val idx = code.lastIndexOf(":")
            if (idx != -1) {
                code = code.substring(0, idx)
            }
            serviceList_.add(code)
        }

        // build meta
        var metaObj = rootObject.optJSONObject("metadata")
        if (metaObj == null) {
            metaObj = JSONObject()
        }

        // Metadata is copied through its string form into a new RouteLeg; an absent metadata
        // object becomes an empty one.
        val meta = metaObj.toString()
        val config = RouteLeg()
        try {
            config.json = JSONObject(meta)
        } catch (e: JSONException) {
            config.json = JSONObject()
            e.printStackTrace()
        }
        // build network
        val nw = RoutingGraph(
            config,
            serviceList_.size,
            clusterArray.length(),
            modeCounter,
            modeList
        )

        // stations
        val serviceIndex = poiCache as HashMap<String, Int>
        val serviceJson = source as HashMap<String, JSONObject>
        val serviceList = HashSet<String>()
        for (i in 0 until ss.length()) {
            val serviceObj =
                ss.getJSONObject(i)

            var code = serviceObj.getString("code")

            val idx = code.lastIndexOf(":")
            if (idx != -1) {
                code = code.substring(0, idx)
            }
            // Services are numbered in order of first appearance, because L is the set size before
            // the add. The first distinct key gets 0 and the next 1, and a later object with a key
            // already seen is ignored, so the first object's JSON is kept.
            if (!serviceList.contains(code)) {
                val L = serviceList.size
                nw.services[L] = Service(code)
                serviceIndex[code] = L
                serviceJson[code] = serviceObj
                serviceList.add(code)
            }
        }

        for (code in serviceIndex.keys) {
            val so = serviceJson[code]
            val s =
                nw.services[serviceIndex[code]!!]
            s.json = so
        }

        // clusters
        val clusterIndex = rawJson as HashMap<String, Int>
        // Clusters take their array position as index but are keyed by name, not id, because links
        // name their ends and pass-through points by that value. A repeated name keeps the later
        // index.
        for (i in 0 until clusterArray.length()) {
            val d = clusterArray[i] as JSONObject
            val name = d.getString("name")
            val code = d.getString("id")
            val lat = d.getDouble("geo_lat")
            val lng = d.getDouble("geo_long")
            var ignore = false
            if (d.has("ignore_dirn_change")) {
                ignore = d.getBoolean("ignore_dirn_change")
            }

            var inactive = false
            if (d.has("in_active")) {
                inactive = d.getBoolean("in_active")
            }


            val cl =
                Cluster(nw, name, code, lat, lng, ignore, inactive)
            if (d.has("map_label")) {
                cl.mapLabel = d.optString("map_label")
            }
            nw.clusters[i] = cl
            clusterIndex[name] = i
        }

        // links
        var idx = 0
        // Each link becomes one forward edge and, with reverse-code, a second edge with from and
        // to swapped and the pass-through list reversed. A missing key or an unknown cluster,
        // service or mode throws at the !! lookups, is logged, and drops the rest of that link. A
        // forward edge already stored stays, and idx advances only for stored edges.
        for (i in 0 until linkArray.length()) {
            val d = linkArray[i] as JSONObject
            try {
                val mm = d.getLong("mins")
                val toId = clusterIndex[d.getString("to")]!!
                val fromId = clusterIndex[d.getString("from")]!!
                val s = d["code"] as String
                val modeName = s.substring(s.lastIndexOf(":") + 1)
                // For code "red:bus", stationId is the index of service "red" and modeId that of
                // "bus". A code with no colon makes substring(0, -1) throw, so that link is
                // skipped.
                val stationId = serviceIndex[s.substring(0, s.lastIndexOf(":"))]!!
                val modeId = modeIdx.get(modeName)!!
                var passThru = IntArray(0)
                if (d.has("passes_thru")) {
                    AppLog.debug("e", "link has passthru")
                    val pt = d.optJSONArray("passes_thru")
                    if (pt != null) {
                        passThru = IntArray(pt.length())
                        AppLog.debug("e", "link passthru length [" + pt.length() + "]")
                        for (x in 0 until pt.length()) {
                            passThru[x] = clusterIndex[pt.optString(x)]!!
                        }
                    }
                }
                nw.edges[idx] = LegIndexPair(nw, stationId, toId, fromId, mm.toInt(), modeId, passThru)
                idx++
                if (d.has("reverse-code")) {
                    val rc = d["reverse-code"] as String
                    val rModeName = rc.substring(rc.lastIndexOf(":") + 1)
                    val rStationId = serviceIndex[rc.substring(0, rc.lastIndexOf(":"))]!!
                    val rModeId = modeIdx.get(rModeName)!!
                    nw.edges[idx] =
                        LegIndexPair(nw, rStationId, fromId, toId, mm.toInt(), rModeId, passThru.reversedArray())
                    idx++
                }
            } catch (e: Exception) {
                AppLog.error("e", "Problem with link $d", e)
            }
        }

        // compute in/out links for each cluster
        for (srcIndex in nw.clusters.indices) {
            // For each cluster this scans every edge, collecting indices where the cluster is the
            // destination (backEdges) or the origin (forwardEdges). Null edge slots are skipped. A
            // cluster with no matches gets an empty array and a warning, so both arrays are
            // assigned for every cluster.
            val intems = ArrayList<Int>()
            val `as` = nw.clusters[srcIndex]
            val outitems = ArrayList<Int>()

            for (i in nw.edges.indices) {
                val l = nw.edges[i]
                if (l != null) {
                    if (l.toCluster == srcIndex) {
                        intems.add(i)
                    }
                    if (l.fromCluster == srcIndex) {
                        outitems.add(i)
                    }
                }
            }

            if (intems.size > 0) {
                `as`.backEdges = IntArray(intems.size)

                for (i in intems.indices) {
                    `as`.backEdges[i] = intems[i]
                }
            } else {
                `as`.backEdges = IntArray(0)
                AppLog.warn(
                    "c",
                    "cluster [" + `as`.id + "][" + `as`.name + "] has no in links"
                )
            }

            if (outitems.size > 0) {
                `as`.forwardEdges = IntArray(outitems.size)

                for (i in outitems.indices) {
                    `as`.forwardEdges[i] = outitems[i]
                }
            } else {
                `as`.forwardEdges = IntArray(0)
                AppLog.warn(
                    "c",
                    "cluster [" + `as`.id + "][" + `as`.name + "] has no out links"
                )
            }
        }

        AppLog.debug("c", "[LL] start service links compute")

        // ServiceChains.addLink fills serviceSet and linkSet for each hop of every edge whose
        // service is not excluded.
        val serviceSet: MutableSet<String?> =
            HashSet<String?>()

        val linkSet =
            HashSet<String>()
        AppLog.debug("c", "[LL] build unique link hashset")
        for (i in nw.edges.indices) {
            val z = nw.edges[i] ?: continue
            val st =
                nw.services[z.serviceIndex]
            if (!st.isExcluded()) {
                val passList = z.passThru
                val last = passList.size
                val end = z.toCluster
                var start = z.fromCluster
                // Pass-through clusters split an edge into consecutive hops: from 2 via [5, 8] to
                // 9 adds 2→5, 5→8 and 8→9. An edge without them adds the single hop from start to
                // end.
                if (last > 0) {
                    for (v in passList) {
                        ServiceChains.addLink(
                            serviceSet,
                            linkSet,
                            start,
                            v,
                            st.key()
                        )
                        start = v
                    }

                    ServiceChains.addLink(serviceSet, linkSet, start, end, st.key())
                } else {
                    ServiceChains.addLink(serviceSet, linkSet, start, end, st.key())
                }
            }
        }

        AppLog.debug("c", "[LL] build unique link hashset complete")
        AppLog.debug("c", "[LL] links[" + linkSet.size + "]")
        AppLog.debug("c", "[LL] services[" + serviceSet.size + "]")

        AppLog.debug("c", "[LL] split links by service")
        // Each linkSet entry is read as comma-separated fields. The first is compared with the
        // service key, and the second and third are parsed as ints that the chaining below treats
        // as a hop's start and end.
        var stationLinks = ArrayList<LinkedList<String?>?>()

        // split links into groups of same service
        for (service in serviceSet) {
            AppLog.debug("c", "[LL] check service [$service]")


            val stationGroup = ArrayList<LinkedList<String?>?>()


            // get links on this service
            val serviceList = ArrayList<String?>()
            // Selects this service's entries by exact match on the first field. They come in
            // HashSet order, so the way links fall into groups can differ between runs.
            for (l in linkSet) {
                if (service == l.split(",".toRegex()).dropLastWhile { it.isEmpty() }
                        .toTypedArray()[0]) {
                    serviceList.add(l)
                }
            }

            AppLog.debug("c", "[LL] links on service [" + serviceList.size + "]")

            // check against list and add to appropriate list
            for (l in serviceList) {
                val lcl = l
                val lc: Int =
                    (lcl!!.split(",".toRegex()).dropLastWhile { it.isEmpty() }
                        .toTypedArray()[1].toInt())
                val rc: Int =
                    (lcl.split(",".toRegex()).dropLastWhile { it.isEmpty() }
                        .toTypedArray()[2].toInt())
                var done = false
                var lmn = 0
                // Tries the groups in turn and appends the link to the first one whose last entry
                // ends where this link starts and does not start where this link ends, so a chain
                // never steps straight back. If no group matches, lmn runs past the last group and
                // a new group is opened. Example: a last entry "S,3,7" accepts "S,7,9" but rejects
                // "S,7,3".
                while (!done) {
                    if (lmn < stationGroup.size) {
                        val current = stationGroup[lmn]
                        val fe = current!!.peekFirst()
                        val le = current.peekLast()

                        if (fe != null && le != null) {
                            val mor: Int =
                                (le.split(",".toRegex()).dropLastWhile { it.isEmpty() }
                                    .toTypedArray()[1].toInt())
                            val mrc: Int =
                                (le.split(",".toRegex()).dropLastWhile { it.isEmpty() }
                                    .toTypedArray()[2].toInt())
                            val mlc: Int =
                                (fe.split(",".toRegex()).dropLastWhile { it.isEmpty() }
                                    .toTypedArray()[1].toInt())
                            val mlrc: Int =
                                (fe.split(",".toRegex()).dropLastWhile { it.isEmpty() }
                                    .toTypedArray()[2].toInt())
                            if (mrc == lc && mor != rc) {
                                current.addLast(l)
                                done = true
                            }
                        }
                    } else {
                        val nc =
                            LinkedList<String?>()
                        nc.add(l)
                        stationGroup.add(nc)
                        done = true
                    }
                    lmn++
                }
            }

            stationLinks.addAll(stationGroup)
        }
        AppLog.debug("c", "[LL] split links by service complete")

        AppLog.debug("c", "[LL] number of linked lists c[" + stationLinks.size + "]")

        // consolidate stationLinks until it stays static
        var cons =
            ServiceChains.consolidate(stationLinks)
        // Reruns consolidate until a round leaves the group count unchanged. With 10 groups
        // consolidating to 7, then 6, then 6, the checks compare 7 with 10, 6 with 7 and 6 with 6,
        // stopping with 6 groups. A round that merges nothing ends the loop.
        while (true) {
            if (cons.size != stationLinks.size) {
                AppLog.debug(
                    "c",
                    "[LL] Consolidate round start sizes o[" + stationLinks.size + "]c[" + cons.size + "]"
                )
                val nextcons =
                    ServiceChains.consolidate(cons)
                AppLog.debug(
                    "c",
                    "[LL] Consolidate round end sizes o[" + cons.size + "]c[" + nextcons.size + "]"
                )
                stationLinks = cons
                cons = nextcons
            } else {
                break
            }
        }

        nw.serviceLinks = cons

        AppLog.debug(
            "c", "[LL] finish service links compute c[" + nw.serviceLinks.size +
                    "]s[" + nw.services.size + "]"
        )

        return nw
    }

    /**
     * BitmapFactory returns null here when the stream cannot be decoded; options can ask for
     * bounds only or for sampling.
     */
    override fun decodeBitmap(options: BitmapFactory.Options?): Bitmap? {
        val rewinder = this.source as InputStreamRewinder

        val stream = rewinder.rewindAndGet()
        return BitmapFactory.decodeStream(stream, null as Rect?, options)
    }

    override fun stopGrowingBuffers() {
        val rewinder = this.source as InputStreamRewinder

        // cap the mark limit at the current buffer size (glide does it under the stream's lock)
        rewinder.fixMarkLimits()
    }

    /**
     * Uses the same rewind-then-ask pattern as getImageOrientation, returning the type the header
     * parsers report.
     */
    @Throws(IOException::class)
    override fun getImageType(): ImageType {
        val rewinder = this.source as InputStreamRewinder
        val stream = rewinder.rewindAndGet()
        return ImageHeaderParserUtils.getType(
            this.poiCache as List<ImageHeaderParser>,
            stream,
            this.rawJson as ArrayPool
        )
    }

    /**
     * Keeps only POIs whose nearest_cluster resolves in the loaded graph. For every other POI it
     * looks for a saved POI whose key equals that POI's id and calls removePoi with that key, or
     * with null when none is saved. If the graph holds no value yet, every POI takes the removal
     * path. With no POI JSON set, it logs under the class-name tag and returns an empty list.
     */
    fun getPois(
        context: Context,
        networkViewModel: RouteViewModel,
        sharedViewModel: StateViewModel
    ): ArrayList<Poi> {
        val pois = ArrayList<Poi>()
        val raw = rawJson as JSONObject?
        if (raw != null) {
            val jsonPois = raw.getJSONArray("pois")
            for (i in 0 until jsonPois.length()) {
                val poiJson = jsonPois.getJSONObject(i)
                val poi = Poi(poiJson)
                if (networkViewModel.getGraphData().value?.findCluster(poi.nearestCluster) == null) {
                    val selected = sharedViewModel
                        .getSavedPois(context)
                        .value!!
                        .find {
                            it.key == poi.id
                        }
                    var poiName: String? = null
                    if (selected != null) {
                        poiName = selected.key as String?
                    }
                    sharedViewModel.removePoi(context, poiName)
                } else {
                    pois.add(poi)
                }
            }
        } else {
            AppLog.debug(source as String, "getListOfPois not loaded")
        }
        return pois
    }

    /**
     * Results are cached in poiCache by id, so repeated lookups skip the scan. On a miss the pois
     * array is scanned in order and the first match is stored. An id that matches nothing is not
     * cached and is scanned again on each call, and null is returned when no POI JSON is set.
     */
    fun getPoiById(
        id: String
    ): Poi? {
        if ((rawJson as JSONObject?) != null) {
            if ((poiCache as HashMap<String?, Poi?>).containsKey(id)) {
                return (poiCache as HashMap<String?, Poi?>).get(id)
            }
            val raw = rawJson as JSONObject
            val jsonPois = raw.getJSONArray("pois")
            for (i in 0 until jsonPois.length()) {
                val poiJson = jsonPois.getJSONObject(i)
                val poi = Poi(poiJson)
                if (poi.id == id) {
                    (poiCache as kotlin.collections.MutableMap<String?, Poi?>)[id] = poi
                    return poi
                }
            }
        } else {
            AppLog.debug(source as String, "getPoiForId not loaded")
        }
        return null

    }

    /**
     * Returns the same result as getPoiById, including its caching.
     */
    fun findPoi(id: String): Poi? = getPoiById(id)
}
