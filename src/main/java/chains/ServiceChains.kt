/*
 * Collects links and services for drawing, then merges chains of links. addLink records the
 * service and the comma-joined link text. consolidate makes one pass over the chains: each chain
 * is appended or prepended to the first kept chain it continues, and otherwise kept as a copy.
 * joins splits links back into service, from and to.
 */
package chains

import java.util.LinkedList

/**
 * Builds the runs of each service for drawing: a link is the text "service,from,to" (cluster
 * indexes), a chain is a list of links where each one starts where the one before ends.
 */
object ServiceChains {
    @JvmStatic
    fun addLink(services: MutableSet<String?>, links: MutableSet<String>, from: Int, to: Int, service: String?) {
        services.add(service)
        links.add("$service,$from,$to")
    }

    /** One round of joining chains of one service end to start; the result is never longer. */
    @JvmStatic
    fun consolidate(chains: ArrayList<LinkedList<String?>?>): ArrayList<LinkedList<String?>?> {
        // Holds only non-null, non-empty copies, so the it!! lookups cannot fail and the caller's
        // lists are never changed.
        val result = ArrayList<LinkedList<String?>?>()
        for (chain in chains) {
            if (chain == null || chain.isEmpty()) continue
            // A chain that becomes joinable only after another append stays separate in this pass,
            // and a further call can merge it.
            val joined = result.firstOrNull { joins(it!!.peekLast(), chain.peekFirst()) }
            if (joined != null) {
                joined.addAll(chain)
                continue
            }
            val before = result.firstOrNull { joins(chain.peekLast(), it!!.peekFirst()) }
            if (before != null) {
                before.addAll(0, chain)
                continue
            }
            result.add(LinkedList(chain))
        }
        return result
    }

    // same service, b starts where a ends, and b does not go straight back
    private fun joins(a: String?, b: String?): Boolean {
        if (a == null || b == null) return false
        val x = a.split(",")
        val y = b.split(",")
        // Example: "A,1,2" then "A,2,3" joins, but "A,1,2" then "A,2,1" does not, because it goes
        // straight back to cluster 1. Links of different services never join.
        return x[0] == y[0] && x[2] == y[1] && x[1] != y[2]
    }
}
