// Stand-in for com.google.android.gms.ads.OnAdInspectorClosedListener (Google Mobile Ads SDK).
package com.google.android.gms.ads;

public interface OnAdInspectorClosedListener {
    void onAdInspectorClosed(AdInspectorError error);
}
