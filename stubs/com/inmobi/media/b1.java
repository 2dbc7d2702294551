// Stand-in for com.inmobi.media.b1 (InMobi SDK internal class, minified; the InMobi SDK is not served on Maven Central). Does nothing.
package com.inmobi.media;

public class b1 {
    public static void a(b1 a0) {}
}
