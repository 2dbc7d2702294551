// Stand-in for com.inmobi.media.S2 (InMobi SDK internal class, minified; the InMobi SDK is not served on Maven Central); named S2_2 here as the code names it. Does nothing.
package com.inmobi.media;

public class S2_2 {
    public static boolean a(S2_2 a0) { return true; }
}
