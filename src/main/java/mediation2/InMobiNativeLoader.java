package mediation2;

import app.galsatro.AppUsage;
import mediationcore.AdExtras;
import app.map.ClusterCallback;

import mediationcore.AdContext;
import mediationcore.AdMediationBridge;

import com.google.android.gms.ads.mediation.MediationAdConfiguration;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationNativeAdConfiguration;
import com.inmobi.ads.InMobiNative;

import mediationloaders.NativeLoaderBase;

import java.util.HashMap;

public final class InMobiNativeLoader extends NativeLoaderBase {
    public InMobiNativeLoader(MediationNativeAdConfiguration mediationNativeAdConfiguration, MediationAdLoadCallback mediationAdLoadCallback, AdContext adContext, AdMediationBridge adMediationBridge) {
        super(mediationNativeAdConfiguration, mediationAdLoadCallback, adContext, adMediationBridge);
    }

    @Override
    public final void loadAd(ClusterCallback clusterCallback) {
        MediationAdConfiguration mediationAdConfiguration = this.configuration;
        HashMap hashMap = AdExtras.build(mediationAdConfiguration.getContext(), "c_google", mediationAdConfiguration.getMediationExtras()).params;
        ((InMobiNative) clusterCallback.getDelegate()).setExtras(hashMap);
        // The delegate must be an InMobiNative or the casts throw ClassCastException. Extras go on
        // before load() so they apply to this request.
        InMobiNative inMobiNative = (InMobiNative) clusterCallback.getDelegate();
        inMobiNative.setKeywords("");
        inMobiNative.load(mediationAdConfiguration.getBidResponse().getBytes());
    }
}
