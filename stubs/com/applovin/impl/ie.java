// Stand-in for com.applovin.impl.ie (AppLovin SDK internal class, minified; not in the published jar). Does nothing.
package com.applovin.impl;

public class ie {
}
