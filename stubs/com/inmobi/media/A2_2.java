// Stand-in for com.inmobi.media.A2; named A2_2 here as the code names it (InMobi SDK internal class, minified; the InMobi SDK is not served on Maven Central). Does nothing.
package com.inmobi.media;

public class A2_2 {
    public static void a(A2_2 a0) {}
}
