// Stand-in for com.google.android.gms.maps.MapsInitializer (Google Maps SDK): nothing to load here,
// so it reports the renderer asked for.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {
    public enum Renderer { LEGACY, LATEST }

    private MapsInitializer() {
    }

    public static int initialize(Context context, Renderer renderer, OnMapsSdkInitializedCallback callback) {
        if (callback != null) {
            callback.onMapsSdkInitialized(renderer == null ? Renderer.LEGACY : renderer);
        }
        // Always reports success here, with no Play services check.
        return 0;
    }
}
