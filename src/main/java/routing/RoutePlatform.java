/*
 * A search state for Router: a cluster plus the service and direction used there, with a null
 * service and direction -1 marking the bare cluster. Sorting goes by cluster name, then service
 * code, then direction, while equals and hashCode compare cluster and service by reference.
 */
package routing;

public final class RoutePlatform implements Comparable { // represents a service and direction at a particular cluster

	public final int direction;
	public final Cluster cluster;
	public final Service service;

	public RoutePlatform(Cluster cluster, Service service, int direction) throws Exception {
		// A null cluster is rejected because every comparison and toString reads cluster.name.
		if (cluster == null) throw new Exception("Got a null cluster");
		this.cluster = cluster;
		this.service = service;
		this.direction = direction;
	}

	public int compareWith(RoutePlatform platform) {
		if (cluster.name.equals(platform.cluster.name)) {
			// The same service reference, including both null, compares by direction difference: 1
			// against -1 gives 2; otherwise a null service sorts first.
			if (service == platform.service) return direction - platform.direction;
			if (service == null) return -1;
			if (platform.service == null) return 1;
			return service.code.compareTo(platform.service.code);
		}
		return cluster.name.compareTo(platform.cluster.name);
	}

	public int compareTo(Object o) {
		return compareWith((RoutePlatform)o);
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof RoutePlatform)) return false;
		final RoutePlatform platform = (RoutePlatform)o;
		return cluster == platform.cluster && service == platform.service && direction == platform.direction;
	}

	@Override
	public int hashCode() { // consistent with equals, so equal platforms are found in hash sets
		return (31 * System.identityHashCode(cluster) + System.identityHashCode(service)) * 31 + direction;
	}

	@Override
	public String toString() {
		return "{Platform cluster:" + cluster.name + " service:" + (service == null ? "null" : service.code) + " direction:" + direction + "}";
	}
}
