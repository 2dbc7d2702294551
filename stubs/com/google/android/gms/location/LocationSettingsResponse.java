// Stand-in for com.google.android.gms.location.LocationSettingsResponse (fused location provider).
package com.google.android.gms.location;

public class LocationSettingsResponse {
    LocationSettingsResponse() {
    }
}
