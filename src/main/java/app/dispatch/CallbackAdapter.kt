/*
 * Two-stage product details listener. The same instance answers the subscription query first and
 * then, when one-time ids exist, the in-app query it starts itself. The subscription details are
 * carried into the second query as found, so the final delivery holds both kinds. Delivery goes to
 * the weakly held listener while it is alive, or else to the strong one.
 */
package app.dispatch

import app.billing.BillingManager
import app.billing2.SubscriptionManager
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.QueryProductDetailsParams
import java.lang.ref.WeakReference
import logging.AppLog

/**
 * The answer path of SubscriptionManager.queryAvailableSubscriptions: DispatchRunnable2 kind 6 asks
 * for the subscriptions' product details; when they are in, the one-time products
 * (consumableIds) are asked for next, and the details found in both go to the listener on the main
 * thread. A failed query, or no billing client, tells the listener it failed.
 */
class CallbackAdapter(
    @JvmField val manager: SubscriptionManager,
    @JvmField val consumableIds: ArrayList<String?>,
    @JvmField val listener: SkuResultListener,
    @JvmField val listenerRef: WeakReference<SkuResultListener?>?
) : ProductDetailsResponseListener {

    // 0 while the subscriptions are asked for, 1 once the one-time products are.
    @JvmField var stage = 0

    override fun onProductDetailsResponse(result: BillingResult, list: List<ProductDetails>) {
        // Without a BillingManager nothing can be queried, so this case fails the whole request,
        // and the failure then runs inline on the calling thread.
        val billing = manager.client as BillingManager?
        if (result.responseCode != BillingClient.BillingResponseCode.OK || billing == null) {
            AppLog.log("f", "product details query failed [" + result.responseCode + "]")
            post(billing) { (listenerRef?.get() ?: listener).onSkuDetailsFailed() }
            return
        }
        // Example: consumableIds [null, "x"] has a non-null id, so after subscriptions [S1] the
        // in-app query for x runs, and its reply [S1, C1] is delivered. If every id is null, [S1]
        // is delivered at once.
        if (stage == 0 && consumableIds.any { it != null }) {
            // Stage is set before the second query, so its reply, which arrives at this same
            // listener, falls through to delivery instead of querying again.
            stage = 1
            val found = ArrayList<Any?>(list)
            billing.executeWhenReady { query(billing, BillingClient.ProductType.INAPP, consumableIds, found, this) }
            return
        }
        val details = ArrayList<Any?>(list)
        post(billing) { (listenerRef?.get() ?: listener).onSkuDetailsLoaded(details) }
    }

    fun post(billing: BillingManager?, action: Runnable) {
        if (billing != null) billing.mainHandler.post(action) else action.run()
    }

    companion object {
        /**
         * Asks for the product details of ids (of one product type); those found are added to found,
         * and listener receives found. No ids answer at once with found as it is.
         */
        @JvmStatic
        fun query(billing: BillingManager, productType: String, ids: List<*>, found: MutableList<Any?>,
                  listener: ProductDetailsResponseListener) {
            // Null ids are dropped here, which is why onProductDetailsResponse checks for any
            // non-null id before querying.
            val products = ids.filterIsInstance<String>().map {
                QueryProductDetailsParams.Product.newBuilder().setProductId(it).setProductType(productType).build()
            }
            val client = billing.billingClient
            if (products.isEmpty() || client == null) {
                // A missing client reports SERVICE_DISCONNECTED, which the listener treats as a
                // failure; having no ids reports OK with found unchanged.
                val code = if (client == null) BillingClient.BillingResponseCode.SERVICE_DISCONNECTED
                           else BillingClient.BillingResponseCode.OK
                listener.onProductDetailsResponse(BillingResult.newBuilder().setResponseCode(code).build(),
                        found.filterIsInstance<ProductDetails>())
                return
            }
            val params = QueryProductDetailsParams.newBuilder().setProductList(products).build()
            client.queryProductDetailsAsync(params) { result, list ->
                if (result.responseCode == BillingClient.BillingResponseCode.OK) found.addAll(list)
                // When the query failed, found was not extended, and the failure code still goes
                // on to the listener.
                listener.onProductDetailsResponse(result, found.filterIsInstance<ProductDetails>())
            }
        }
    }
}
