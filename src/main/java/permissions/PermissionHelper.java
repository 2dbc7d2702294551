/*
 * Checks the location permission and whether location is switched on, and reads the last known
 * location through the fused location provider. A shared helper comes from the ProviderKey
 * factory, and the instance checks forward to the static one.
 */
package permissions;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;

import androidx.core.content.ContextCompat;
import androidx.core.location.LocationManagerCompat;

import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;

import singleton.ProviderKey;

/** Location permission and the last known location. */
public class PermissionHelper {

    public static final Factory PermissionHelperFactory = new Factory();

    /**
     * create ignores its context, since the helper keeps no state of its own.
     */
    public static final class Factory extends ProviderKey<PermissionHelper> {
        @Override
        public PermissionHelper create(Context context) {
            return new PermissionHelper();
        }
    }

    /** Fine or coarse location granted. */
    public static boolean hasPermission(Context context) {
        // Either grant is enough, so coarse location alone also returns true.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /** The shared helper (the factory's instance). */
    public static PermissionHelper getInstance(Context context) {
        return PermissionHelperFactory.get(context);
    }

    /** Fine or coarse location granted (the name the analytics launch event uses). */
    public boolean isGranted(Context context) {
        return hasPermission(context);
    }

    public boolean hasLocationPermission(Context context) {
        return hasPermission(context);
    }

    public boolean isLocationEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // A missing LocationManager service gives false instead of failing.
        return manager != null && LocationManagerCompat.isLocationEnabled(manager);
    }

    /** Asks for the last known location; the listener gets it. */
    @SuppressWarnings("MissingPermission")
    public void requestPermission(Activity activity, OnSuccessListener<Object> listener) {
        // This asks for no permission; it needs one already granted, hence the suppressed lint
        // check. The listener runs only on success, and the location it receives can be null when
        // none is known. Failures are not reported.
        LocationServices.getFusedLocationProviderClient(activity).getLastLocation().addOnSuccessListener(listener);
    }
}
