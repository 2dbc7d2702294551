// Stand-in for com.inmobi.media.x7 (InMobi SDK internal class, minified; the InMobi SDK is not served on Maven Central). Does nothing.
package com.inmobi.media;

import java.lang.ref.WeakReference;

public class x7 {
    public static void a(WeakReference a0) {}

    public static void b(WeakReference a0) {}
}
