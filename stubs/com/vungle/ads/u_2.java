// Stand-in for the minified Vungle type u_2 (an ad whose impression lambda keeps the view).
package com.vungle.ads;

public class u_2 {
    public android.view.View impressionView;

    public static void d(u_2 ad, android.view.View view) {
        ad.impressionView = view;
    }
}
