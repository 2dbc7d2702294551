// Stand-in for com.vungle.ads.internal.presenter.e (Vungle SDK internal class, minified; the Vungle SDK is not served on Maven Central); named e_2 here as the code names it. Does nothing.
package com.vungle.ads.internal.presenter;

public class e_2 {
    public static void c(e_2 presenter, boolean flag, String a, String b) {}
}
