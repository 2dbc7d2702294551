// Stand-in for com.google.android.gms.ads.ResponseInfo (Google Mobile Ads SDK): no mediation adapter served the ad.
package com.google.android.gms.ads;

public final class ResponseInfo {
    public String getMediationAdapterClassName() { return null; }
}
