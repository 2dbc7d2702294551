// Stand-in for com.inmobi.media.b; named b_2 here as the code names it (InMobi SDK internal class, minified; the InMobi SDK is not served on Maven Central). Does nothing.
package com.inmobi.media;

public class b_2 {
    public static void b(b_2 a0) {}
}
