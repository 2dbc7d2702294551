// Stand-in for com.applovin.impl.ma (AppLovin SDK internal class, minified; not in the published jar). Does nothing.
package com.applovin.impl;

import org.json.JSONObject;

public class ma {
    public static void a(ma a0, String a1, la a2, Object a3, JSONObject a4) {}
}
