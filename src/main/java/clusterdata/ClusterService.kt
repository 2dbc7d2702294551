/*
 * Holds one grouping entry: kind is fixed at construction, while code, mode and services are
 * mutable and start null.
 */
package clusterdata

import org.json.JSONArray

/** One entry of a station grouping (networkGroupings.json): a code, its mode and its services. */
class ClusterService(@JvmField val kind: Int) {
    @JvmField var code: String? = null
    @JvmField var mode: String? = null
    @JvmField var services: JSONArray? = null
}
