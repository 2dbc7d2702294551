// Stand-in for com.inmobi.media.u9 (InMobi SDK internal class, minified; the InMobi SDK is not served on Maven Central). Does nothing.
package com.inmobi.media;

import android.content.Context;

public class u9 {
    public static void a(Context a0) {}

    public static void b(org.json.JSONObject a0) {}
}
