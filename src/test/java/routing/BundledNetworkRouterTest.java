/*
 * Loads the network bundled with the app into a RoutingGraph and checks the router on it. The
 * tests cover counts and lookups, a route on one line, one across the Central interchange, one
 * over the walking link, and networks edited as JSON before parsing. Router.getRoute returns a
 * chain of Legs linked through previous, the origin's leg first. servicesOf and last walk that
 * chain. StationUtils.toRouteRun turns it into a Route whose legs carry service codes, durations
 * and stops.
 */
package routing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.galsatro.BundleRepository;
import app.support.StationUtils;
import app.transit.ClusterPair;
import app.transit.Route;
import app.transit.TransitNetworkParser;

@RunWith(RobolectricTestRunner.class)
public class BundledNetworkRouterTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private RoutingGraph graph;

    @Before
    public void loadTheBundledNetwork() throws Exception {
        // Installs only when nothing is installed yet, so later tests read the same installed
        // files.
        if (!BundleRepository.isInstalled(context)) BundleRepository.install(context);
        graph = new TransitNetworkParser(4).parseNetwork(BundleRepository.readNetwork(context));
        // The cache is static; clearing it keeps routes found on another test's graph from
        // answering here.
        Router.routeCache.clear();
    }

    @Test
    public void theBundledNetworkReachesTheRouter() {
        // 12 stations on 3 services: R, B and WALK.
        assertEquals(12, graph.clusters.length);
        assertEquals(3, graph.services.length);
        // 6 red, 5 blue and 1 walking link, each in both directions
        assertEquals(24, graph.edges.length);
        Cluster central = graph.findCluster("LU03");
        assertEquals("Central", central.name);
        assertEquals("Market", graph.nearestCluster(51.511, -0.113).name);
        ArrayList<String> services = new ArrayList<>();
        // Collects the distinct service codes of edges leaving Central; both lines must leave it
        // for it to be the interchange.
        for (int e : central.forwardEdges) {
            String code = graph.services[graph.edges[e].serviceIndex].code;
            if (!services.contains(code)) services.add(code);
        }
        assertTrue(services.contains("R") && services.contains("B"));
        assertTrue(graph.findCluster("LU04").connectsTo("LU10", graph));
        assertTrue(graph.findService("WALK").isWalk());
        assertEquals("Red Line", graph.findService("R").getLongName());
    }

    @Test
    public void aRouteOnOneLineIsOneLegWithTheSummedMinutes() throws Exception {
        // North Gate - Mill Road - Central - Market - Harbour: 2 + 3 + 2 + 3 minutes
        Leg leg = new Router(graph).getRoute("LU01", "LU05");
        assertNotNull(leg);
        // 2 + 3 + 2 + 3 = 10, with no change penalty on one line.
        assertEquals(10, leg.cost);
        assertArrayEquals(new String[]{"R"}, servicesOf(leg));
        // The chain starts at the origin and previous leads toward the destination, so its far end
        // is at Harbour.
        assertEquals("Harbour", last(leg).platform.cluster.name);

        Route route = StationUtils.toRouteRun(new ClusterPair("LU01"), new ClusterPair("LU05"), leg);
        assertTrue(route.hasLegs());
        assertEquals(1, route.getLegCount());
        assertEquals("R", route.getLeg(0).getServiceCode());
        assertEquals(10, route.getLeg(0).getDurationMins());
        assertEquals("LU01", route.getLeg(0).getStartCode());
        assertEquals("LU05", route.getLeg(0).getEndCode());
        // 3 stops lie between North Gate and Harbour: Mill Road, Central and Market.
        assertEquals(3, route.getLeg(0).getIntermediateStops().length);
        assertEquals(10, route.getDurationMins());
    }

    @Test
    public void aRouteAcrossTheInterchangeHasAChangeAndThePenalty() throws Exception {
        // North Gate - Central on the red line (5), change (6), Central - Museum - University on the blue line (4 + 2)
        Leg leg = new Router(graph).getRoute("LU01", "LU11");
        assertNotNull(leg);
        assertArrayEquals(new String[]{"R", "B"}, servicesOf(leg));
        assertEquals(5 + 6 + 4 + 2, leg.cost);
        // Follows previous from the first red leg until the service changes; that first blue leg
        // is at Central.
        Leg change = leg;
        while (change.platform.service == leg.platform.service) change = change.previous;
        assertEquals("Central", change.platform.cluster.name);

        Route route = StationUtils.toRouteRun(new ClusterPair("LU01"), new ClusterPair("LU11"), leg);
        assertEquals(2, route.getLegCount());
        assertEquals("R", route.getLeg(0).getServiceCode());
        assertEquals(5, route.getLeg(0).getDurationMins());
        assertEquals("LU03", route.getLeg(0).getEndCode());
        assertEquals("B", route.getLeg(1).getServiceCode());
        assertEquals("LU03", route.getLeg(1).getStartCode());
        // 6 is the blue leg's riding time, 4 + 2, not the change penalty.
        assertEquals(6, route.getLeg(1).getDurationMins());
        // the journey counts the change penalty on top of the 11 minutes of riding
        assertEquals(17, route.getDurationMins());
    }

    @Test
    public void theWalkingLinkIsTakenWhenItIsShorter() throws Exception {
        Leg leg = new Router(graph).getRoute("LU04", "LU10");
        assertArrayEquals(new String[]{"WALK"}, servicesOf(leg));
        // A cost of 5 and a single WALK service show the walking link was chosen.
        assertEquals(5, leg.cost);
        Route route = StationUtils.toRouteRun(new ClusterPair("LU04"), new ClusterPair("LU10"), leg);
        assertEquals(1, route.getLegCount());
        assertTrue(route.getLeg(0).isWalk());
    }

    @Test
    public void aChangedNetworkIsRoutedOnItsOwnLinks() throws Exception {
        // The shipped first link costs 2 minutes; raising it to 12 must add exactly 10 to the
        // route.
        assertEquals(10, new Router(graph).getRoute("LU01", "LU05").cost);
        // The next bundle takes 10 minutes longer from North Gate to Mill Road.
        JSONObject network = new JSONObject(BundleRepository.readNetwork(context));
        network.getJSONObject("network").getJSONArray("links").getJSONObject(0).put("mins", 12);
        RoutingGraph next = new TransitNetworkParser(4).parseNetwork(network.toString());
        assertEquals(20, new Router(next).getRoute("LU01", "LU05").cost);
    }

    @Test
    public void aReverseLinkPassesThroughItsStationsInReverseOrder() throws Exception {
        JSONObject network = new JSONObject(BundleRepository.readNetwork(context));
        network.getJSONObject("network").getJSONArray("links").getJSONObject(0)
                .put("passes_thru", new org.json.JSONArray().put("Central").put("Market"));
        RoutingGraph passing = new TransitNetworkParser(4).parseNetwork(network.toString());
        // the link and its reverse are the first two edges
        assertEquals("Central", passing.clusters[passing.edges[0].passThru[0]].name);
        // The reverse edge lists the same stations in reverse order, Market then Central.
        assertEquals("Market", passing.clusters[passing.edges[1].passThru[0]].name);
        assertEquals("Central", passing.clusters[passing.edges[1].passThru[1]].name);
    }

    @Test
    public void noRouteGivesAFailedRoute() {
        // A null leg, as given when no route is found, must give a Route without legs.
        assertTrue(!StationUtils.toRouteRun(new ClusterPair("LU01"), new ClusterPair("LU02"), null).hasLegs());
    }

    private static String[] servicesOf(Leg leg) {
        ArrayList<String> codes = new ArrayList<>();
        // Stops at null or at a leg with no service; repeated codes in a row collapse, so R, R, R,
        // B, B gives [R, B].
        for (Leg l = leg; l != null && l.platform.service != null; l = l.previous) {
            String code = l.platform.service.code;
            if (codes.isEmpty() || !codes.get(codes.size() - 1).equals(code)) codes.add(code);
        }
        return codes.toArray(new String[0]);
    }

    /**
     * Follows previous to the chain's end, the destination side.
     */
    private static Leg last(Leg leg) {
        while (leg.previous != null) leg = leg.previous;
        return leg;
    }
}
