// Stand-in for com.inmobi.media.b3 (InMobi SDK internal class, minified; the InMobi SDK is not served on Maven Central); named b3_2 here as the code names it. Does nothing.
package com.inmobi.media;

public class b3_2 {
    public static void I() {}

    public static void K() {}

    public static void M() {}

    public static void O() {}
}
