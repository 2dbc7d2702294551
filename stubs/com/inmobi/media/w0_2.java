// Stand-in for com.inmobi.media.w0 (InMobi SDK internal class, minified; the InMobi SDK is not served on Maven Central); named w0_2 here as the code names it. Does nothing.
package com.inmobi.media;

public class w0_2 {
    public static void b(w0_2 a0, S9 a1) {}

    public static void c(w0_2 a0, S9 a1) {}
}
