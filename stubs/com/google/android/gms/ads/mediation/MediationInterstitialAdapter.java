// Stand-in for com.google.android.gms.ads.mediation.MediationInterstitialAdapter (Google Mobile Ads SDK).
package com.google.android.gms.ads.mediation;

public interface MediationInterstitialAdapter {
}
