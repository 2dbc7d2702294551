/*
 * Connects to Google Play Billing, checks each purchase's signature, keeps the verified purchases
 * in PURCHASED state, and reports results to the BillingListener list of the SubscriptionManager
 * reached through the AppComponents target. Construction builds the client and queues a connection
 * attempt on a single-thread executor that carries SetupTask mode 0. Later work that needs a
 * connection goes through executeWhenReady, which runs it at once when ready or otherwise queues a
 * fresh connection attempt carrying it. Purchase-flow results arrive in onPurchasesUpdated and
 * query results in onPurchasesQueried. Both pass each purchase through handlePurchase while
 * holding the purchases lock, then publish the purchases list and notify listeners. Acknowledge,
 * consume and purchase-flow steps are queued as PurchaseTask modes 1, 0 and 2.
 */
package app.billing;

import app.library.version.AppComponents;
import app.dispatch.BillingListener;
import logging.AppLog;
import app.dispatch2.DispatchRunnable;
import app.dispatch2.GenericTask;
import app.galsatro.PreloadTask;
import app.billing2.SubscriptionManager;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.android.billingclient.api.Purchase;
import com.melvovio.isubway.app.HomeActivity;

import java.io.IOException;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.PurchasesUpdatedListener;

import security.CallbackHolder;

public final class BillingManager implements PurchasesUpdatedListener {
    public BillingClient billingClient;
    public final ExecutorService executor;
    public final Handler mainHandler;
    public final AppComponents listener;
    /**
     * Purchase tokens already handed to a consume task, checked so the same token is not queued
     * twice; created on first use.
     */
    public HashSet pendingConsumes;
    public long retryDelayMs;
    /**
     * When true, executeWhenReady runs work inline on the calling thread instead of queuing a
     * connection attempt.
     */
    public boolean ready;
    public final String publicKey;
    /**
     * Verified purchases in PURCHASED state, and also the lock held while it is filled. This same
     * list object is handed to the SubscriptionManager, so later changes show through there.
     */
    public final ArrayList<Purchase> purchases;

    public BillingManager(final HomeActivity activity, final AppComponents listener, final String key) {
        this.purchases = new ArrayList();
        // One worker thread runs the queued connection attempts one at a time, in the order they
        // were submitted.
        this.executor = Executors.newSingleThreadExecutor();
        this.retryDelayMs = 1000L;
        this.mainHandler = new Handler(Looper.getMainLooper());
        Log.d("d", "Creating Billing client.");
        this.publicKey = key;
        this.listener = listener;
        // Registering this object as the purchases-updated listener routes purchase-flow results
        // to onPurchasesUpdated.
        this.billingClient = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build();
        Log.d("d", "Starting setup.");
        final SetupTask setupTask = new SetupTask(this, 0);
        if (this.billingClient != null) {
            // The first connection attempt carries SetupTask mode 0, which announces that setup
            // finished and then queries purchases.
            this.executor.execute(new DelayedTask(this, setupTask, 0));
        }
    }

    public final void consumePurchase(final String productId) {
        String token = null;
        // The list is scanned without a lock, and when several purchases contain the product, the
        // last one's token wins. With no match the token stays null and nothing is queued.
        for (final Purchase purchase : (ArrayList<Purchase>) this.purchases) {
            if (purchase.getSkus().contains(productId)) {
                token = purchase.getPurchaseToken();
            }
        }
        if (token != null) {
            Log.d("d", "consumeAsync purchase token");
            // Because the set is created lazily, the first consume never finds a duplicate; after
            // that, a token already present returns early.
            if (this.pendingConsumes == null) {
                this.pendingConsumes = new HashSet();
            } else if (this.pendingConsumes.contains(token)) {
                Log.i("d", "Token was already scheduled to be consumed - skipping...");
                return;
            }
            this.pendingConsumes.add(token);
            final PurchaseQueryListener consumeListener = new PurchaseQueryListener(this);
            // PurchaseTask mode 0 receives the token and this listener, whose onConsumeResponse
            // reports the outcome to the BillingListeners.
            this.executeWhenReady(new PurchaseTask(this, 0, token, consumeListener, null, null));
        }
    }

    /**
     * Each call made before the client is ready starts its own connection attempt carrying its
     * runnable. When the client is null, the runnable is dropped.
     */
    public final void executeWhenReady(final Runnable runnable) {
        if (this.ready) {
            runnable.run();
            return;
        }
        if (this.billingClient != null) {
            this.executor.execute(new DelayedTask(this, runnable, 0));
        }
    }

