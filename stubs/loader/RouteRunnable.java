// Stand-in for the Vungle adapter's bidding interstitial (adapter internal, not served): the ad it
// loads and the load callback from Google Mobile Ads.
package loader;

import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.vungle.ads.n_2;
import com.vungle.ads.p_2;

public class RouteRunnable implements n_2 {
    public p_2 ad;
    public MediationAdLoadCallback loadCallback;
}
