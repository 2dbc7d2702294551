// Stand-in for the InMobi mediation adapter's banner loader base (adapter internal): it keeps the
// request and hands the banner wrapper to loadAd.
package mediationloaders;

import com.google.android.gms.ads.mediation.MediationAdConfiguration;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration;

import mediationcore.AdContext;
import mediationcore.AdMediationBridge;
import mediationcore.MapClearTask;

public abstract class AdLoaderBase {
    public final MediationAdConfiguration configuration;
    public final MediationAdLoadCallback callback;
    public final AdContext adContext;
    public final AdMediationBridge bridge;

    public AdLoaderBase(MediationBannerAdConfiguration configuration, MediationAdLoadCallback callback, AdContext adContext, AdMediationBridge bridge) {
        this.configuration = configuration;
        this.callback = callback;
        this.adContext = adContext;
        this.bridge = bridge;
    }

    public abstract void loadAd(MapClearTask task);
}
