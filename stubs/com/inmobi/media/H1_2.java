// Stand-in for com.inmobi.media.H1 (InMobi SDK internal class, minified; the InMobi SDK is not served on Maven Central); named H1_2 here as the code names it. Does nothing.
package com.inmobi.media;

public class H1_2 {
}
