// Stand-in for com.applovin.impl.mediation.g (AppLovin SDK internal class, minified; not in the published jar). Does nothing.
package com.applovin.impl.mediation;

public class g_2 {
}
