// Stand-in for com.inmobi.media.S9 (InMobi SDK internal class, minified; the InMobi SDK is not served on Maven Central). Does nothing.
package com.inmobi.media;

public class S9 {

    public static void a(S9 a0, String a1) {}

    public static void a(S9 a0) {}
}
