// Stand-in for com.inmobi.media.y5 (InMobi SDK internal class, minified; the InMobi SDK is not served on Maven Central); named y5_2 here as the code names it. Does nothing.
package com.inmobi.media;

public class y5_2 {
    public static void a(y5_2 a0) {}

    public static void c(y5_2 a0) {}

    public static void b(y5_2 a0) {}
}
