package mediation2;

import app.galsatro.AppUsage;
import mediationcore.AdExtras;
import app.map.ClusterCallback;

import mediationcore.AdContext;
import mediationcore.AdMediationBridge;

import com.google.android.gms.ads.mediation.MediationAdConfiguration;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration;
import com.inmobi.ads.InMobiInterstitial;

import mediationloaders.RewardedLoaderBase;

import java.util.HashMap;

public final class InMobiRewardedLoader extends RewardedLoaderBase {
    public InMobiRewardedLoader(MediationRewardedAdConfiguration mediationRewardedAdConfiguration, MediationAdLoadCallback mediationAdLoadCallback, AdContext adContext, AdMediationBridge adMediationBridge) {
        super(mediationRewardedAdConfiguration, mediationAdLoadCallback, adContext, adMediationBridge);
    }

    @Override
    public final void loadAd(ClusterCallback clusterCallback) {
        MediationAdConfiguration mediationAdConfiguration = this.configuration;
        HashMap hashMap = AdExtras.build(mediationAdConfiguration.getContext(), "c_google", mediationAdConfiguration.getMediationExtras()).params;
        ((InMobiInterstitial) clusterCallback.getDelegate()).setExtras(hashMap);
        // The delegate must be an InMobiInterstitial, even for rewarded ads, or the casts throw
        // ClassCastException. getBytes uses the platform default charset.
        InMobiInterstitial inMobiInterstitial = (InMobiInterstitial) clusterCallback.getDelegate();
        inMobiInterstitial.setKeywords("");
        inMobiInterstitial.load(mediationAdConfiguration.getBidResponse().getBytes());
    }
}
