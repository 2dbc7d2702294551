// Stand-in for com.google.android.gms.ads.mediation.MediationBannerListener (Google Mobile Ads SDK).
package com.google.android.gms.ads.mediation;

import com.google.android.gms.ads.AdError;

public interface MediationBannerListener {
    void onAdFailedToLoad(MediationBannerAdapter adapter, AdError error);
}
