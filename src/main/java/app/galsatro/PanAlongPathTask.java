/*
 * Turns a list of JSON points into a timed pan. It measures the straight-line length of each
 * segment and splits a total time budget across segments in proportion to length. It then moves
 * the view to the first point at the given scale. Finally it posts one delayed scroll runnable per
 * later point, so the segments play back to back.
 */
package app.galsatro;

import logging.AppLog;

import java.util.ArrayList;

import org.json.JSONObject;

// Pans the map along a path of JSON points, one scroll animation per segment.
public final class PanAlongPathTask implements Runnable {

    public final com.melvovio.svg.library.MelvovioMapView mapView;
    public final ArrayList path; // ArrayList of JSONObjects with "coords" {x, y}
    /**
     * Scale passed to scaleToAnimated for the first point only.
     */
    public final float scale;

    public PanAlongPathTask(com.melvovio.svg.library.MelvovioMapView mapView, ArrayList path, float scale) {
        this.mapView = mapView;
        this.path = path;
        this.scale = scale;
    }

    @Override
    public final void run() {
        com.melvovio.svg.library.MelvovioMapView view = mapView;
        ArrayList path = this.path;
        float scale = this.scale;
        AppLog.debug("com.melvovio.svg.library.MelvovioMapView", "panAlongPath path[" + path + "]");

        // The time budget grows with the number of points; e.g. 3 points with maxItems 500 give
        // 1499. An empty path gives −1 and posts nothing.
        int totalTime = (path.size() * view.maxItems) - 1;
        double totalDistance = 0.0;

        ArrayList list = new ArrayList();
        for (int i = 0; i < path.size(); i++) {
            JSONObject coords = ((JSONObject) path.get(i)).optJSONObject("coords");
            int x = coords.optInt("x");
            int y = coords.optInt("y");

            PathPoint s = new PathPoint();
            s.x = x;
            s.y = y;
            s.distance = 0.0;
            s.duration = 0;

            if (i > 0) {
                JSONObject prevCoords = ((JSONObject) path.get(i - 1)).optJSONObject("coords");
                int prevX = prevCoords.optInt("x");
                int prevY = prevCoords.optInt("y");
                double squared = Math.pow(x - prevX, 2.0) + Math.pow(y - prevY, 2.0);
                double distance = Math.sqrt(squared);
                totalDistance += distance;
                // The segment length is truncated to int here, while totalDistance keeps the
                // unrounded sum.
                s.distance = (int) distance;
            }

            list.add(s);
        }

        AppLog.debug("com.melvovio.svg.library.MelvovioMapView", "panAlongPath distanceTotal[" + totalDistance + "]");

        for (int j = 0; j < list.size(); j++) {
            PathPoint s = (PathPoint) list.get(j);
            // Skipping zero-length segments avoids dividing by a zero totalDistance when every
            // point coincides.
            if (s.distance > 0.0) {
                // Share of the budget for this segment; e.g. segments of 30 and 40 over 1499 give
                // 642 and 856.
                double percentage = s.distance / totalDistance;
                int timeDuration = (int) (totalTime * percentage);
                s.duration = timeDuration;
                AppLog.debug("com.melvovio.svg.library.MelvovioMapView",
                        "panAlongPath create i[" + j + "] distance[" + s.distance + "] distancePercentage[" + percentage + "] timeDuration[" + timeDuration + "]");
            } else {
                AppLog.debug("com.melvovio.svg.library.MelvovioMapView",
                        "panAlongPath create i[" + j + "] distance[" + s.distance + "] distancePercentage[" + 0 + "] timeDuration[" + 0 + "]");
            }
            // The first point, and any segment whose share truncated to zero, fall back to
            // maxItems, so no posted step has zero duration.
            if (s.duration == 0) {
                s.duration = view.maxItems;
            }
        }

        if (list.size() > 0) {
            PathPoint s0 = (PathPoint) list.get(0);
            // Starts at the first point at the target scale, with a duration argument of 0.
            view.scaleToAnimated(scale, s0.x, s0.y, 0);
        }

        // Every runnable posted below captures this incremented count.
        view.animationCount++;

        int startTime = 0;
        for (int k = 1; k < list.size(); k++) {
            PathPoint s = (PathPoint) list.get(k);
            AppLog.debug("com.melvovio.svg.library.MelvovioMapView",
                    "panAlongPath i[" + k + "] distance[" + s.distance + "] time[" + s.duration + "] start[" + startTime + "]");
            // Each segment is delayed by the summed durations of the earlier ones; with the
            // numbers above, point 1 starts at 0 and point 2 at 642. A one-point path posts
            // nothing.
            view.postDelayed(new RouteScrollRunnable(view, s.x, s.y, s.duration, view.animationCount), startTime);
            startTime += s.duration;
        }
    }
}
