/*
 * Handles a SKU details query result. Success stores the entry count in
 * SubscriptionManager.sequence, so 3 entries give 3; failure only logs and leaves sequence
 * unchanged.
 */
package com.melvovio.isubway.app;

import app.billing2.SubscriptionManager;
import logging.AppLog;
import app.dispatch.SkuResultListener;

import java.util.ArrayList;

public final class HomeQueryCallback implements SkuResultListener {
    @Override
    public final void onSkuDetailsLoaded(ArrayList list) {
        int flag = HomeActivity.DEFAULT_VALUE;
        AppLog.log("HomeActivity", "onQueryResponse [" + list.size() + "]");
        SubscriptionManager.sequence = list.size();
    }

    @Override
    public final void onSkuDetailsFailed() {
        int flag = HomeActivity.DEFAULT_VALUE;
        AppLog.log("HomeActivity", "onQueryResponse failed");
    }
}
