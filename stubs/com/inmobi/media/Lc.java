// Stand-in for com.inmobi.media.Lc (InMobi SDK internal class, minified; the InMobi SDK is not served on Maven Central). Does nothing.
package com.inmobi.media;

public class Lc {
    public static void b() {}
}
