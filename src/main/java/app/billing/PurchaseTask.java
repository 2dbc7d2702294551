/*
 * Runs one Play Billing operation on the BillingManager's current client. kind picks the
 * operation, and run casts the untyped arguments to the types that operation needs. When the
 * manager has no client, the operation is dropped with a warning. Consume answers the caller's
 * listener, acknowledge only logs the outcome, and launch builds the purchase-flow parameters and
 * opens the store screen.
 */
package app.billing;

import android.content.Intent;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;

import java.util.Collections;
import java.util.List;

/**
 * One BillingManager call on the connected BillingClient, picked by kind. 0 consumes the purchase
 * whose token is arg0, answering arg1 (a ConsumeResponseListener); 1 acknowledges the purchase
 * arg0; 2 opens the purchase screen for the product arg0 (ProductDetails) from the activity arg1,
 * with the offer token arg2 (for a subscription, its first offer when null) and the old purchase
 * token arg3 of a subscription being replaced (null for a plain purchase).
 */
public final class PurchaseTask implements Runnable {
    public final BillingManager manager;
    public final int kind;
    public final Object arg0;
    public final Object arg1;
    public final Object arg2;
    public final Object arg3;

    public PurchaseTask(BillingManager manager, int kind, Object arg0, Object arg1, Object arg2, Object arg3) {
        this.manager = manager;
        this.kind = kind;
        this.arg0 = arg0;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.arg3 = arg3;
    }

    @Override
    public void run() {
        // The client is read when the task runs rather than when it is built, so the task sees the
        // client as it is at run time.
        BillingClient client = manager.billingClient;
        if (client == null) {
            Log.w("d", "billing client gone, call " + kind + " dropped");
            return;
        }
        switch (kind) {
            case 0: {
                ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken((String) arg0).build();
                client.consumeAsync(params, (ConsumeResponseListener) arg1);
                return;
            }
            case 1: {
                final Purchase purchase = (Purchase) arg0;
                AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken()).build();
                // The acknowledge result is only logged; nothing here retries or tells the manager
                // of a failure.
                client.acknowledgePurchase(params, result ->
                        Log.d("d", "acknowledge [" + purchase.getSkus() + "] result [" + result.getResponseCode() + "]"));
                return;
            }
            // Every kind other than 0 and 1 opens the purchase flow, so arg0 and arg1 must then be
            // a ProductDetails and a FragmentActivity or the casts throw.
            default: {
                launch(client, (ProductDetails) arg0, (FragmentActivity) arg1, (String) arg2, (String) arg3);
            }
        }
    }

    public static void launch(BillingClient client, ProductDetails product, FragmentActivity activity,
                              String offerToken, String oldPurchaseToken) {
        Log.d("d", "initiatePurchaseFlow Launching in-app purchase flow. Old purchase token? " + (oldPurchaseToken != null));
        // Without an activity there is nothing to show the store screen from, so the call ends
        // after logging.
        if (activity == null) {
            Log.w("d", "initiatePurchaseFlow activity is null - cannot purchase");
            return;
        }
        BillingFlowParams.ProductDetailsParams.Builder productParams =
                BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(product);
        String token = offerToken;
        List<ProductDetails.SubscriptionOfferDetails> offers = product.getSubscriptionOfferDetails();
        // An explicit offer token wins; otherwise a subscription takes its first offer. Example:
        // offers [A, B] with a null token give A, while a one-time product has no offer list and
        // gets no token.
        if (token == null && offers != null && !offers.isEmpty()) {
            token = offers.get(0).getOfferToken();
        }
        if (token != null) {
            productParams.setOfferToken(token);
        }
        BillingFlowParams.Builder flow = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(Collections.singletonList(productParams.build()));
        // With an old token, the flow replaces that subscription instead of starting a separate
        // one.
        if (oldPurchaseToken != null) {
            Log.d("d", "initiatePurchaseFlow old purchase token added, launching as upgrade");
            flow.setSubscriptionUpdateParams(BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                    .setOldPurchaseToken(oldPurchaseToken).build());
        }
        // Gives the activity an empty intent when it has none, so it always has one when the
        // billing flow starts.
        if (activity.getIntent() == null) {
            activity.setIntent(new Intent());
        }
        // The result covers only launching the screen; the purchase outcome arrives later through
        // the client's purchase updates.
        BillingResult result = client.launchBillingFlow(activity, flow.build());
        Log.d("d", "initiatePurchaseFlow billing response [" + result.getResponseCode() + "] message [" + result.getDebugMessage() + "]");
    }
}
