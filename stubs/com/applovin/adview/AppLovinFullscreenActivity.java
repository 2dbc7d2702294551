// Stand-in for AppLovin's AppLovinFullscreenActivity (its minified lambda a is not in the
// published jar). No full-screen ads are shown here.
package com.applovin.adview;

import android.app.Activity;

public class AppLovinFullscreenActivity extends Activity {
    public static void a(AppLovinFullscreenActivity activity) {
    }
}
