// Stand-in for com.inmobi.media.y6 (InMobi SDK internal class, minified; the InMobi SDK is not served on Maven Central). Does nothing.
package com.inmobi.media;

import android.view.MotionEvent;
import android.view.View;

public class y6 {
    public static boolean a(View a0, MotionEvent a1) { return false; }
}
