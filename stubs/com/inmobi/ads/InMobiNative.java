// Stand-in for com.inmobi.ads.InMobiNative (InMobi SDK; not served on Maven Central): the calls the
// bidding loaders make. Does nothing.
package com.inmobi.ads;

import java.util.Map;

public class InMobiNative {
    public void setExtras(Map<String, String> extras) {}

    public void setKeywords(String keywords) {}

    public void load(byte[] response) {}
}
