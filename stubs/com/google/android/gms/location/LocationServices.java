// Stand-in for com.google.android.gms.location.LocationServices (fused location provider; the real
// one runs through Google Play services on a device). Its clients read the platform
// LocationManager, so the location is whatever the device (or a test, through the LocationManager)
// gives.
package com.google.android.gms.location;

import android.content.Context;

public final class LocationServices {
    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }

    public static SettingsClient getSettingsClient(Context context) {
        return new SettingsClient(context);
    }
}
