// Stand-in for com.inmobi.media.V6 (InMobi SDK internal class, minified; the InMobi SDK is not served on Maven Central). Does nothing.
package com.inmobi.media;

public class V6 {
    public static void a(V6 a0, kc a1) {}
}
