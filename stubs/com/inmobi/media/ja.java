// Stand-in for com.inmobi.media.ja (InMobi SDK internal class, minified; the InMobi SDK is not served on Maven Central). Does nothing.
package com.inmobi.media;

public class ja {
    public static void a(ja a0, ma a1) {}
}
