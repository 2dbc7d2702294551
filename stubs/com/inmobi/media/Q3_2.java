// Stand-in for com.inmobi.media.Q3; named Q3_2 here as the code names it (InMobi SDK internal class, minified; the InMobi SDK is not served on Maven Central). Does nothing.
package com.inmobi.media;

public class Q3_2 {
    public static void a(Q3_2 a0) {}
}
