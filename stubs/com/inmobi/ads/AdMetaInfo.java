// Stand-in for com.inmobi.ads.AdMetaInfo (InMobi SDK public class; the InMobi SDK is not served on Maven Central). Does nothing.
package com.inmobi.ads;

public class AdMetaInfo {
}
