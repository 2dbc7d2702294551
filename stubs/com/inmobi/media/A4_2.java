// Stand-in for com.inmobi.media.A4 (InMobi SDK internal class, minified; the InMobi SDK is not served on Maven Central); named A4_2 here as the code names it. Does nothing.
package com.inmobi.media;

public class A4_2 {
}
