/*
 * When run, logs the target point, then animates the map to it without changing the zoom.
 */
package app.galsatro;

import logging.AppLog;

/** Pans the map, at its current scale, so that map point (x, y) ends up in the centre of the view. */
public final class PanToPointTask implements Runnable {
    public final com.melvovio.svg.library.MelvovioMapView mapView;
    public final int x;
    public final int y;

    public PanToPointTask(com.melvovio.svg.library.MelvovioMapView mapView, int x, int y) {
        this.mapView = mapView;
        this.x = x;
        this.y = y;
    }

    @Override
    public void run() {
        AppLog.debug("com.melvovio.svg.library.MelvovioMapView", "panToPoint x[" + x + "] y[" + y + "]");
        // Passing the scale the map already has means only the centre moves, to (x, y).
        mapView.scaleToAnimated(mapView.getScale(), x, y);
    }
}
