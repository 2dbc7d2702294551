// Stand-in for com.applovin.impl.mediation.ads.a and its nested a (AppLovin SDK internal class, minified; not in the published jar). Does nothing.
package com.applovin.impl.mediation.ads;

public class a_2 {
    public static class a_3 {
    }
}
