// Stand-in for com.inmobi.media.P5 (InMobi SDK internal class, minified; the InMobi SDK is not served on Maven Central). Does nothing.
package com.inmobi.media;

import com.google.android.gms.common.ConnectionResult;

public class P5 {
    public static void a(ConnectionResult a0) {}
}
