// Stand-in for com.inmobi.media.J5 (InMobi SDK internal class, minified; the InMobi SDK is not served on Maven Central); named J5_2 here as the code names it. Does nothing.
package com.inmobi.media;

public class J5_2 {
    public static void a(J5_2 a0) {}

    public static void b(J5_2 a0) {}
}
