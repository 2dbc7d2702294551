// Stand-in for com.google.android.gms.ads.MobileAds (Google Mobile Ads SDK): starts nothing; the
// completion listener is told on the main thread, as the SDK does, with no adapters.
//
// What every load of this stand-in answers is a setting: the system property "stub.ads.load"
// ("success" makes loads succeed with an ad that shows nothing; anything else, the default, makes
// them fail with no fill).
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Collections;
import java.util.Map;

public final class MobileAds {
    private MobileAds() {}

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        if (listener == null) return;
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationComplete(new InitializationStatus() {
            @Override
            public Map<String, AdapterStatus> getAdapterStatusMap() {
                return Collections.emptyMap();
            }
        }));
    }

    /**
     * No inspector opens: the listener is told at once, on the calling thread, with error code 0.
     * The SDK opens the inspector and reports when it closes.
     */
    public static void openAdInspector(Context context, OnAdInspectorClosedListener listener) {
        if (listener != null) {
            listener.onAdInspectorClosed(new AdInspectorError(0, "Ad inspector is not available (stand-in)", "com.google.android.gms.ads"));
        }
    }

    /** The setting above: true when loads are to succeed. */
    public static boolean loadsSucceed() {
        return "success".equals(System.getProperty("stub.ads.load"));
    }

    /** The error a failing load reports. */
    public static LoadAdError noFill() {
        return new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill (stand-in SDK serves no ads)", "com.google.android.gms.ads");
    }
}
