// Stand-in for com.inmobi.media.E4 (InMobi SDK internal class, minified; the InMobi SDK is not served on Maven Central); named E4_2 here as the code names it. Does nothing.
package com.inmobi.media;

public class E4_2 {
    public static void c() {}
}
