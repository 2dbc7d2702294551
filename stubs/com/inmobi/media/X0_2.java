// Stand-in for com.inmobi.media.X0 (InMobi SDK internal class, minified; the InMobi SDK is not served on Maven Central); named X0_2 here as the code names it. Does nothing.
package com.inmobi.media;

public class X0_2 {
    public static void b(k_2 a0, String a1) {}

    public static void b(String a0) {}

    public static void b(k_2 a0) {}
}
