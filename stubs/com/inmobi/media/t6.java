// Stand-in for com.inmobi.media.t6 (InMobi SDK internal class, minified; the InMobi SDK is not served on Maven Central). Does nothing.
package com.inmobi.media;

public class t6 {
    public static void a(t6 a0) {}
}
