package app.adsdk;

import android.content.Context;

import com.melvovio.isubway.advertising.AdState;

/** Starts the ad SDKs once (remote config fetch, then SdkInitTask's consent and Mobile Ads start). */
public final class AdSdkInitializer {
    private AdSdkInitializer() {
    }

    public static void initialize(Context context) {
        AdState.init(context);
    }
}
