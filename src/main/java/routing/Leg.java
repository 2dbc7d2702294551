/*
 * One step of a route found by Router: the platform reached, the total cost so far, the edge taken
 * and the link to the previous leg.
 */
package routing;


import java.util.ArrayList;

public final class Leg { // represents a leg of a journey to some destination

	public final int cost;
	public final RouteKey key;
	public final Leg previous;
	public final LegIndexPair edge;
	public final RoutePlatform platform;
	public final ArrayList<Cluster> passThru;

	public Leg(RoutePlatform platform, int cost, LegIndexPair edge, Leg previous, ArrayList<Cluster> passThru) {

		this.platform = platform;
		this.cost = cost;
		this.edge = edge;
		this.previous = previous;
		// Built here so each key points back to its own leg.
		this.key = new RouteKey(platform, cost, this);
		this.passThru = passThru;
	}

	@Override
	public String toString() {
		return "{Leg platform:" + platform + " cost:" + cost + " passThru:" + passThru + "}";
	}
}
