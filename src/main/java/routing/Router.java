/*
 * Finds the cheapest route by a Dijkstra-style search running backwards from the destination over
 * backEdges. openKeys is the frontier sorted by RouteKey, and legsByPlatform holds the best leg
 * per platform string. addLeg and removeLeg keep both in step, and both are reset on every call,
 * so one Router must not run two searches at once.
 */
package routing;

import logging.AppLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.TreeMap;
import java.util.TreeSet;

public final class Router { // calculates the cheapest route between two clusters

	public final RoutingGraph graph;
	public TreeSet openKeys = null;
	public TreeMap legsByPlatform = null;
	public HashSet visitedPlatforms = null;
	public HashSet reachedClusters = null;
	/**
	 * Static, so cached results, including nulls for failed searches, are shared by every Router,
	 * keyed by graph and route, and are never cleared.
	 */
	public static final HashMap routeCache = new HashMap();

	public Router(RoutingGraph graph) {

		this.graph = graph;
	}

	public Leg getRoute(String origin_cluster_id, String dest_cluster_id) throws Exception {

		AppLog.debug("g", "from: " + origin_cluster_id + ", to: " + dest_cluster_id);

		String ck = "F:"  +  origin_cluster_id + "T:" + dest_cluster_id;
		AppLog.debug("g", "getRoute cache key = " + ck);
		// Pairing the graph with the ids means another RoutingGraph object searches afresh.
		final Object cacheKey = Arrays.asList(graph, ck);
		boolean routeexists = routeCache.containsKey(cacheKey);
		// if the route is in the cache, return the cached value to prevent re-computing it.
		if (routeexists) {
			AppLog.debug("g", "getRoute hit cache, returning cached result");
			return (Leg) routeCache.get(cacheKey);
		}

		final Cluster origin = graph.findCluster(origin_cluster_id);
		final Cluster dest = graph.findCluster(dest_cluster_id);

		openKeys = new TreeSet();
		visitedPlatforms = new HashSet();
		legsByPlatform = new TreeMap();
		reachedClusters = new HashSet();

		AppLog.debug("g", "getRoute");

		if (origin.inactive) throw new Exception("origin cluster is marked as in-active");
		if (dest.inactive) throw new Exception("destination cluster is marked as in-active");

		// The destination is the first leg, with null service and cost 0, so previous links always
		// point toward the destination.
		addLeg(new Leg(new RoutePlatform(dest, null, -1), 0, null, null, null));  // search backwards, starting from the destination

		int loopIndex = 0;
		// Caps iterations at the product of the array lengths: 10 edges, 2 services and 3
		// transfers allow 60; no transfers allows 0 and null is cached.
		int loopCount = graph.edges.length * graph.services.length * graph.transfers.length;
		AppLog.debug("g", "maxLoops = " + loopCount);

		while (loopIndex < loopCount) {

			// The first key is the cheapest open leg; an empty set means nothing is left to
			// expand.
			final Leg currentLeg = openKeys.size() == 0 ? null : ((RouteKey)openKeys.iterator().next()).leg;
			if (currentLeg == null) {
				AppLog.warn("g", "currentLeg is null, break");
				break;
			}
			removeLeg(currentLeg);
			reachedClusters.add(currentLeg.platform);

			final Cluster currentCluster = currentLeg.platform.cluster;
			// Reaching the origin ends the search; the returned leg's previous chain is the route
			// in travel order.
			if (currentCluster == origin) {
				AppLog.debug("g", "end index = " + loopIndex);
				AppLog.debug("g", "end cluster [" + currentCluster + "]");
				AppLog.debug("g", "get route end");
				routeCache.put(cacheKey, currentLeg);
				return currentLeg;
			}

			if (currentCluster.backEdges != null) {

				for (final int e : currentCluster.backEdges) {
					final LegIndexPair edge = graph.edges[e];
					if (edge.cost < 0) continue; // skip edges with a negative cost
					RoutePlatform platform = new RoutePlatform(graph.clusters[edge.fromCluster], null, -1);
					// Skips source clusters already settled as bare null-service platforms, such
					// as the destination.
					if (reachedClusters.contains(platform)) continue;

					platform = new RoutePlatform(graph.clusters[edge.fromCluster], graph.services[edge.serviceIndex], edge.direction);
					if (reachedClusters.contains(platform)) continue;

					// Example: cost 4 on a service other than the current leg's non-walking one
					// counts 10; after a walking or service-less current leg it stays 4.
					int cost = edge.cost;
					final Service currentService = currentLeg.platform.service;
					if (currentService != null) { // penalize service or direction changes
						boolean differentService = (platform.service != currentLeg.platform.service);
						boolean differentDirection = (platform.direction != currentLeg.platform.direction);
						if (currentCluster.inactive && (differentService || differentDirection)) continue; // don't allow switches at inactive clusters
						if (differentService) { // switching away from a non-walking service costs a transfer penalty
							if (!currentService.isWalk()) cost += 6;
						}
						else if (differentDirection && !currentCluster.walkable) { // direction change while waiting at a non-walkable cluster can be costly
							cost += 6;
						}
					}

					final ArrayList passThru = new ArrayList();
					for (final int index : (int[]) edge.passThru)	 {
						passThru.add(graph.clusters[index]);
					}

					final Leg newLeg = new Leg(platform, cost + currentLeg.cost, edge, currentLeg, passThru);
					final Leg existingLeg = (Leg) legsByPlatform.get(platform.toString());
					// Only a strictly cheaper leg replaces the stored one for that platform
					// string; ties keep the earlier leg.
					if (existingLeg == null || existingLeg.cost > newLeg.cost) {
						if (existingLeg != null) removeLeg(existingLeg);
						addLeg(newLeg);
					}
				}
			}
			loopIndex = loopIndex + 1;
		}
		AppLog.warn("g", "returning null from NetworkRouter getRoute");
		// Failures are cached as null and, since lookup uses containsKey, returned later without
		// searching.
		routeCache.put(cacheKey, null);
		return null;
	}

	/**
	 * If a key comparing equal is already open, this leg is not queued but still overwrites the
	 * stored leg for its platform string.
	 */
	public void addLeg(Leg leg) {

		final RouteKey key = leg.key;
		if (openKeys.contains(key)) AppLog.debug("g", "already key " + key + " present");
		else openKeys.add(key);

		final String platform = leg.platform.toString();
		if (visitedPlatforms.contains(platform)) AppLog.debug("g", "already platform " + platform + " present");
		else visitedPlatforms.add(platform);

		legsByPlatform.put(leg.platform.toString(), leg);
	}

	/**
	 * TreeSet removal uses compareTo, so any open key with equal cost and platform order is
	 * removed.
	 */
	public void removeLeg(Leg leg) {

		final RouteKey key = leg.key;
		if (!openKeys.contains(key)) AppLog.debug("g", "cannot find " + key + " to remove");
		else openKeys.remove(key);

		final String platform = leg.platform.toString();
		if (!visitedPlatforms.contains(platform)) AppLog.debug("g", "cannot find " + platform + " to remove");
		else visitedPlatforms.remove(platform);

		legsByPlatform.remove(leg.platform.toString());
	}
}
