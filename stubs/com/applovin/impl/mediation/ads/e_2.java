// Stand-in for com.applovin.impl.mediation.ads.e (AppLovin SDK internal class, minified), named
// e_2 here as the code names it. The app's code calls two small helpers on it: q logs a number
// between two strings, d inflates a layout. Its other members the code calls (t, a, b, x) read the
// app's own view models and enums: their callers are to mend those calls to the app's code.
package com.applovin.impl.mediation.ads;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import logging.AppLog;

public final class e_2 {
    private e_2() {}

    public static void q(String prefix, int value, String suffix, String tag) {
        AppLog.debug(tag, prefix + value + suffix);
    }

    public static View d(ViewGroup parent, int layoutId, ViewGroup root, boolean attachToRoot) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, root, attachToRoot);
    }
}
