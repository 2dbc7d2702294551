/*
 * Callback contract for five billing events: errors with their response code, cancellation, setup,
 * purchase changes and connection changes.
 */
package app.dispatch;

/**
 * Told of billing events by BillingManager through SubscriptionManager's listener list.
 */
public interface BillingListener {
    void onPurchaseError(int responseCode);

    void onUserCancelled();

    void onBillingSetup();

    void onPurchasesUpdated();

    void onConnectionChanged(boolean connected);
}
