// Stand-in for the InMobi mediation adapter's banner wrapper (adapter internal, minified): the
// InMobiBanner a banner loader fills.
package mediationcore;

import com.inmobi.ads.InMobiBanner;

public class MapClearTask {
    public InMobiBanner banner;
}
