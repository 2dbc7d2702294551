/*
 * Scale gesture callbacks for the map view that only log a pinch out, which is a scale factor
 * below 0.7 while an interaction listener is set. onScaleBegin accepts every gesture. onScale
 * returns false, so the detector does not treat the step as consumed.
 */
package app.galsatro;

import logging.AppLog;

import android.view.ScaleGestureDetector;

import com.melvovio.svg.library.MelvovioMapView;

public final class ScaleGestureListener implements ScaleGestureDetector.OnScaleGestureListener {

    public final MelvovioMapView mapView;

    public ScaleGestureListener(MelvovioMapView mapView) {
        this.mapView = mapView;
    }

    @Override
    public final boolean onScale(ScaleGestureDetector detector) {
        // A scale factor below 0.7 counts as a pinch out.
        if(0.7F > detector.getScaleFactor() && mapView.interactionListener != null){
            AppLog.debug("com.melvovio.svg.library.MelvovioMapView", "Pinch Out Detected");
        }
        return false;
    }

    @Override
    public final boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public final void onScaleEnd(ScaleGestureDetector detector) {
    }
}
