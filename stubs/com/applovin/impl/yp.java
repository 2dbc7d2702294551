// Stand-in for com.applovin.impl.yp (AppLovin SDK internal class, minified; stubbed as the whole AppLovin SDK is here). Does nothing.
package com.applovin.impl;

public class yp {
    public static void c() {}
}
