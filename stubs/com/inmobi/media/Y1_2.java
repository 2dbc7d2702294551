// Stand-in for com.inmobi.media.Y1 (InMobi SDK internal class, minified; the InMobi SDK is not served on Maven Central); named Y1_2 here as the code names it. Does nothing.
package com.inmobi.media;

public class Y1_2 {
    public static void a() {}

    public static void a(N1_2 a0, A4_2 a1) {}
}
