// Stand-in for the InMobi mediation adapter's native loader base (adapter internal): it keeps the
// request and hands the ad holder to loadAd.
package mediationloaders;

import app.map.ClusterCallback;

import com.google.android.gms.ads.mediation.MediationAdConfiguration;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationNativeAdConfiguration;

import mediationcore.AdContext;
import mediationcore.AdMediationBridge;

public abstract class NativeLoaderBase {
    public final MediationAdConfiguration configuration;
    public final MediationAdLoadCallback callback;
    public final AdContext adContext;
    public final AdMediationBridge bridge;

    public NativeLoaderBase(MediationNativeAdConfiguration configuration, MediationAdLoadCallback callback, AdContext adContext, AdMediationBridge bridge) {
        this.configuration = configuration;
        this.callback = callback;
        this.adContext = adContext;
        this.bridge = bridge;
    }

    public abstract void loadAd(ClusterCallback holder);
}
