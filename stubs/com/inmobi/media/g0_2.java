// Stand-in for com.inmobi.media.g0; named g0_2 here as the code names it (InMobi SDK internal class, minified; the InMobi SDK is not served on Maven Central). Does nothing.
package com.inmobi.media;

public class g0_2 {

}
