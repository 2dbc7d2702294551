// Stand-in for com.google.android.gms.ads.LoadAdError (Google Mobile Ads SDK).
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }

    /**
     * Never null here and new on each call; the SDK's may be null.
     */
    public ResponseInfo getResponseInfo() { return new ResponseInfo(); }
}
