// Stand-in for com.applovin.impl.F3 (AppLovin SDK internal class, minified; not in the published jar). Does nothing.
package com.applovin.impl;

public class F3_2 {
}
