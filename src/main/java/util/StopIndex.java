/*
 * Splits the key on commas and parses one field: for "3,12,15", indexOf gives 12 and lastIndexOf
 * gives 15. A key with fewer than three fields, or a non-numeric field, throws.
 */
package util;

/**
 * Reads the cluster indexes out of a network link key "service,fromIndex,toIndex" (the keys
 * TransitNetworkParser chains into RoutingGraph.items).
 */
public final class StopIndex {
    private StopIndex() {
    }

    /** The index of the cluster the link starts at. */
    public static int indexOf(String link) {
        return Integer.parseInt(link.split(",")[1]);
    }

    /** The index of the cluster the link ends at. */
    public static int lastIndexOf(String link) {
        return Integer.parseInt(link.split(",")[2]);
    }
}
