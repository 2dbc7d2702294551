// Stand-in for com.inmobi.media.R9 (InMobi SDK internal class, minified; the InMobi SDK is not served on Maven Central). Does nothing.
package com.inmobi.media;

import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;

public class R9 {
    public static void a(GeolocationPermissions.Callback a0, String a1, DialogInterface a2, int a3) {}

    public static void b(GeolocationPermissions.Callback a0, String a1, DialogInterface a2, int a3) {}

    public static void a(JsResult a0, DialogInterface a1, int a2) {}

    public static void b(JsResult a0, DialogInterface a1, int a2) {}

    public static void c(JsResult a0, DialogInterface a1, int a2) {}

    public static boolean a(View a0, MotionEvent a1) { return false; }
}
