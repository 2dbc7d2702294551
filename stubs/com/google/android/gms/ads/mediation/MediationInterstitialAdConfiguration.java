// Stand-in for com.google.android.gms.ads.mediation.MediationInterstitialAdConfiguration (Google Mobile Ads SDK).
package com.google.android.gms.ads.mediation;

import android.content.Context;
import android.os.Bundle;

public class MediationInterstitialAdConfiguration extends MediationAdConfiguration {
    public MediationInterstitialAdConfiguration(Context context, String bidResponse, Bundle mediationExtras) {
        super(context, bidResponse, mediationExtras);
    }
}
