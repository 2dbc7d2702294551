/*
 * Feeds a purchase whose signature does not verify into a running home screen's BillingManager
 * through both entry points. It then checks that nothing treats the user as a subscriber: no kept
 * purchase, no subscription, ads still on, and the shared upgrade record set to not subscribed.
 */
package app.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.melvovio.isubway.advertising.AdState;
import com.melvovio.isubway.app.HomeActivity;

import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import app.billing2.SubscriptionManager;
import app.provider.ContentProviderInfo;
import interstitial.AdSessionState;
import testsupport.AppStarter;

import static org.robolectric.Shadows.shadowOf;

/** J13: a purchase whose signature does not verify against the app's key is dropped, whether it comes as an update or from the store's query, and ads stay on. */
@RunWith(RobolectricTestRunner.class)
public class BillingManagerTest {

    @Before
    public void freshProcess() {
        AppStarter.newProcess();
    }

    @Test
    public void purchaseWithABadSignatureIsDroppedAndAdsStay() throws JSONException {
        HomeActivity home = AppStarter.startHome().get();
        // The billing client is reached through the SubscriptionManager singleton and cast to get
        // at its purchase list and callbacks.
        BillingManager billing = (BillingManager) SubscriptionManager.getInstance().client;
        // The JSON carries the usual purchase fields, and the second argument is base64 signature
        // text that is not checked against anything here.
        Purchase purchase = new Purchase("{\"orderId\":\"GPA.0001\",\"packageName\":\"" + home.getPackageName()
                + "\",\"productId\":\"v2_monthly\",\"purchaseTime\":1700000000000,\"purchaseState\":0,"
                + "\"purchaseToken\":\"token-1\",\"acknowledged\":true}", "c2lnbmVkIGJ5IG5vIG9uZQ==");

        // What Play Billing calls when a purchase comes in, then what the store's purchase query answers.
        billing.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(),
                Collections.singletonList(purchase));
        // Idling the main looper runs anything the update posted there before the list is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(billing.purchases.isEmpty());
        // The same purchase also comes through the query path, so a check in only one of the two
        // paths would fail the test.
        billing.onPurchasesQueried(Collections.singletonList(purchase));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(billing.purchases.isEmpty());
        assertFalse(SubscriptionManager.getInstance().hasPurchases());
        assertFalse(SubscriptionManager.getInstance().hasActiveSubscription());
        assertFalse(AdState.isAdFree());
        assertFalse(AdSessionState.getInstance().adsBlocked);
        // The shared record says "not subscribed".
        Cursor row = home.getContentResolver().query(ContentProviderInfo.getUpgradeUri(home),
                new String[] {"status", "name"}, null, null, null);
        // moveToLast reads the newest row; status 0 with a null name is the not-subscribed record.
        assertTrue(row.moveToLast());
        assertEquals(0, row.getInt(0));
        assertTrue(row.isNull(1));
        row.close();
    }
}
