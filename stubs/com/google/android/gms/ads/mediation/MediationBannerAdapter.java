// Stand-in for com.google.android.gms.ads.mediation.MediationBannerAdapter (Google Mobile Ads SDK).
package com.google.android.gms.ads.mediation;

public interface MediationBannerAdapter {
}
