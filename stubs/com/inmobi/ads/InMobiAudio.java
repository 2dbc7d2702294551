// Stand-in for com.inmobi.ads.InMobiAudio (InMobi SDK; its minified static entry point a). Does nothing.
package com.inmobi.ads;

public class InMobiAudio {
    public static void a(InMobiAudio a0) {}
}
