// Stand-in for com.inmobi.media.wc (InMobi SDK internal class, minified; the InMobi SDK is not served on Maven Central). Does nothing.
package com.inmobi.media;

public class wc {

}
