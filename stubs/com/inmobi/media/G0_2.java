// Stand-in for com.inmobi.media.G0 (InMobi SDK internal class, minified; the InMobi SDK is not served on Maven Central); named G0_2 here as the code names it. Does nothing.
package com.inmobi.media;

public class G0_2 {
    public static void a(G0_2 a0, android.app.ApplicationExitInfo a1) {}

    public static void a(G0_2 a0) {}
}
