/*
 * Keeps the cluster and POI lists that a search screen draws from, and turns a query into an
 * ordered list of matches posted to results. loadSearchList fills both lists in a coroutine from
 * the route view model's config and cluster map. filter reads whatever lists are set at that
 * moment, so its output depends on a load having been applied first. Matching ranks English names,
 * then translated names when the device language check passes, and finally moves prefix hits to
 * the front.
 */
package search

import routing.MapSource
import app.map.ui.AppServices
import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.galsatro.ModeComparator
import app.support.MultiRoleHandler
import app.transit.Poi
import app.viewmodel.RouteViewModel
import app.viewmodel.StateViewModel
import logging.AppLog
import kotlinx.coroutines.launch
import routing.Cluster
import java.util.Locale

class SearchViewModel : ViewModel() {
    companion object {
        const val version = 0
        private const val TAG = "o"
    }

    /**
     * Each LiveData starts with an empty list, so the !! reads in getFiltered see an empty list,
     * not null, before any load.
     */
    private val clusters = lazy { MutableLiveData<MutableList<Cluster>>(ArrayList()) }
    private val pois = lazy { MutableLiveData<MutableList<Poi>>(ArrayList()) }
    @JvmField val results = lazy { MutableLiveData<MutableList<MapSource>>(ArrayList()) }

    fun filter(inputStringRaw: String?) {
        AppLog.log(TAG, "filterList string [$inputStringRaw]")
        // getFiltered runs inside this coroutine, and postValue hands the list to results
        // observers on the main thread.
        viewModelScope.launch {
            val filtered = getFiltered(inputStringRaw)
            results.value.postValue(filtered)
        }
    }

