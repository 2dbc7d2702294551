// Stand-in for com.vungle.ads.internal.presenter.g (Vungle SDK internal class, minified; the Vungle SDK is not served on Maven Central); named g_2 here as the code names it. Does nothing.
package com.vungle.ads.internal.presenter;

import android.content.DialogInterface;

public class g_2 {
    public static void a(g_2 a0, DialogInterface a1, int a2) {}
}
