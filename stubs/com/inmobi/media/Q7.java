// Stand-in for com.inmobi.media.Q7 (InMobi SDK internal class, minified; the InMobi SDK is not served on Maven Central). Does nothing.
package com.inmobi.media;

import com.inmobi.ads.AdMetaInfo;

public class Q7 {
    public static void C(Q7 a0) {}

    public static void x(Q7 a0) {}

    public static void B(Q7 a0) {}

    public static void z(Q7 a0, AdMetaInfo a1) {}

    public static void A(Q7 a0, AdMetaInfo a1) {}
}
