// Stand-in for com.inmobi.media.z6 (InMobi SDK internal class, minified; the InMobi SDK is not served on Maven Central). Does nothing.
package com.inmobi.media;

public class z6 {
    public static void a(z6 a0, android.view.View a1) {}
}
