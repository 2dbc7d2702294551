// Stand-in for com.google.android.gms.maps.GoogleMap (Google Maps SDK; the real map renders through
// Google Play services on a device). It draws nothing: it records the markers, polylines, camera,
// padding and style the app sets, and calls the app's listeners as the real map does.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    public interface OnMarkerClickListener { boolean onMarkerClick(Marker marker); }
    public interface OnCameraMoveListener { void onCameraMove(); }
    public interface OnMapClickListener { void onMapClick(com.google.android.gms.maps.model.LatLng point); }
    public interface OnCameraMoveStartedListener {
        int REASON_GESTURE = 1;
        int REASON_API_ANIMATION = 2;
        int REASON_DEVELOPER_ANIMATION = 3;
        void onCameraMoveStarted(int reason);
    }

    /** What the map holds now, for a test to read. */
    public final List<Marker> markers = new ArrayList<>();
    public final List<Polyline> polylines = new ArrayList<>();
    public MapStyleOptions style;
    public int[] padding = new int[4];
    public float minZoom = 2f, maxZoom = 21f;

    private CameraPosition camera = new CameraPosition(new com.google.android.gms.maps.model.LatLng(0, 0), 0f);
    private final UiSettings uiSettings = new UiSettings();
    public OnMarkerClickListener markerClickListener;
    public OnCameraMoveListener cameraMoveListener;
    public OnCameraMoveStartedListener cameraMoveStartedListener;
    public OnMapClickListener mapClickListener;

    public final Marker addMarker(MarkerOptions options) {
        // A marker with no position is accepted here, where the real map throws
        // IllegalArgumentException.
        Marker marker = new Marker(this, options);
        markers.add(marker);
        return marker;
    }

    public final Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(this, options);
        polylines.add(polyline);
        return polyline;
    }

    public final void clear() {
        markers.clear();
        polylines.clear();
    }

    /** As the real map: false when the style JSON cannot be parsed. */
    public final boolean setMapStyle(MapStyleOptions options) {
        style = options;
        if (options == null) return true;
        try {
            new JSONArray(options.json);
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    public final void moveCamera(CameraUpdate update) { applyCamera(update); }

    /**
     * Jumps at once and fires the listeners within this call, where the real map animates over
     * time and calls onCameraMove repeatedly.
     */
    public final void animateCamera(CameraUpdate update) { applyCamera(update); }

    private void applyCamera(CameraUpdate update) {
        float zoom = Math.max(minZoom, Math.min(maxZoom, update.zoom));
        camera = new CameraPosition(update.target, zoom);
        if (cameraMoveStartedListener != null) {
            cameraMoveStartedListener.onCameraMoveStarted(OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
        }
        if (cameraMoveListener != null) cameraMoveListener.onCameraMove();
    }

    public final CameraPosition getCameraPosition() { return camera; }

    public final void setMinZoomPreference(float zoom) { minZoom = zoom; }

    public final void setMaxZoomPreference(float zoom) { maxZoom = zoom; }

    public final UiSettings getUiSettings() { return uiSettings; }

    public final void setPadding(int left, int top, int right, int bottom) {
        padding = new int[]{left, top, right, bottom};
    }

    public final void setOnMarkerClickListener(OnMarkerClickListener listener) { markerClickListener = listener; }

    public final void setOnCameraMoveListener(OnCameraMoveListener listener) { cameraMoveListener = listener; }

    public final void setOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) { cameraMoveStartedListener = listener; }

    public final void setOnMapClickListener(OnMapClickListener listener) { mapClickListener = listener; }
}
