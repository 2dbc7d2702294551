/*
 * A stop area in a RoutingGraph: its coordinates, walkable and inactive flags, and index arrays
 * into graph.edges for edges leaving and entering it. connectsTo scans both arrays for a walking
 * link to another cluster by id. The MapSource getters all resolve to getDisplayName, which
 * prefers the language handler's resolved name, then localName, then name.
 */
package routing;

import app.support.MultiRoleHandler;

public final class Cluster implements MapSource { // represents a geographic area or spatially proximate location
	public final boolean walkable;
	public final boolean inactive;
	public final RoutingGraph graph;
	public final String name;
	public final String id;
	public final double latitude;
	public final double longitude;

	public String localName;
	public String mapLabel;
	/**
	 * Indices into graph.edges, assigned after construction; connectsTo iterates both with no null
	 * check, so both must be set before it runs, whereas Router checks backEdges for null.
	 */
	public int[] forwardEdges, backEdges;

	public Cluster(RoutingGraph graph, String name, String id, double latitude, double longitude, boolean walkable, boolean inactive) {

		this.graph = graph;
		this.name = name;
		this.id = id;
		this.walkable = walkable;
		this.inactive = inactive;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	/**
	 * Returns true if any walking edge in either array joins this cluster and clusterId in either
	 * direction, matching by id; the graph argument, not the field, resolves the indices, and
	 * non-walking edges are skipped.
	 */
	public boolean connectsTo(String clusterId, RoutingGraph graph) {

		for (final int e : forwardEdges) {
			final LegIndexPair edge = graph.edges[e];
			final Service service = graph.services[edge.serviceIndex];
			if (!service.isWalk()) continue;

			final Cluster lhs = graph.clusters[edge.fromCluster];
			final Cluster rhs = graph.clusters[edge.toCluster];
			if (lhs.id.equals(this.id) && rhs.id.equals(clusterId)) return true;
			if (lhs.id.equals(clusterId) && rhs.id.equals(this.id)) return true;
		}
		for (final int e : backEdges) {
			final LegIndexPair edge = graph.edges[e];
			final Service service = graph.services[edge.serviceIndex];
			if (!service.isWalk()) continue;

			final Cluster lhs = graph.clusters[edge.fromCluster];
			final Cluster rhs = graph.clusters[edge.toCluster];
			if (lhs.id.equals(this.id) && rhs.id.equals(clusterId)) return true;
			if (lhs.id.equals(clusterId) && rhs.id.equals(this.id)) return true;
		}
		return false;
	}

	@Override
	public String toString() {
		return "{Cluster name:" + name + " id:" + id + (inactive ? " INACTIVE" : "") + "}";
	}

	@Override
	public String getType() {
		return "cluster";
	}

	@Override
	public String getTitle() {
		return getDisplayName();
	}

	@Override
	public String getId() {
		return id;
	}

	/** The name shown in lists (ModeComparator 7 sorts by it). */
	public String getVisibleName() {
		return getDisplayName();
	}

	public String getLocalName() {
	       return (localName != null ? localName : name);
	}

	public String getDisplayName() {
		// With device-language mode on, name is passed through resolveKey and localName is
		// ignored; otherwise localName wins when set.
		boolean type2 = MultiRoleHandler.getTypeTwoInstance().isDeviceLanguage();
		if(type2) return MultiRoleHandler.getTypeTwoInstance().resolveKey(name);
		return (localName != null ? localName : name);
	}

	// The list name, stored identifier and search key of a cluster (see MapSource).
	@Override
	public String getName() {
		return getTitle();
	}

	@Override
	public String getIdentifier() {
		return id;
	}

	@Override
	public String getSearchableName() {
		return getTitle();
	}
}
