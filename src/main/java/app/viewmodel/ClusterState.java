/*
 * Holds the origin, the destination and the nearest-station selection as public mutable fields,
 * with many getters that read the same two ends under different names.
 */
package app.viewmodel;

import app.transit.ClusterPair;

/**
 * The two ends of the route being planned, as held by RouteViewModel; either end may be null.
 */
public final class ClusterState {
    public ClusterPair from;
    public ClusterPair to;

    /** The origin's cluster id; call only with an origin set. */
    public String fromName() {
        // Reads from directly, so a null origin throws NullPointerException; getFrom is the form
        // that tolerates null.
        return from.getId();
    }

    /**
     * Works like fromName for the destination, so a null destination throws.
     */
    public String toName() {
        return to.getId();
    }

    /** The nearest station found for the user ("get me here"). */
    public ClusterPair selection;

    /** The origin's code, or null. */
    public String getFrom() {
        return from == null ? null : from.getId();
    }

    /** The destination's code, or null. */
    public String getTo() {
        return to == null ? null : to.getId();
    }

    /**
     * An alias of getFrom: the getters named for codes all return the cluster id.
     */
    public String getFromCode() {
        return getFrom();
    }

    public String getToCode() {
        return getTo();
    }

    /** The route's start and end (from, to) under the names the map's restore reads. */
    public ClusterPair getOrigin() {
        return from;
    }

    public ClusterPair getDestination() {
        return to;
    }

    /** The ends' station codes under the names the home observer reads (null when unset). */
    public String getFromCluster() {
        return getFrom();
    }

    public String getToCluster() {
        return getTo();
    }
}
