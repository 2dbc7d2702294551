/*
 * Orders legs in Router's open TreeSet by cost, then by platform.
 */
package routing;

public final class RouteKey implements Comparable { // orders legs by cost, then by platform

	public final int cost;
	public final Leg leg;
	public final RoutePlatform platform;

	public RouteKey(RoutePlatform platform, int cost, Leg leg) {
		this.cost = cost;
		this.leg = leg;
		this.platform = platform;
	}

	public int compareTo(Object o) {
		final RouteKey key = (RouteKey)o;
		// Equal costs fall back to RoutePlatform.compareWith, so a 0 here makes the TreeSet treat
		// two keys as one; e.g. costs 3 and 9 give -1, costs 9 and 3 give 1.
		if (cost == key.cost) return platform.compareWith(key.platform);
		return cost < key.cost  ? -1 : 1;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof RouteKey)) return false;
		final RouteKey key = (RouteKey)o;
		return cost == key.cost && platform.equals(key.platform);
	}

	@Override
	public String toString() {
		return "{Key cost:" + cost + " cluster:" + platform.cluster.name + " service:" + (platform.service != null ? platform.service.code : "") + "}";
	}
}
