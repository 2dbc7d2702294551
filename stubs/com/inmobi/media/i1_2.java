// Stand-in for com.inmobi.media.i1 (InMobi SDK internal class, minified; the InMobi SDK is not served on Maven Central); named i1_2 here as the code names it. Does nothing.
package com.inmobi.media;

public class i1_2 {
    public static void a(i1_2 a0, android.widget.RelativeLayout a1) {}

    public static void a(i1_2 a0) {}
}
