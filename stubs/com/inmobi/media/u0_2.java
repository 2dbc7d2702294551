// Stand-in for com.inmobi.media.u0 (InMobi SDK internal class, minified; the InMobi SDK is not served on Maven Central); named u0_2 here as the code names it. Does nothing.
package com.inmobi.media;

import java.lang.ref.WeakReference;

public class u0_2 {
    public static void a(w0_2 a0, WeakReference a1) {}

    public static void b(w0_2 a0, WeakReference a1) {}
}
