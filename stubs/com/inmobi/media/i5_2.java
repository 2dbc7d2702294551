// Stand-in for com.inmobi.media.i5 (InMobi SDK internal class, minified; the InMobi SDK is not served on Maven Central); named i5_2 here as the code names it. Does nothing.
package com.inmobi.media;

public class i5_2 {
    public static void a(i5_2 a0, k0_2 a1) {}
}
