// Stand-in for com.applovin.impl.y4 (AppLovin SDK internal class, minified; not in the published jar). Does nothing.
package com.applovin.impl;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class y4_2 {
    public static void i(y4_2 a0, View a1, FrameLayout a2, ViewTreeObserver a3, F3_2 a4) {}
}
