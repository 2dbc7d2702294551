/*
 * The list is raw, so implementers check each element's type, as ProductDetailsCallback does.
 */
package app.dispatch;

import java.util.ArrayList;

/**
 * Answer to SubscriptionManager.queryAvailableSubscriptions: the product details found, or failure.
 */
public interface SkuResultListener {
    void onSkuDetailsLoaded(ArrayList list);

    void onSkuDetailsFailed();
}
