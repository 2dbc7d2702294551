// Stand-in for com.inmobi.media.X5 (InMobi SDK internal class, minified; the InMobi SDK is not served on Maven Central). Does nothing.
package com.inmobi.media;

public class X5 {
    public static void a(X5 a0, android.content.Context a1) {}
}
