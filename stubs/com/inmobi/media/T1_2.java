// Stand-in for com.inmobi.media.T1 (InMobi SDK internal class, minified; the InMobi SDK is not served on Maven Central). Does nothing.
package com.inmobi.media;

public class T1_2 {
}
