// Stand-in for com.inmobi.media.k3 (InMobi SDK internal class, minified; the InMobi SDK is not served on Maven Central); named k3_2 here as the code names it. Does nothing.
package com.inmobi.media;

public class k3_2 {
    public static void b(android.view.WindowInsets a0, android.content.Context a1) {}
    public static void a(java.util.Map a0, android.content.Context a1) {}
}
