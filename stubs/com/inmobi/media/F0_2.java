// Stand-in for com.inmobi.media.F0 (InMobi SDK internal class, minified; the InMobi SDK is not served on Maven Central); named F0_2 here as the code names it. Does nothing.
package com.inmobi.media;

import android.animation.ValueAnimator;
import android.view.View;

public class F0_2 {
    public static void a(c7 a0, View a1, ValueAnimator a2) {}

    public static void b(c7 a0, View a1, ValueAnimator a2) {}
}
