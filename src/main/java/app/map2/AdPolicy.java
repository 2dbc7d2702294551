/*
 * Handles the result of a multi-permission request, keyed by permission name. If either location
 * permission is granted, the location check runs; otherwise the search fallback runs. The same
 * object is the geo map's click listener, which only logs the tapped point.
 */
package app.map2;

import android.Manifest;
import android.content.SharedPreferences;

import androidx.activity.result.ActivityResultCallback;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import java.util.Map;

import app.util2.DeviceUtils;
import logging.AppLog;

/**
 * The geo map's answer to the location permission request, and its map-tap listener. A granted
 * fine or coarse location looks for the nearest station, as the schematic map does; a denial
 * records "neveragain" when no rationale is to be shown, then falls back to search.
 */
public final class AdPolicy implements ActivityResultCallback<Map<String, Boolean>>, GoogleMap.OnMapClickListener {
    public final GeoMapFragment fragment;

    public AdPolicy(GeoMapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onActivityResult(Map<String, Boolean> permissions) {
        // Boolean.TRUE.equals treats a missing key or a null value as not granted.
        boolean fine = Boolean.TRUE.equals(permissions.get(Manifest.permission.ACCESS_FINE_LOCATION));
        boolean coarse = Boolean.TRUE.equals(permissions.get(Manifest.permission.ACCESS_COARSE_LOCATION));
        if (fine || coarse) {
            DeviceUtils.checkLocationForFragment(fragment, fragment.journeyModel, fragment.selectionModel);
        } else if (fragment.getActivity() != null) {
            // A denial does nothing at all without an activity. With one, a false answer about the
            // rationale for fine location is stored as "neveragain" in the LOCATION preferences.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(fragment.getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                SharedPreferences.Editor editor = fragment.requireContext().getSharedPreferences("LOCATION", 0).edit();
                editor.putBoolean("neveragain", true);
                // apply() saves in the background, and the search fallback below runs whether or
                // not the flag was written.
                editor.apply();
            }
            DeviceUtils.checkLocationAndSearch(fragment.getActivity(), fragment.journeyModel, fragment.selectionModel);
        }
    }

    @Override
    public final void onMapClick(LatLng point) {
        AppLog.log("B", "onMapClick " + point);
    }
}
