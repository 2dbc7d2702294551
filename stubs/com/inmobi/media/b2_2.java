// Stand-in for com.inmobi.media.b2 (InMobi SDK internal class, minified; the InMobi SDK is not served on Maven Central); named b2_2 here as the code names it. Does nothing.
package com.inmobi.media;

public class b2_2 {
    public static void a(b2_2 a0, android.view.ViewGroup a1) {}

    public static void a(b2_2 a0, android.view.View a1) {}
}
