// Stand-in for com.inmobi.media.f0; named f0_2 here as the code names it (InMobi SDK internal class, minified; the InMobi SDK is not served on Maven Central). Does nothing.
package com.inmobi.media;

public class f0_2 {
    public static void a(g0_2 a0) {}
}
