// Stand-in for com.inmobi.media.n2 (InMobi SDK internal class, minified; the InMobi SDK is not served on Maven Central); named n2_2 here as the code names it. Does nothing.
package com.inmobi.media;

public class n2_2 {
    public static void a() {}
}
