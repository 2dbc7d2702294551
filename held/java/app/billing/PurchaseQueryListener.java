package app.billing;

import app.library.version.AppComponents;
import app.dispatch.CameraMoveListener;
import app.dispatch.PurchaseEventListener;
import logging.AppLog;
import logging.Logger2;
import app.billing2.SubscriptionManager;

import android.util.Log;

import java.util.Iterator;
import java.util.List;

import billingclient.BillingLogConfig;
import billingclient.BillingResponse;
import billingclient.BillingResponses;
import billingclient.PlayBillingClient;
import billingclient.PurchasesListener;

import com.google.android.gms.internal.play_billing.zze;
import com.google.android.gms.internal.play_billing.zzjx;
import com.google.android.gms.internal.play_billing.zzjz;
import com.google.android.gms.internal.play_billing.zzkb;
import com.google.android.gms.internal.play_billing.zzkd;
import com.google.android.gms.internal.play_billing.zzke;
import com.google.android.gms.internal.play_billing.zzki;
import com.google.android.gms.internal.play_billing.zzky;
import com.google.android.gms.internal.play_billing.zzlb;

/**
 * One instance serves both consume replies and the in-app purchase query reply; the latter chains
 * on to the subscription query.
 */
public final class PurchaseQueryListener implements PurchasesListener {

    public final BillingManager manager;

    public PurchaseQueryListener(BillingManager manager) {
        this.manager = manager;
    }

    public void onConsumeResponse(final BillingResponse result, final String purchaseToken) {
        final BillingManager billingManager = this.manager;
        billingManager.getClass();
        final int responseCode = result.code;
        final AppComponents listener = billingManager.listener;
        listener.getClass();
        AppLog.log("f", "Consumption finished. Purchase token: " + purchaseToken + ", result: " + responseCode);
        final SubscriptionManager target = (SubscriptionManager) listener.target;
        // Only code 0 counts as success. Every other code is reported to the listeners as false.
        if (responseCode == 0) {
            final Iterator<PurchaseEventListener> iterator = ((List<PurchaseEventListener>) target.listeners).iterator();
            while (iterator.hasNext()) {
                iterator.next().onLoadingChanged(true);
            }
            return;
        }
        final Iterator<PurchaseEventListener> iterator2 = ((List<PurchaseEventListener>) target.listeners).iterator();
        while (iterator2.hasNext()) {
            iterator2.next().onLoadingChanged(false);
        }
    }

    @Override
    public void onQueryPurchasesResponse(final BillingResponse result, final List list) {
        final BillingManager billingManager = this.manager;
        billingManager.getClass();
        Log.i("d", "queryPurchases Querying iap result code: " + result.code);
        final PlayBillingClient client = billingManager.billingClient;
        BillingResponse support;
        // Subscription support is resolved first: NOT_READY if the client is not ready, otherwise
        // supported or unsupported from the client flag. Each outcome is logged through the
        // client.
        if (!client.isReady()) {
            support = BillingResponses.NOT_READY;
            if (support.code != 0) {
                client.reportResult(2, 5, support);
            } else {
                client.reportSuccess(5);
            }
        } else {
            final BillingResponse success = BillingResponses.SUCCESS;
            if (client.subscriptionsSupported) {
                support = BillingResponses.FEATURE_SUPPORTED;
            } else {
                support = BillingResponses.FEATURE_UNSUPPORTED;
            }
            final int supportCode = support.code;
            zzjz failureEvent = null;
            zzkd successEvent = null;
            // If building the payload throws, the event stays null and is still passed to the send
            // call below.
            if (supportCode != 0) {
                final int logLevel = BillingLogConfig.level;
                try {
                    final zzjx eventBuilder = zzjz.zzc();
                    final zzke resultBuilder = zzki.zzc();
                    resultBuilder.zzn(support.code);
                    resultBuilder.zzm(support.message);
                    resultBuilder.zzo(9);
                    eventBuilder.zza(resultBuilder);
                    eventBuilder.zzn(5);
                    final zzky detailsBuilder = zzlb.zzc();
                    detailsBuilder.zza(2);
                    eventBuilder.zzm((zzlb) detailsBuilder.zzf());
                    failureEvent = (zzjz) eventBuilder.zzf();
                }
                catch (Exception ex) {
                    zze.zzm("BillingLogger", "Unable to create logging payload", ex);
                }
                client.sendFailureLog(failureEvent);
            } else {
                final int logLevel = BillingLogConfig.level;
                try {
                    final zzkb eventBuilder = zzkd.zzc();
                    eventBuilder.zzn(5);
                    final zzky detailsBuilder = zzlb.zzc();
                    detailsBuilder.zza(2);
                    eventBuilder.zza((zzlb) detailsBuilder.zzf());
                    successEvent = (zzkd) eventBuilder.zzf();
                }
                catch (Exception ex) {
                    zze.zzm("BillingLogger", "Unable to create logging payload", ex);
                }
                client.sendSuccessLog(successEvent);
            }
        }
        if (support.code != 0) {
            Log.w("d", "areSubscriptionsSupported() got an error response: " + support);
        }
        // When subscriptions are supported, the subs query goes out with the in-app list handed
        // along, and this method delivers nothing itself.
        if (support.code == 0) {
            final PlayBillingClient billingClient = billingManager.billingClient;
            final Logger2 params = new Logger2(8);
            params.productType = "subs";
            billingClient.queryPurchases(new Logger2(params), new CameraMoveListener(billingManager, list));
            return;
        }
        // When subscriptions are unsupported but the in-app query succeeded, the in-app list alone
        // is delivered. If both fail, nothing is delivered and only a warning is logged.
        if (result.code == 0) {
            Log.i("d", "queryPurchases Skipped subscription purchases query since they are not supported");
            billingManager.onPurchasesQueried(list);
            return;
        }
        Log.w("d", "queryPurchases Querying iap got an error response code: " + result.code);
    }
}
