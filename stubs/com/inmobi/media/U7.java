// Stand-in for com.inmobi.media.U7 (InMobi SDK internal class, minified; the InMobi SDK is not served on Maven Central). Does nothing.
package com.inmobi.media;

public class U7 {
    public static void a(W7 a0, boolean a1, U7 a2, f8 a3) {}
}
