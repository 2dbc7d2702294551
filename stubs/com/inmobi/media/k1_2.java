// Stand-in for com.inmobi.media.k1; named k1_2 here as the code names it (InMobi SDK internal class, minified; the InMobi SDK is not served on Maven Central). Does nothing.
package com.inmobi.media;

public class k1_2 {
    public static void a(k1_2 a0) {}
}
