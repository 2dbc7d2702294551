// Stand-in for AppLovin's internal mediation service (minified lambda f). Loads nothing.
package com.applovin.impl.mediation;

import android.app.Activity;

import com.applovin.impl.ie;
import com.applovin.impl.mediation.ads.a_2;

public class MediationServiceImpl {
    public static void f(MediationServiceImpl a0, ie a1, g_2 a2, Activity a3, a_2.a_3 a4) {}
}
