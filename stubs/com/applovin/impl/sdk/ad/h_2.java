package com.applovin.impl.sdk.ad;

import android.util.Log;

import com.google.android.datatransport.TransportScheduleCallback;

/** Stand-in for the minified schedule callback the transport senders pass (kind 19): logs a failed schedule. */
public final class h_2 implements TransportScheduleCallback, interstitial.AdPermission {
    public final int kind;

    public h_2(int kind) {
        this.kind = kind;
    }

    /** Kinds 8 and 15 (SubscriptionManager.applyPurchaseToAds): told the first purchased product id, or "ads". */
    public void e(String productId) {
    }

    @Override
    public void onSchedule(Exception error) {
        if (error != null) {
            Log.w("Transport", "Event not scheduled", error);
        }
    }

    /** The callback a kind wraps (HomeActivity: kinds 5 and 6 wrap kind 7). */
    public Object wrapped;

    public h_2(Object wrapped, int kind) {
        this.kind = kind;
        this.wrapped = wrapped;
    }

    /** Kinds 5 and 6: the refresh interstitials' permission check; the stand-in allows. */
    @Override
    public boolean isPermitted() {
        return true;
    }
}
