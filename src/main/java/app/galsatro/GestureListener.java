/*
 * Turns gestures on the map view into map actions. A double tap zooms in by 1.4×, clamped to the
 * view's scale limits, and animates scroll and scale together so the tapped point ends up in the
 * centre. A confirmed single tap is tested against the bounds of the from and to markers. A hit is
 * reported to the view's action listener, and any other tap is sent back into the view as a
 * synthetic up event. Scrolls notify the view's interaction listener.
 */
package app.galsatro;

import logging.AppLog;

import android.animation.ObjectAnimator;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.melvovio.analytics.AnalyticsManager;

import app.map2.MapFragment;
import data.CallbackHolder;

// Gesture handling for the map view: double-tap zoom, taps on the route markers and scrolling.
public final class GestureListener extends GestureDetector.SimpleOnGestureListener {

    /**
     * View whose scale, scroll position, markers, listeners and flags every callback reads or
     * changes; it is the only state this listener holds.
     */
    public final com.melvovio.svg.library.MelvovioMapView mapView;

    public GestureListener(com.melvovio.svg.library.MelvovioMapView mapView) {
        this.mapView = mapView;
    }

    @Override
    public final boolean onDoubleTap(MotionEvent motionEvent) {
        com.melvovio.svg.library.MelvovioMapView view = mapView;
        AppLog.debug("com.melvovio.svg.library.MelvovioMapView", "Double tap detected");
        if (CallbackHolder.clusterCallback != null) {
            AnalyticsManager.getInstance().logEvent("MapView_Double_Tap");
        }
        float x = motionEvent.getX();
        float y = motionEvent.getY();
        AppLog.debug("com.melvovio.svg.library.MelvovioMapView", "perform double tap view x[" + x + "] y[" + y + "]");
        float scale = view.getScale();
        float newScale = scale * 1.4f;
        AppLog.debug("com.melvovio.svg.library.MelvovioMapView", "perform double tap scale[" + scale + "] new[" + newScale + "]");
        AppLog.debug("com.melvovio.svg.library.MelvovioMapView", "perform double tap w[" + view.getWidth() + "] h[" + view.getHeight() + "]");
        float scrollX = view.getScrollX();
        float scrollY = view.getScrollY();
        AppLog.debug("com.melvovio.svg.library.MelvovioMapView", "view position is x[" + scrollX + "] y[" + scrollY + "]");
        // minScale and maxScale are compared after dividing by display density, so they act as
        // density-independent limits while getScale is in pixels; e.g. density 2 and maxScale 1.2
        // cap newScale at 2.4.
        if ((newScale / view.getResources().getDisplayMetrics().density) < view.minScale) {
            newScale = view.minScale * view.getResources().getDisplayMetrics().density;
        }
        if ((newScale / view.getResources().getDisplayMetrics().density) > view.maxScale) {
            newScale = view.maxScale * view.getResources().getDisplayMetrics().density;
        }
        // Converts tap plus scroll into unscaled content coordinates, rescales them to newScale
        // and subtracts half the view so that point lands in the centre; e.g. tap x 100, scrollX
        // 200, scale 1, newScale 1.4, width 400 gives 300 × 1.4 − 200 = 220. The width is halved
        // with integer division before the float subtraction.
        float xScrollTo = (x / scale * newScale) + (scrollX / scale * newScale) - (view.getWidth() / 2);
        float yScrollTo = (y / scale * newScale) + (scrollY / scale * newScale) - (view.getHeight() / 2);
        StringBuilder sb = new StringBuilder("new scale[");
        sb.append(newScale);
        sb.append("] xScrollTo[");
        sb.append(xScrollTo);
        sb.append("] yScrollTo[");
        sb.append(yScrollTo);
        sb.append("]");
        AppLog.debug("com.melvovio.svg.library.MelvovioMapView", sb.toString());
        AppLog.debug("com.melvovio.svg.library.MelvovioMapView", "current X[" + view.getScrollX() + "] Y[" + view.getScrollY() + "]");
        // ObjectAnimator drives these by property name, so the view must expose setScrollX,
        // setScrollY and setScaleOfView setters; each animation starts from the current value.
        ObjectAnimator scrollXAnimator = ObjectAnimator.ofInt(view, "scrollX", view.getScrollX(), (int) xScrollTo);
        ObjectAnimator scrollYAnimator = ObjectAnimator.ofInt(view, "scrollY", view.getScrollY(), (int) yScrollTo);
        ObjectAnimator scaleAnimator = ObjectAnimator.ofFloat(view, "scaleOfView", view.getScale(), newScale);
        // All three animations share the platform's medium animation time, so scroll and zoom
        // finish together.
        scrollXAnimator.setDuration(view.getResources().getInteger(android.R.integer.config_mediumAnimTime));
        scrollYAnimator.setDuration(view.getResources().getInteger(android.R.integer.config_mediumAnimTime));
        scaleAnimator.setDuration(view.getResources().getInteger(android.R.integer.config_mediumAnimTime));
        scaleAnimator.start();
        scrollXAnimator.start();
        scrollYAnimator.start();
        return true;
    }

