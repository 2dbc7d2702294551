// Stand-in for com.inmobi.ads.InMobiBanner (InMobi SDK; not served on Maven Central): only the
// static helper MapLoadTask kind 9 calls. Does nothing.
package com.inmobi.ads;

public class InMobiBanner {
    public static void a(InMobiBanner a0, config.Action a1) {}

    // The calls the bidding banner loader makes (mediation2.InMobiBannerLoader).
    public void setExtras(java.util.Map<String, String> extras) {}

    public void setKeywords(String keywords) {}

    public void load(byte[] response) {}
}
