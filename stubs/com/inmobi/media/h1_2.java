// Stand-in for com.inmobi.media.h1 (InMobi SDK internal class, minified; the InMobi SDK is not served on Maven Central); named h1_2 here as the code names it. Does nothing.
package com.inmobi.media;

public class h1_2 {
}
