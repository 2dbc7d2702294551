// Stand-in for com.google.android.gms.maps.UiSettings (Google Maps SDK): records the switches.
package com.google.android.gms.maps;

public final class UiSettings {
    public boolean compassEnabled = true, tiltGesturesEnabled = true, rotateGesturesEnabled = true;

    public void setCompassEnabled(boolean enabled) { compassEnabled = enabled; }

    public void setTiltGesturesEnabled(boolean enabled) { tiltGesturesEnabled = enabled; }

    public void setRotateGesturesEnabled(boolean enabled) { rotateGesturesEnabled = enabled; }
}
