// Stand-in for com.inmobi.media.E9 (InMobi SDK internal class, minified; the InMobi SDK is not served on Maven Central). Does nothing.
package com.inmobi.media;

public class E9 {
    public static void a() {}

    public static void c() {}
}