    @Override
    public final boolean onDoubleTapEvent(MotionEvent motionEvent) {
        AppLog.debug("com.melvovio.svg.library.MelvovioMapView", "Double tap detected");
        return true;
    }

    @Override
    public final boolean onDown(MotionEvent motionEvent) {
        AppLog.debug("com.melvovio.svg.library.MelvovioMapView", "onDown");
        // Returning false means the detector reports the down event itself as not handled.
        return false;
    }

    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        AppLog.debug("com.melvovio.svg.library.MelvovioMapView", "Scroll detected");
        InteractionListener listener = mapView.interactionListener;
        if (listener != null) {
            // The listener is cast to MapFragment; if the cast or onScrollAction throws, the
            // exception is discarded and scrolling carries on.
            try {
                ((MapFragment) listener).onScrollAction();
            } catch (Exception ignored) {}
        }
        // SimpleOnGestureListener's default returns false, so the scroll is not reported as
        // consumed.
        return super.onScroll(e1, e2, distanceX, distanceY);
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent motionEvent) {
        com.melvovio.svg.library.MelvovioMapView view = mapView;
        AppLog.debug("com.melvovio.svg.library.MelvovioMapView", "onSingleTapConfirmed single tap confirmed");
        // Both timestamps use uptime, the clock MotionEvent uses; the synthetic event is stamped
        // 100 ms after its down time.
        long downTime = SystemClock.uptimeMillis();
        long eventTime = SystemClock.uptimeMillis() + 100;
        float x = motionEvent.getX();
        float y = motionEvent.getY();
        // Map coordinates are scroll offset plus tap position with no division by scale, so marker
        // bounds must be in the same scaled content space; e.g. scroll (50, 30) and tap (10, 20)
        // give (60, 50).
        float mapX = view.getScrollX() + x;
        float mapY = view.getScrollY() + y;
        AppLog.debug("com.melvovio.svg.library.MelvovioMapView", "onSingleTapConfirmed single tap [" + x + "] [" + y + "]");
        AppLog.debug("com.melvovio.svg.library.MelvovioMapView", "onSingleTapConfirmed single tap scroll [" + view.getScrollX() + "] [" + view.getScrollY() + "]");
        AppLog.debug("com.melvovio.svg.library.MelvovioMapView", "onSingleTapConfirmed single tap scaled [" + mapX + "] [" + mapY + "]");
        AppLog.debug("com.melvovio.svg.library.MelvovioMapView", "onSingleTapConfirmed tap getScale[" + view.getScale() + "]");
        Marker2 fromMarker = view.fromMarker;
        boolean containsFrom = false;
        if (fromMarker != null) {
            RectF fromBounds = fromMarker.bounds;
            // A marker without bounds counts as not hit.
            containsFrom = fromBounds != null && fromBounds.contains(mapX, mapY);
            if (containsFrom) {
                AppLog.debug("com.melvovio.svg.library.MelvovioMapView", "onSingleTapConfirmed fromMarker tap");
            }
        }
        boolean containsTo = false;
        Marker2 toMarker = view.toMarker;
        if (toMarker != null) {
            RectF toBounds = toMarker.bounds;
            containsTo = toBounds != null && toBounds.contains(mapX, mapY);
            if (containsTo) {
                AppLog.debug("com.melvovio.svg.library.MelvovioMapView", "onSingleTapConfirmed toMarker tap");
            }
        }
        // When both markers contain the point, containsTo is true, so the flag passed on reports
        // the to marker.
        if (containsTo || containsFrom) {
            AppLog.debug("com.melvovio.svg.library.MelvovioMapView", "onSingleTapConfirmed don't dispatch tap to map");
            ActionListener listener = view.actionListener;
            // The listener is cast to MapFragment and told whether the to marker (true) or the
            // from marker (false) was tapped.
            if (listener != null) {
                ((MapFragment) listener).onStationCleared(containsTo);
            }
        } else {
            AppLog.debug("com.melvovio.svg.library.MelvovioMapView", "onSingleTapConfirmed tap on map");
            // Action 1 is MotionEvent.ACTION_UP and metaState is 0; the event uses the tap's view
            // coordinates, not the map coordinates.
            MotionEvent newEvent = MotionEvent.obtain(downTime, eventTime, 1, x, y, 0);
            // The flag is set before dispatch so it is already true while the view handles the
            // synthetic event.
            view.suppressTouch = true;
            view.dispatchTouchEvent(newEvent);
        }
        return true;
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent motionEvent) {
        AppLog.debug("com.melvovio.svg.library.MelvovioMapView", "single tap up");
        return true;
    }
}
