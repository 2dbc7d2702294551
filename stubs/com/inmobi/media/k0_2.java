// Stand-in for com.inmobi.media.k0 (InMobi SDK internal class, minified; the InMobi SDK is not served on Maven Central); named k0_2 here as the code names it. Does nothing.
package com.inmobi.media;

public class k0_2 {
}
