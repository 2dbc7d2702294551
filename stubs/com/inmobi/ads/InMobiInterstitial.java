// Stand-in for com.inmobi.ads.InMobiInterstitial (InMobi SDK; not served on Maven Central): the calls the
// bidding loaders make. Does nothing.
package com.inmobi.ads;

import java.util.Map;

public class InMobiInterstitial {
    public void setExtras(Map<String, String> extras) {}

    public void setKeywords(String keywords) {}

    public void load(byte[] response) {}
}
