// Stand-in for com.inmobi.media.v1 (InMobi SDK internal class, minified; the InMobi SDK is not served on Maven Central); named v1_2 here as the code names it. Does nothing.
package com.inmobi.media;

import com.inmobi.ads.AdMetaInfo;

public class v1_2 {
    public static void y(v1_2 a0, AdMetaInfo a1) {}

    public static void x(v1_2 a0, AdMetaInfo a1) {}
}
