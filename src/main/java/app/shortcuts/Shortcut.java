/*
 * Models a saved place as an id, a display name and an address, and builds one from any map
 * source. An entry whose id equals its address, ignoring case, is treated as a cluster.
 * resolveLabel uses the currently loaded route data to give a fresher label, and falls back to the
 * stored name.
 */
package app.shortcuts;

import routing.MapSource;
import app.support.MultiRoleHandler;
import app.transit.Poi;
import app.viewmodel.RouteViewModel;
import routing.Cluster;
import routing.RoutingGraph;

public final class Shortcut implements ListItem {
   public final String id;
   public final String name;
   public final String address;
   /**
    * Set to the wall-clock time in milliseconds at construction and left non-final, so it can be
    * reassigned.
    */
   public long createdAt;

   public Shortcut(String id, String name, String address) {
      this.id = id;
      this.name = name;
      this.address = address;
      this.createdAt = System.currentTimeMillis();
   }

   // Builds a shortcut from a cluster, a point of interest or any other map source
   public static Shortcut fromSource(MapSource source) {
      if (source instanceof Cluster) {
         Cluster cluster = (Cluster)source;
         // A cluster uses its id as both id and address, which is the match resolveLabel checks
         // before it takes the routing-graph branch.
         return new Shortcut(cluster.id, cluster.getDisplayName(), cluster.id);
      }
      if (source instanceof Poi) {
         Poi poi = (Poi)source;
         String id = poi.getId();
         String name = poi.getName();
         // The name goes through resolveKey only when isDeviceLanguage is true. The address
         // becomes the nearest cluster, so resolveLabel takes the cluster-map branch unless the
         // two strings happen to match ignoring case.
         String displayName = MultiRoleHandler.getTypeTwoInstance().isDeviceLanguage()
                 ? MultiRoleHandler.getTypeTwoInstance().resolveKey(name) : name;
         return new Shortcut(id, displayName, poi.getNearestCluster());
      }
      // fallback
      return new Shortcut(source.getId(), source.getName(), source.getId());
   }

   public final String resolveLabel(RouteViewModel routeModel) {
      // With no route config loaded yet, the stored name is returned unchanged. A lookup that
      // finds nothing also falls back to the stored name.
      if (routeModel.getRouteConfig().getValue() != null) {
         if (this.id.equalsIgnoreCase(this.address)) {
            RoutingGraph routingGraph = (RoutingGraph)routeModel.getRouteConfig().getValue();
            Cluster cluster = routingGraph.findCluster(this.address);
            return cluster != null ? cluster.name : this.name;
         } else {
            Poi poi = routeModel.getClusterMap().getPoiById(this.address);
            return poi != null ? poi.getName() : this.name;
         }
      } else {
         return this.name;
      }
   }
}
