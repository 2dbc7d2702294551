/*
 * Centres the map view on a point given in unscaled map coordinates by setting the scroll position
 * directly, without animation.
 */
package app.galsatro;

import logging.AppLog;

// Scrolls the map so that the given point lies in the centre of the view.
public final class MoveToPointTask implements Runnable {

    public final com.melvovio.svg.library.MelvovioMapView mapView;
    /**
     * Point in unscaled map coordinates; run multiplies it by the view's scale at the time it
     * runs.
     */
    public final float x;
    public final float y;

    public MoveToPointTask(com.melvovio.svg.library.MelvovioMapView mapView, float x, float y) {
        this.mapView = mapView;
        this.x = x;
        this.y = y;
    }

    @Override
    public final void run() {
        float x = this.x;
        float y = this.y;
        AppLog.debug("com.melvovio.svg.library.MelvovioMapView", "moveToPoint x[" + x + "] y[" + y + "]");
        com.melvovio.svg.library.MelvovioMapView view = mapView;
        float scale = view.getScale();
        // Scales the point to view pixels and subtracts half the view size; e.g. scale 2, x 300,
        // width 400 gives 600 − 200 = 400. The results are truncated to int when applied.
        float xScrollTo = (scale * x) - (view.getWidth() / 2);
        float yScrollTo = (scale * y) - (view.getHeight() / 2);
        StringBuilder sb = new StringBuilder("moveToPoint scale[");
        sb.append(scale);
        sb.append("] xScrollTo[");
        sb.append(xScrollTo);
        sb.append("] yScrollTo[");
        sb.append(yScrollTo);
        sb.append("]");
        AppLog.debug("com.melvovio.svg.library.MelvovioMapView", sb.toString());
        view.setScrollX((int) xScrollTo);
        view.setScrollY((int) yScrollTo);
    }
}
