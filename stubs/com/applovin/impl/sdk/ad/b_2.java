// Stand-in for the minified AppLovin type sdk.ad.b_2 (its mapping lambda V; the library's work is not done here).
package com.applovin.impl.sdk.ad;

public class b_2 {
    public static Object V(e_2 owner, com.applovin.impl.tl value) {
        return value;
    }
}
