// Stand-in for com.inmobi.media.Y7 (InMobi SDK internal class, minified; the InMobi SDK is not served on Maven Central). Does nothing.
package com.inmobi.media;

public class Y7 {
    public static void a(Y7 a0, android.view.View a1) {}
}
