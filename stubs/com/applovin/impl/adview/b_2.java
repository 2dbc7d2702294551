// Stand-in for com.applovin.impl.adview.b (AppLovin SDK internal class, minified; stubbed as the whole AppLovin SDK is here); named b_2 here as the code names it. Does nothing.
package com.applovin.impl.adview;

import android.view.MotionEvent;
import android.view.View;

public class b_2 {
    public static boolean c(View a0, MotionEvent a1) { return false; }
}
