package app.galsatro;

import android.animation.ObjectAnimator;
import android.webkit.WebView;

import logging.AppLog;

/**
 * Pans the schematic map view, at its current scale, so that the map point (x, y) ends up in the
 * centre of the view; MoveToPointTask jumps there instead.
 */
public final class PanToPointTask implements Runnable {
    public final WebView mapView;
    public final int x;
    public final int y;

    public PanToPointTask(WebView mapView, int x, int y) {
        this.mapView = mapView;
        this.x = x;
        this.y = y;
    }

    @Override
    public final void run() {
        WebView view = mapView;
        float scale = view.getScale();
        int xScrollTo = (int) ((scale * x) - (view.getWidth() / 2));
        int yScrollTo = (int) ((scale * y) - (view.getHeight() / 2));
        AppLog.debug("com.melvovio.svg.library.MelvovioMapView", "panToPoint scale[" + scale + "] xScrollTo[" + xScrollTo + "] yScrollTo[" + yScrollTo + "]");
        ObjectAnimator scrollX = ObjectAnimator.ofInt(view, "scrollX", view.getScrollX(), xScrollTo);
        ObjectAnimator scrollY = ObjectAnimator.ofInt(view, "scrollY", view.getScrollY(), yScrollTo);
        scrollX.setDuration(800L);
        scrollY.setDuration(800L);
        scrollX.start();
        scrollY.start();
    }
}
