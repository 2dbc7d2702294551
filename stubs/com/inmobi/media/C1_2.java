// Stand-in for com.inmobi.media.C1; named C1_2 here as the code names it (InMobi SDK internal class, minified; the InMobi SDK is not served on Maven Central). Does nothing.
package com.inmobi.media;

public class C1_2 {
    public static void a(C1_2 a0) {}
}
