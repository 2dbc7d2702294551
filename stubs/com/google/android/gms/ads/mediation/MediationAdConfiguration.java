// Stand-in for com.google.android.gms.ads.mediation.MediationAdConfiguration (Google Mobile Ads SDK):
// the request context, the adapter's mediation extras and the bidding response.
package com.google.android.gms.ads.mediation;

import android.content.Context;
import android.os.Bundle;

public class MediationAdConfiguration {
    private final Context context;
    private final String bidResponse;
    private final Bundle mediationExtras;

    public MediationAdConfiguration(Context context, String bidResponse, Bundle mediationExtras) {
        this.context = context;
        this.bidResponse = bidResponse;
        this.mediationExtras = mediationExtras;
    }

    public Context getContext() {
        return context;
    }

    public String getBidResponse() {
        return bidResponse;
    }

    public Bundle getMediationExtras() {
        return mediationExtras;
    }
}