    /**
     * Both result handlers call this while holding the purchases lock, because it appends to that
     * list. A purchase whose signature check fails or throws IOException is discarded before its
     * state is examined.
     */
    public final void handlePurchase(final Purchase purchase) {
        final String signedData = purchase.getOriginalJson();
        boolean verified;
        try {
            verified = CallbackHolder.verifyPurchase(this.publicKey, signedData, purchase.getSignature());
        }
        catch (IOException ex) {
            Log.e("d", "Got an exception trying to validate a purchase: " + ex);
            verified = false;
        }
        if (!verified) {
            Log.w("d", "Got a purchase: " + purchase + "; but signature is bad. Skipping...");
            return;
        }
        Log.d("d", "Got a verified purchase: " + purchase);
        // Any raw state other than 4 (pending), including a missing field, is treated as purchased.
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            return;
        }
        Log.d("d", "product is purchased");
        this.purchases.add(purchase);
        // An unacknowledged purchase is still recorded; PurchaseTask mode 1 is then queued with
        // it.
        if (!purchase.isAcknowledged()) {
            Log.d("d", "product [" + purchase.getSkus() + "] is not acknowledged");
            this.executeWhenReady(new PurchaseTask(this, 1, purchase, null, null, null));
            return;
        }
        Log.d("d", "product [" + purchase.getSkus() + "] is already acknowledged");
    }

    public final void launchPurchaseFlow(final FragmentActivity fragmentActivity, final ProductDetails migration, final String offerToken, final String productType) {
        // With a null migration nothing is launched; only a warning is logged. The last argument
        // is the old purchase token of a subscription being replaced (null for a new purchase).
        if (migration != null) {
            // Queued as PurchaseTask mode 2 with the details, activity, offer token and last
            // argument in that order.
            this.executeWhenReady(new PurchaseTask(this, 2, migration, fragmentActivity, offerToken, productType));
            return;
        }
        Log.w("d", "initiatePurchaseFlow productDetails is null - cannot purchase");
    }

    @Override
    public final void onPurchasesUpdated(final BillingResult result, final List updated) {
        // Codes follow BillingResponseCode: 0 is OK and 1 is USER_CANCELED. Any other code, such
        // as 7, ends in onPurchaseError.
        final int responseCode = result.getResponseCode();
        if (responseCode == 0) {
            final List list = this.purchases;
            // Updated purchases are appended to the list rather than replacing it; only
            // onPurchasesQueried clears it.
            synchronized (list) {
                final Iterator iterator = updated.iterator();
                while (iterator.hasNext()) {
                    this.handlePurchase((Purchase) iterator.next());
                }
            }
            final AppComponents listener = this.listener;
            final ArrayList<Purchase> list2 = this.purchases;
            listener.getClass();
            AppLog.log("f", "onPurchasesUpdated size[" + list2.size() + "]");
            final Iterator<Purchase> iterator2 = list2.iterator();
            while (iterator2.hasNext()) {
                AppLog.log("f", "onPurchasesUpdated [" + iterator2.next().getSkus() + "] purchased");
            }
            final SubscriptionManager target = (SubscriptionManager) listener.target;
            // The list object itself is published and offset set to 3 before notifying, so
            // listeners reacting to onPurchasesUpdated find the new state already in place.
            target.mutationListeners = list2;
            target.offset = 3;
            synchronized (target.listeners) {
                for (final BillingListener purchaseEventListener : (List<BillingListener>) ((SubscriptionManager) listener.target).listeners) {
                    purchaseEventListener.onPurchasesUpdated();
                }
            }
        }
        else if (responseCode == 1) {
            Log.i("d", "onPurchasesUpdated() - user cancelled the purchase flow - skipping");
            final AppComponents listener2 = this.listener;
            listener2.getClass();
            AppLog.log("f", "onUserCancelledPurchaseFlow");
            synchronized (((SubscriptionManager) listener2.target).listeners) {
                for (final BillingListener purchaseEventListener2 : (List<BillingListener>) ((SubscriptionManager) listener2.target).listeners) {
                    purchaseEventListener2.onUserCancelled();
                }
            }
        }
        else {
            Log.w("d", "onPurchasesUpdated() got unknown resultCode: " + result.getResponseCode());
            final AppComponents listener3 = this.listener;
            final int errorCode = result.getResponseCode();
            listener3.getClass();
            AppLog.log("f", "onPurchaseError code[" + errorCode + "]");
            synchronized (((SubscriptionManager) listener3.target).listeners) {
                for (final BillingListener purchaseEventListener3 : (List<BillingListener>) ((SubscriptionManager) listener3.target).listeners) {
                    purchaseEventListener3.onPurchaseError(errorCode);
                }
            }
        }
    }

    public final void onPurchasesQueried(final List queried) {
        Log.d("d", "Query inventory was successful. [" + queried.size() + "] purchases found");
        final List list = this.purchases;
        synchronized (list) {
            // Clearing and refilling under the lock leaves only this query's verified purchases in
            // the list.
            list.clear();
            final Iterator iterator = queried.iterator();
            while (iterator.hasNext()) {
                this.handlePurchase((Purchase) iterator.next());
            }
        }
        final AppComponents listener = this.listener;
        listener.getClass();
        // These log lines cover the raw queried list, including purchases that handlePurchase
        // dropped.
        AppLog.log("f", "onPurchasesQueried size[" + queried.size() + "]");
        final Iterator iterator2 = queried.iterator();
        while (iterator2.hasNext()) {
            AppLog.log("f", "onPurchasesQueried [" + ((Purchase) iterator2.next()).getSkus() + "] purchased");
        }
        // When the stored list is already this purchases object, as onPurchasesUpdated leaves it,
        // both sizes are equal and the assignment changes nothing. A different stored list of 3
        // against 2 verified purchases is kept.
        final AbstractCollection payload = (AbstractCollection) ((SubscriptionManager) listener.target).mutationListeners;
        // payload is replaced only when absent or no larger than the verified purchases. Like
        // onPurchasesUpdated, it stores the filtered purchases, not the raw queried list.
        if (payload == null || ((List) payload).size() <= this.purchases.size()) {
            ((SubscriptionManager) listener.target).mutationListeners = this.purchases;
        }
        final SubscriptionManager target = (SubscriptionManager) listener.target;
        // Offset 3 and the notification happen whether or not the stored list was replaced.
        target.offset = 3;
        synchronized (target.listeners) {
            for (final BillingListener purchaseEventListener : (List<BillingListener>) ((SubscriptionManager) listener.target).listeners) {
                purchaseEventListener.onPurchasesUpdated();
            }
        }
    }
}
