/*
 * Keeps a map from a string key to lists of ClusterService entries. The companion's instance and
 * the map both start null, so readers must check each one.
 */
package clustergroups

import clusterdata.ClusterService

/** The station groupings of the city bundle, by grouping key. */
class CallLimiter {
    @JvmField var groupMap: HashMap<String, ArrayList<ClusterService>>? = null

    companion object {
        @JvmField var instance: CallLimiter? = null
    }
}
