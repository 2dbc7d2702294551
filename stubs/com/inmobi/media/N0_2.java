// Stand-in for com.inmobi.media.N0 (InMobi SDK internal class, minified; the InMobi SDK is not served on Maven Central); named N0_2 here as the code names it. Does nothing.
package com.inmobi.media;

public class N0_2 {
    public static void a(android.content.Context a0, N0_2 a1) {}
}
