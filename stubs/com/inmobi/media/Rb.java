// Stand-in for com.inmobi.media.Rb (InMobi SDK internal class, minified; the InMobi SDK is not served on Maven Central). Does nothing.
package com.inmobi.media;

import android.content.Context;

public class Rb {
    public static void b(Context a0) {}

    public static void d(Context a0) {}
}
