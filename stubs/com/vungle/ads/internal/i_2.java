// Stand-in for com.vungle.ads.internal.i (Vungle SDK internal class, minified; the Vungle SDK is not served on Maven Central); named i_2 here as the code names it. Does nothing.
package com.vungle.ads.internal;

public class i_2 {
    public static boolean a(i_2 a0) { return true; }
}
