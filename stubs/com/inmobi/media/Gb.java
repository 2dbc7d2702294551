// Stand-in for com.inmobi.media.Gb (InMobi SDK internal class, minified; the InMobi SDK is not served on Maven Central). Does nothing.
package com.inmobi.media;

public class Gb {
    public static void a(Gb a0, Object a1) {}
}