    private fun getFiltered(
        inputStringRaw: String?
    ): MutableList<MapSource> {
        AppLog.log(TAG, "getFiltered")
        AppLog.log(TAG, "start search")
        val searchResults: MutableList<MapSource>
        // A null or empty query returns every cluster and POI, merged and sorted by ModeComparator
        // rather than by match quality.
        if (inputStringRaw == null || inputStringRaw.isEmpty()) {
            searchResults = ArrayList()
            searchResults.addAll(clusters.value.value!!)
            searchResults.addAll(pois.value.value!!)
            searchResults.sortWith(ModeComparator(6))
            AppLog.log(TAG, "return with size [" + searchResults.size + "]")
        } else {
            // Run the search
            val resultSet = ArrayList<MapSource>()
            // Each text returned by rankSimilarStrings is mapped back to objects by exact name
            // comparison, so clusters that share a name are all added.
            var termList = ArrayList<String>()
            for (cluster in clusters.value.value!!) {
                termList.add(cluster.name)
            }
            AppLog.log(TAG, "english search")
            AppLog.log(TAG, "fuzzy search clusters")
            var match = AppServices.rankSimilarStrings(inputStringRaw, termList)
            AppLog.log(TAG, "found [${match.size}] clusters")
            for (searchResult in match) {
                for (searchable in clusters.value.value!!) {
                    if (searchResult.text == searchable.name) {
                        // contains keeps each object once across all four passes, so the first
                        // pass that finds an object fixes its place in resultSet.
                        if (!resultSet.contains(searchable)) {
                            resultSet.add(searchable)
                        }
                    }
                }
            }

            // Second search pass for POIs
            for (poi in pois.value.value!!) {
                termList.add(poi.name)
            }
            // termList was not cleared after the cluster pass, so this ranking covers cluster
            // names plus POI names; a returned text adds a POI only if some POI has exactly that
            // name.
            AppLog.log(TAG, "fuzzy search POIs")
            match = AppServices.rankSimilarStrings(inputStringRaw, termList)
            AppLog.log(TAG, "found [${match.size}] POIs")
            for (searchResult in match) {
                for (searchable in pois.value.value!!) {
                    if (searchResult.text == searchable.name) {
                        if (!resultSet.contains(searchable)) {
                            resultSet.add(searchable)
                        }
                    }
                }
            }
            AppLog.log(TAG, "total [${resultSet.size}] English search results")

            // Search translated version
            if (MultiRoleHandler.getTypeTwoInstance().isDeviceLanguage()) {
                AppLog.log(TAG, "additional cluster translation search")
                termList = ArrayList()
                for (cluster in clusters.value.value!!) {
                    termList.add(cluster.displayName)
                }
                match = AppServices.rankSimilarStrings(inputStringRaw, termList)
                AppLog.log(TAG, "found [${match.size}] Translated Clusters")
                for (searchResult in match) {
                    for (searchable in clusters.value.value!!) {
                        if (searchResult.text == searchable.displayName) {
                            if (!resultSet.contains(searchable)) {
                                resultSet.add(searchable)
                            }
                        }
                    }
                }
                AppLog.log(TAG, "additional POI translation search")
                termList = ArrayList()
                for (poi in pois.value.value!!) {
                    var name: String
                    name = MultiRoleHandler.getTypeTwoInstance().resolveKey(poi.name)!!
                    // Only POIs whose resolved name differs from the raw name are offered, so
                    // untranslated names are not ranked a second time.
                    if (poi.name != name) {
                        termList.add(name)
                    }
                }
                match = AppServices.rankSimilarStrings(inputStringRaw, termList)
                AppLog.log(TAG, "found [${match.size}] Translated POIs")
                for (searchResult in match) {
                    for (searchable in pois.value.value!!) {
                        // The key is resolved again for each POI because the term list kept only
                        // the translated strings, not which POI each came from.
                        val name: String = MultiRoleHandler.getTypeTwoInstance().resolveKey(searchable.name)!!
                        if (searchResult.text == name) {
                            if (!resultSet.contains(searchable)) {
                                resultSet.add(searchable)
                            }
                        }
                    }
                }
                AppLog.log(TAG, "finished adding translations")
            }
            AppLog.log(TAG, "total [" + resultSet.size + "] search results")
            AppLog.log(TAG, "sort")
            searchResults = ArrayList()
            // Locale.ROOT makes the lowercasing the same on every device, whatever its locale.
            val currentLocale = Locale.ROOT
            // Three ordered passes: names starting with the query, then names with a word starting
            // with it, then the rest, each pass keeping resultSet order. For "park" and resultSet
            // Sparks, Central Park, Parkside, the output is Parkside, Central Park, Sparks.
            for (searchable in resultSet) {
                val searchName = searchable.searchableName.lowercase(currentLocale)
                val inputString = inputStringRaw.lowercase(currentLocale)
                if (searchName.startsWith(
                        inputString,
                        false
                    )
                ) {
                    searchResults.add(searchable)
                }
            }
            for (searchable in resultSet) {
                val searchName = searchable.searchableName.lowercase(currentLocale)
                val inputString = inputStringRaw.lowercase(currentLocale)
                if (searchName.contains(
                        " $inputString",
                        false
                    )
                ) {
                    if (!searchResults.contains(searchable)) {
                        searchResults.add(searchable)
                    }
                }
            }
            // This pass adds the fuzzy matches that fit neither rule, so every entry of resultSet
            // appears exactly once.
            for (searchable in resultSet) {
                if (!searchResults.contains(searchable)) {
                    searchResults.add(searchable)
                }
            }
            AppLog.log(TAG, "end search")
        }
        return searchResults
    }

    fun getClusters(): MutableLiveData<MutableList<Cluster>> {
        return clusters.value
    }

    fun getPois(): MutableLiveData<MutableList<Poi>> {
        return pois.value
    }

    /**
     * Nothing happens when routeViewModel or its route config value is null, so both lists keep
     * their previous contents.
     */
    fun loadSearchList(context: Context, routeViewModel: RouteViewModel?, stateViewModel: StateViewModel) {
        AppLog.log(TAG, "loadSearchList")
        if (routeViewModel?.getRouteConfig()?.value != null) {
            viewModelScope.launch {
                pois.value.postValue(routeViewModel.getClusterMap().getPois(context, routeViewModel, stateViewModel))

                // Load the clusternames
                val clusterNames: Array<String> = routeViewModel.getRouteConfig().value!!.clusterNames
                val clusters = ArrayList<Cluster>()
                for (clusterName in clusterNames) {
                    val cluster = routeViewModel.getRouteConfig().value!!.findCluster(clusterName)
                    // Inactive clusters are left out, so they never appear in search results or in
                    // the empty-query list.
                    if (!cluster.inactive) {
                        clusters.add(cluster)
                    }
                }
                clusters.sortWith(ModeComparator(7))
                // The qualifier is needed because the local clusters list shadows the field.
                this@SearchViewModel.clusters.value.postValue(clusters)
                AppLog.log(TAG, "loadSearchList clusters size[" + clusters.size + "]")
            }
        }
    }
}
