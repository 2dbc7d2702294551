/*
 * Holds the arrays Router searches, sized in the constructor and filled by index elsewhere, along
 * with the transfers list and the config wrapped as a City. Lookups find clusters by id, by exact
 * name match or nearest to a position, and services by code through a fallback chain that always
 * returns some Service.
 */
package routing;

import data.CallbackHolder;
import app.transit.RouteLeg;

import android.location.Location;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Simplified version of the network that is used by Router.
 */
public final class RoutingGraph {

	public static final int NONE = 0;

	public final RouteLeg config;
	/** The same meta object as the map screens read it: city.config. */
	public final City city;
	public final String[] transfers;
	public final Cluster[] clusters;
	public final LegIndexPair[] edges;
	public final Service[] services;

	public ArrayList items = new ArrayList();
	/** Runs of each service as lists of "service,from,to" links, set by the parser. */
	public ArrayList<java.util.LinkedList<String>> serviceLinks;

	/**
	 * Array slots start null; findCluster and findService read every slot, so all must be filled
	 * before use.
	 */
	public RoutingGraph(RouteLeg config, int serviceCount, int clusterCount, int edgeCount, String[] transfers) {

		this.services = new Service[serviceCount];
		this.clusters = new Cluster[clusterCount];
		this.edges = new LegIndexPair[edgeCount];
		this.transfers = transfers;
		this.config = config;
		this.city = new City(config != null ? config.json : null);
	}

	/** The city's settings: the network's meta object (city_geo_lat, city_geo_long ...). */
	public static final class City {
		public final JSONObject config;

		City(JSONObject config) {
			this.config = config;
		}
	}

	/**
	 * Linear scan by id; returns null when absent, and clusterId must not be null.
	 */
	public Cluster findCluster(String clusterId) {

		for (final Cluster cluster : clusters) {
			if (clusterId.equals(cluster.id)) return cluster;
		}
		return null;
	}

	/**
	 * Returns the display name only when the id exists and its stored name equals clusterName
	 * exactly; otherwise clusterName is echoed back.
	 */
	public String getClusterName(String clusterId, String clusterName) {

		final Cluster cluster = findCluster(clusterId);
		if (cluster != null && cluster.name.equals(clusterName)) return cluster.getDisplayName();
		return clusterName;
	}

	/**
	 * Despite the method name, each entry is a cluster id, in array order.
	 */
	public String[] getClusterNames() {

		String[] names = new String[clusters.length];
		for(int i = 0; i < clusters.length; i++) {
			names[i] = clusters[i].id;
		}
		return names;
	}

	// nearestCluster() - Find the nearest active cluster within 5km
	public Cluster nearestCluster(double latitude, double longitude) {
		// Only distances strictly under 5000 m count, truncated to whole metres: 4999.7 m becomes
		// 4999 and qualifies, 5000.4 m becomes 5000 and does not; null and inactive clusters are
		// skipped and ties keep the first.
		final int CLOSE =5000;
		int closest = CLOSE;
		Cluster bestCluster = null;

		for (final Cluster cluster : clusters) {
			if(cluster == null || cluster.inactive) continue;
			Location lofrom = new Location("location 1");
			lofrom.setLatitude(latitude);
			lofrom.setLongitude(longitude);
			Location loto = new Location("location 2");
			loto.setLatitude(cluster.latitude);
			loto.setLongitude(cluster.longitude);
			int distance = (int)lofrom.distanceTo(loto);
			if (distance < closest) { closest = distance; bestCluster = cluster;}
		}
		return bestCluster;
	}

	public Service findService(String service_code) {

		// Example for "12": an exact "12" wins; otherwise "12-A" is taken by the second pass
		// before "112" could match in the third.
		for (final Service match : services) {
			if (match.code.equals(service_code)) return match;
		}
		for (final Service match : services) {
			if (match.code.contains(service_code + "-")) return match;
		}
		for (final Service match : services) {
			if (match.code.contains(service_code)) return match;
		}
		// WALK is only built here if no stored code contains it.
		if ("WALK".equals(service_code)) return new Service("WALK", CallbackHolder.getWalkService().toString());

		try {
			JSONObject unsupp = new JSONObject();
			unsupp.put("code","UNSUPPORTED");
			unsupp.put("long_name"," ");
			unsupp.put("short_name"," ");
			unsupp.put("line_background_color","#c0c0c0");
			unsupp.put("label_background_color","#c0c0c0");
			unsupp.put("label_content_color","#c0c0c0");
			unsupp.put("line_content_color","#c0c0c0");
			unsupp.put("icon_shape","CIRCLE");
			JSONObject operator = new JSONObject();
			operator.put("code", "UNKNOWN");
			operator.put("name", " ");
			unsupp.put("operator", operator);
			// Unknown codes get a grey placeholder with code " " and an UNKNOWN operator.
			return new Service(" ", unsupp.toString()); // if service is not found create one with placeholders
		} catch (JSONException e) { e.printStackTrace(); }
		return new Service(" ", (new JSONObject()).toString()); // otherwise return dummy Service with no properties
	}
}
