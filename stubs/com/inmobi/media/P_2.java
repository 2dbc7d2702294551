// Stand-in for com.inmobi.media.P; named P_2 here as the code names it (InMobi SDK internal class, minified; the InMobi SDK is not served on Maven Central). Does nothing.
package com.inmobi.media;

public class P_2 {
    public static void a(c a0) {}

    public static void b(d a0) {}
}
