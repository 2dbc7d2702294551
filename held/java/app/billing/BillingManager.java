package app.billing;

import app.library.version.AppComponents;
import app.dispatch.PurchaseEventListener;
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

import billingclient.AppState;
import billingclient.BillingClientBuilder;
import billingclient.BillingResponse;
import billingclient.MigrationPhase;
import billingclient.PlayBillingClient;

import security.CallbackHolder;

import consent.GdprConsent;

public final class BillingManager {
    public PlayBillingClient billingClient;
    public final ExecutorService executor;
    public final Handler mainHandler;
    public final AppComponents listener;
    public HashSet pendingConsumes;
    public long retryDelayMs;
    public boolean ready;
    public final String publicKey;
    public final ArrayList purchases;

    public BillingManager(final HomeActivity activity, final AppComponents listener, final String key) {
        this.purchases = new ArrayList();
        // With a single thread, connection attempts run one at a time in the order they were
        // submitted.
        this.executor = Executors.newSingleThreadExecutor();
        this.retryDelayMs = 1000L;
        this.mainHandler = new Handler(Looper.getMainLooper());
        Log.d("d", "Creating Billing client.");
        this.publicKey = key;
        this.listener = listener;
        final BillingClientBuilder builder = new BillingClientBuilder(activity);
        builder.purchasesUpdatedListener = this;
        builder.pendingPurchases = new GdprConsent();
        if (builder.purchasesUpdatedListener == null) {
            throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
        }
        if (builder.pendingPurchases == null) {
            throw new IllegalArgumentException("Pending purchases for one-time products must be supported.");
        }
        builder.pendingPurchases.getClass();
        if (builder.purchasesUpdatedListener != null) {
            this.billingClient = builder.useAlternativeClient()
                    ? new AppState(builder.pendingPurchases, activity, builder.purchasesUpdatedListener)
                    : new PlayBillingClient(builder.pendingPurchases, activity, builder.purchasesUpdatedListener);
        } else {
            this.billingClient = builder.useAlternativeClient()
                    ? new AppState(builder.pendingPurchases, activity)
                    : new PlayBillingClient(builder.pendingPurchases, activity);
        }
        Log.d("d", "Starting setup.");
        final SetupTask setupTask = new SetupTask(this, 0);
        // Setup is queued as a connection attempt, and SetupTask mode 0 is passed along as its
        // action.
        if (this.billingClient != null) {
            this.executor.execute(new DelayedTask(this, setupTask, 0));
        }
    }

    public final void consumePurchase(final String productId) {
        String token = null;
        // If several purchases match, the last one wins. With no match the token stays null and
        // nothing is consumed.
        for (final Purchase purchase : (ArrayList<Purchase>) this.purchases) {
            if (purchase.e().contains(productId)) {
                token = purchase.b();
            }
        }
        if (token != null) {
            Log.d("d", "consumeAsync purchase token");
            // A token already scheduled is skipped, so repeated calls for the same product do not
            // consume it twice.
            if (this.pendingConsumes == null) {
                this.pendingConsumes = new HashSet();
            } else if (this.pendingConsumes.contains(token)) {
                Log.i("d", "Token was already scheduled to be consumed - skipping...");
                return;
            }
            this.pendingConsumes.add(token);
            final PurchaseQueryListener consumeListener = new PurchaseQueryListener(this);
            this.executeWhenReady(new PreloadTask(this, token, consumeListener, 13));
        }
    }

    public final void executeWhenReady(final Runnable runnable) {
        // Once ready, the runnable runs at once on the calling thread. Otherwise it is queued
        // behind a connection attempt, or dropped if there is no client.
        if (this.ready) {
            runnable.run();
            return;
        }
        if (this.billingClient != null) {
            this.executor.execute(new DelayedTask(this, runnable, 0));
        }
    }

