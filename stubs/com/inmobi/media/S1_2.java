// Stand-in for com.inmobi.media.S1 (InMobi SDK internal class, minified; the InMobi SDK is not served on Maven Central). Does nothing.
package com.inmobi.media;

import android.os.Handler;
import android.webkit.WebView;

public class S1_2 {
    public static void a(S1_2 a0, N1_2 a1, Handler a2, T1_2 a3, WebView a4) {}

    public static void a(WebView a0) {}
}
