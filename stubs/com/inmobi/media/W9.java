// Stand-in for com.inmobi.media.W9 (InMobi SDK internal class, minified; the InMobi SDK is not served on Maven Central). Does nothing.
package com.inmobi.media;

public class W9 {
    public static void a(W9 a0) {}
}
