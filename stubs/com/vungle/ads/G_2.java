// Stand-in for com.vungle.ads.G (Vungle SDK's banner view, minified; the SDK is not served). It
// loads nothing: no callback is made.
package com.vungle.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class G_2 extends FrameLayout {
    public final String placementId;
    public Object adListener;

    public G_2(Context context, String placementId, F_2 size) {
        super(context);
        this.placementId = placementId;
    }

    public void setAdListener(Object listener) {
        this.adListener = listener;
    }

    /**
     * Loads nothing and never calls the listener, unlike Vungle's banner load.
     */
    public void load(String adMarkup) {
    }

    /** Its impression lambda: keeps the view it was told about. */
    public android.view.View impressionView;

    public static void a(G_2 ad, android.view.View view) {
        ad.impressionView = view;
    }
}
