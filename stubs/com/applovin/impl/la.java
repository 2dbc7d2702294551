// Stand-in for com.applovin.impl.la (AppLovin SDK internal class, minified; not in the published jar). Does nothing.
package com.applovin.impl;

public class la {
}
