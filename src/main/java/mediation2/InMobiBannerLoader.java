package mediation2;

import app.galsatro.AppUsage;
import mediationcore.AdExtras;

import mediationcore.AdContext;
import mediationcore.AdMediationBridge;
import mediationcore.MapClearTask;

import mediationloaders.AdLoaderBase;

import com.google.android.gms.ads.mediation.MediationAdConfiguration;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration;
import com.inmobi.ads.InMobiBanner;

import java.util.HashMap;

public final class InMobiBannerLoader extends AdLoaderBase {
    public InMobiBannerLoader(MediationBannerAdConfiguration mediationBannerAdConfiguration, MediationAdLoadCallback mediationAdLoadCallback, AdContext adContext, AdMediationBridge adMediationBridge) {
        super(mediationBannerAdConfiguration, mediationAdLoadCallback, adContext, adMediationBridge);
    }

    @Override
    public final void loadAd(MapClearTask mapClearTask) {
        MediationAdConfiguration mediationAdConfiguration = this.configuration;
        HashMap hashMap = AdExtras.build(mediationAdConfiguration.getContext(), "c_google", mediationAdConfiguration.getMediationExtras()).params;
        InMobiBanner inMobiBanner = mapClearTask.banner;
        inMobiBanner.setExtras(hashMap);
        inMobiBanner.setKeywords("");
        // getBytes uses the platform default charset. Extras and keywords are set first, so they
        // are in place when this load starts.
        inMobiBanner.load(mediationAdConfiguration.getBidResponse().getBytes());
    }
}
