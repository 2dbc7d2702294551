/*
 * Immutable record of one graph edge. Its ints are indexes or minutes, resolved against the graph
 * it holds.
 */
package routing;

/**
 * One directed link of the network, built by the parser and walked by the Router: indexes into
 * graph.services and graph.clusters, the minutes it takes, the direction (index into
 * graph.transfers) and the indexes of the clusters it passes through without stopping.
 */
public final class LegIndexPair {
	public final RoutingGraph graph;
	public final int serviceIndex;
	public final int toCluster;
	public final int fromCluster;
	public final int cost;
	public final int direction;
	public final int[] passThru;

	public LegIndexPair(RoutingGraph graph, int serviceIndex, int toCluster, int fromCluster, int cost, int direction, int[] passThru) {
		this.graph = graph;
		this.serviceIndex = serviceIndex;
		this.toCluster = toCluster;
		this.fromCluster = fromCluster;
		this.cost = cost;
		this.direction = direction;
		// The array is stored as passed, not copied, so a caller that changes it changes the link.
		this.passThru = passThru;
	}

	@Override
	public String toString() {
		// Debug form, e.g. {Link service:3 from:10 to:11 cost:2 direction:0}; graph and passThru
		// are left out.
		return "{Link service:" + serviceIndex + " from:" + fromCluster + " to:" + toCluster + " cost:" + cost + " direction:" + direction + "}";
	}
}
