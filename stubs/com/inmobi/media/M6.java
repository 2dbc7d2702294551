// Stand-in for com.inmobi.media.M6 (InMobi SDK internal class, minified; the InMobi SDK is not served on Maven Central). Does nothing.
package com.inmobi.media;

public class M6 {
    public static void d(M6 a0) {}

    public static void e(M6 a0) {}

    public static void a(M6 a0) {}

    public static void b(M6 a0) {}
}
