// Stand-in for com.inmobi.media.W (InMobi SDK internal class, minified; the InMobi SDK is not served on Maven Central). Does nothing.
package com.inmobi.media;

import android.app.Activity;
import android.view.View;

public class W {
    public static void a(W a0, Activity a1, long a2, boolean a3, M9 a4) {}

    public static void a(W a0, View a1, long a2, boolean a3, M9 a4) {}
}
