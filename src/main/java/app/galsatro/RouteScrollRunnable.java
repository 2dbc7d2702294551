/*
 * Runnable that animates a map view's scroll so that a map point ends up at the centre of the
 * view. It carries a generation number, and a request whose number no longer matches the view's
 * animationCount does nothing. The target is turned into scroll pixels with the view's scale at
 * run time. Two linear ObjectAnimators then move scrollX and scrollY from the current offsets over
 * the same duration.
 */
package app.galsatro;

import logging.AppLog;

import android.animation.ObjectAnimator;
import android.view.animation.LinearInterpolator;

import com.melvovio.svg.library.MelvovioMapView;

public final class RouteScrollRunnable implements Runnable {

    public final MelvovioMapView mapView;
    public final int targetX;
    public final int targetY;
    public final int duration;
    /**
     * This is compared with mapView.animationCount when the runnable runs, and any mismatch drops
     * the request without starting an animation.
     */
    public final int generation;

    public RouteScrollRunnable(MelvovioMapView mapView, int x, int y, int dur, int gen) {
        this.mapView = mapView;
        this.targetX = x;
        this.targetY = y;
        this.duration = dur;
        this.generation = gen;
    }

    @Override
    public final void run() {
        if (this.generation != this.mapView.animationCount) {
            return;
        } else {
            int[] scrollYValues = new int[2];
            int[] scrollXValues = new int[2];
            float scale = this.mapView.getScale();
            // The scroll offset that centres the point is the scaled map coordinate minus half the
            // view size, with the half taken by int division. Example: targetX 400, scale 2 and
            // width 601 give 800 - 300 = 500.
            float toX = (float)this.targetX * scale - (float)(this.mapView.getWidth() / 2);
            float toY = (float)this.targetY * scale - (float)(this.mapView.getHeight() / 2);
            AppLog.debug("com.melvovio.svg.library.MelvovioMapView", "RouteScrollRunnable scale[" + scale + "] xScrollTo[" + toX + "] yScrollTo[" + toY + "]");
            scrollXValues[0] = this.mapView.getScrollX();
            // The float target is truncated toward zero by the int cast.
            scrollXValues[1] = (int)toX;
            ObjectAnimator scrollXAnimator = ObjectAnimator.ofInt(this.mapView, "scrollX", scrollXValues);
            scrollYValues[0] = this.mapView.getScrollY();
            scrollYValues[1] = (int)toY;
            ObjectAnimator scrollYAnimator = ObjectAnimator.ofInt(this.mapView, "scrollY", scrollYValues);
            int animDuration = this.duration;
            scrollXAnimator.setDuration((long)animDuration);
            scrollXAnimator.setInterpolator(new LinearInterpolator());
            scrollXAnimator.start();
            scrollYAnimator.setDuration((long)animDuration);
            scrollYAnimator.setInterpolator(new LinearInterpolator());
            scrollYAnimator.start();
        }
    }


}
