// Stand-in for the Vungle adapter's ad listener (adapter internal, not served): kind 0 banner,
// kind 1 interstitial. No ad events arrive here.
package vungle.mediation;

import com.vungle.mediation.VungleInterstitialAdapter;

public class ClickListener {
    public final VungleInterstitialAdapter adapter;
    public final int kind;

    public ClickListener(VungleInterstitialAdapter adapter, int kind) {
        this.adapter = adapter;
        this.kind = kind;
    }
}
