package app.transit

import listeners.ClusterListener

/**
 * Equality and hash use id and extra only; listener is mutable state and is left out so a pair
 * keeps its hash while a listener is attached or cleared.
 */
class ClusterPair(@JvmField val id: String, @JvmField val extra: Poi?) {

    // Java callers (map screens, search, station card) read these as fields
    @JvmField
    var listener: ClusterListener? = null

    /** The map's marker for this end of the route (its listener); cleared when the map is restored. */
    var marker: ClusterListener?
        get() = listener
        set(value) { listener = value }

    constructor(id: String) : this(id, null)

    fun getId(): String = id

    override fun equals(
        other: Any?
    ): Boolean {
        if (this === other) return true
        if (other !is ClusterPair) return false

        if (id != other.id) return false
        if (extra != other.extra) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        // A null extra contributes 0, so pairs built with the one-argument constructor hash by id
        // alone.
        result = 31 * result + (extra?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ClusterPair(id=$id, extra=${extra})"
    }
}
