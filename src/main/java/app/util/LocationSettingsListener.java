/*
 * Chains two asynchronous Play services calls. Once the settings check completes, it asks the
 * fused provider for the last known location and turns the outcome into a ConnectionType on the
 * view model. Every failure path and every negative result set FAILED; only a location near a
 * graph station sets FOUND.
 */
package app.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.location.Location;

import androidx.annotation.NonNull;

import app.viewmodel.ConnectionType;
import app.viewmodel.StateViewModel;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import logging.AppLog;
import routing.RoutingGraph;

/**
 * The answer to a location settings check made for a user-location request (HomeActivityObserver,
 * FIND_USER): with location on, the last known location is looked up and the request ends FOUND
 * when a station of the graph lies near it, FAILED otherwise (also when location is off).
 */
public final class LocationSettingsListener implements OnCompleteListener<LocationSettingsResponse> {
    private final StateViewModel viewModel;
    private final Activity activity;
    private final RoutingGraph graph;
    public final int kind;

    public LocationSettingsListener(StateViewModel viewModel, Activity activity, RoutingGraph graph, int kind) {
        this.viewModel = viewModel;
        this.activity = activity;
        this.graph = graph;
        this.kind = kind;
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onComplete(@NonNull Task<LocationSettingsResponse> task) {
        if (!task.isSuccessful()) {
            AppLog.log("t", "location settings not satisfied");
            // setValue needs the main thread, and Play services task listeners added without an
            // executor run there.
            viewModel.getConnectionType().setValue(ConnectionType.FAILED);
            return;
        }
        LocationServices.getFusedLocationProviderClient(activity).getLastLocation().addOnCompleteListener(result -> {
            // A failed task and a null result, such as when no location is cached yet, both count
            // as no location.
            Location location = result.isSuccessful() ? result.getResult() : null;
            // A null graph also gives FAILED, as does any position for which nearestCluster finds
            // no station.
            boolean found = location != null && graph != null && graph.nearestCluster(location.getLatitude(), location.getLongitude()) != null;
            viewModel.getConnectionType().setValue(found ? ConnectionType.FOUND : ConnectionType.FAILED);
        });
    }
}
