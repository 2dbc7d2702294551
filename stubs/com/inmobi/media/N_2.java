// Stand-in for com.inmobi.media.N; named N_2 here as the code names it (InMobi SDK internal class, minified; the InMobi SDK is not served on Maven Central). Does nothing.
package com.inmobi.media;

public class N_2 {
    public static void a(N_2 a0) {}
}