    public final void handlePurchase(final Purchase purchase) {
        final String signedData = purchase.a;
        boolean verified;
        // An IOException during verification counts as unverified. Unverified purchases are never
        // stored.
        try {
            verified = CallbackHolder.verifyPurchase(this.publicKey, signedData, purchase.b);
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
        final JSONObject json = purchase.c;
        // Any state other than 4, including a missing field (which defaults to 1), is treated as
        // purchased.
        final int optInt = json.optInt("purchaseState", 1);
        // A raw purchase state of 4 means the purchase is still pending
        short n = 1;
        if (optInt == 4) {
            n = 2;
        }
        if (n != 1) {
            return;
        }
        Log.d("d", "product is purchased");
        // The purchase is stored before acknowledgement, so unacknowledged purchases are already
        // in the list.
        this.purchases.add(purchase);
        // A missing acknowledged field defaults to true, so no acknowledge task is queued for it.
        if (!json.optBoolean("acknowledged", true)) {
            Log.d("d", "product [" + purchase.e() + "] is not acknowledged");
            this.executeWhenReady(new GenericTask(13, this, purchase));
            return;
        }
        Log.d("d", "product [" + purchase.e() + "] is already acknowledged");
    }

    public final void launchPurchaseFlow(final FragmentActivity fragmentActivity, final MigrationPhase migration, final String offerToken, final String productType) {
        // With a null migration nothing is launched; only a warning is logged.
        if (migration != null) {
            this.executeWhenReady(new DispatchRunnable(this, productType, fragmentActivity, migration, offerToken, 1));
            return;
        }
        Log.w("d", "initiatePurchaseFlow productDetails is null - cannot purchase");
    }

    public final void onPurchasesUpdated2(final BillingResponse result, final List updated) {
        final int responseCode = result.code;
        // Code 0 means success and 1 means the user cancelled. Any other code is passed to the
        // listeners as an error.
        if (responseCode == 0) {
            final List list = this.purchases;
            // Updates are appended to the existing purchases without clearing them, unlike
            // onPurchasesQueried.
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
                AppLog.log("f", "onPurchasesUpdated [" + iterator2.next().e() + "] purchased");
            }
            final SubscriptionManager target = (SubscriptionManager) listener.target;
            // payload becomes this.purchases itself, so later changes to purchases show through
            // it.
            target.payload = list2;
            target.position = 3;
            synchronized (target.listeners) {
                for (final PurchaseEventListener purchaseEventListener : (List<PurchaseEventListener>) ((SubscriptionManager) listener.target).listeners) {
                    purchaseEventListener.onStop();
                }
            }
        }
        else if (responseCode == 1) {
            Log.i("d", "onPurchasesUpdated() - user cancelled the purchase flow - skipping");
            final AppComponents listener2 = this.listener;
            listener2.getClass();
            AppLog.log("f", "onUserCancelledPurchaseFlow");
            synchronized (((SubscriptionManager) listener2.target).listeners) {
                for (final PurchaseEventListener purchaseEventListener2 : (List<PurchaseEventListener>) ((SubscriptionManager) listener2.target).listeners) {
                    purchaseEventListener2.onStart();
                }
            }
        }
        else {
            Log.w("d", "onPurchasesUpdated() got unknown resultCode: " + result.code);
            final AppComponents listener3 = this.listener;
            final int errorCode = result.code;
            listener3.getClass();
            AppLog.log("f", "onPurchaseError code[" + errorCode + "]");
            synchronized (((SubscriptionManager) listener3.target).listeners) {
                for (final PurchaseEventListener purchaseEventListener3 : (List<PurchaseEventListener>) ((SubscriptionManager) listener3.target).listeners) {
                    purchaseEventListener3.onItemSelected(errorCode);
                }
            }
        }
    }

    public final void onPurchasesQueried(final List queried) {
        Log.d("d", "Query inventory was successful. [" + queried.size() + "] purchases found");
        final List list = this.purchases;
        synchronized (list) {
            // The query result replaces the list: it is cleared first, then only verified,
            // non-pending purchases are added back.
            list.clear();
            final Iterator iterator = queried.iterator();
            while (iterator.hasNext()) {
                this.handlePurchase((Purchase) iterator.next());
            }
        }
        final AppComponents listener = this.listener;
        listener.getClass();
        AppLog.log("f", "onPurchasesQueried size[" + queried.size() + "]");
        final Iterator iterator2 = queried.iterator();
        while (iterator2.hasNext()) {
            AppLog.log("f", "onPurchasesQueried [" + ((Purchase) iterator2.next()).e() + "] purchased");
        }
        final AbstractCollection payload = ((SubscriptionManager) listener.target).payload;
        // payload is replaced only when absent or no larger than the query result. For example, a
        // payload of 3 stays against a query of 2. It stores the raw queried list, not the
        // filtered purchases.
        if (payload == null || ((List) payload).size() <= queried.size()) {
            ((SubscriptionManager) listener.target).payload = (AbstractCollection) queried;
        }
        final SubscriptionManager target = (SubscriptionManager) listener.target;
        target.position = 3;
        synchronized (target.listeners) {
            for (final PurchaseEventListener purchaseEventListener : (List<PurchaseEventListener>) ((SubscriptionManager) listener.target).listeners) {
                purchaseEventListener.onStop();
            }
        }
    }
}
