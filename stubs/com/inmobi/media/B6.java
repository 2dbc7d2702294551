// Stand-in for com.inmobi.media.B6 (InMobi SDK internal class, minified; the InMobi SDK is not served on Maven Central). Does nothing.
package com.inmobi.media;

public class B6 {
    public static void a(H1_2 a0, B6 a1) {}
}
