// Stand-in for com.vungle.ads.o (an init callback) (Vungle SDK internal class, minified; the Vungle SDK is not served on Maven Central). Does nothing.
package com.vungle.ads;

public interface o_2 {
}
