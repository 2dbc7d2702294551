/*
 * Feeds a purchase straight into the billing path and checks what the home screen does with it.
 * Each test starts from AppStarter's new process and launches the home activity. A Purchase is
 * built from JSON with a fixed purchase time. The test sets SubscriptionManager's fields by hand,
 * notifies every listener registered there and idles the main looper. It then checks both ad flags
 * and reads the newest row of the upgrade content provider.
 */
package app.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;

import com.android.billingclient.api.Purchase;
import com.melvovio.isubway.advertising.AdState;
import com.melvovio.isubway.app.HomeActivity;

import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.billing2.SubscriptionManager;
import app.dispatch.BillingListener;
import app.provider.ContentProviderInfo;
import interstitial.AdSessionState;
import testsupport.AppStarter;

/**
 * J13: once billing holds a monthly subscription the app removes ads and records the subscription, ending one period after the purchase, in the upgrade provider.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeBillingCallbackTest {

    @Before
    public void freshProcess() {
        AppStarter.newProcess();
    }

    @Test
    public void aSubscriptionRemovesAdsAndRecordsItsEndTime() throws JSONException {
        HomeActivity home = AppStarter.startHome().get();
        // A fixed purchase time in epoch milliseconds lets the stored start and end times be
        // compared exactly.
        long bought = 1700000000000L;
        // The package name is taken from the activity, so the purchase names the app's own
        // package.
        Purchase purchase = new Purchase("{\"orderId\":\"GPA.0002\",\"packageName\":\"" + home.getPackageName()
                + "\",\"productId\":\"v2_monthly\",\"purchaseTime\":" + bought + ",\"purchaseState\":0,"
                + "\"purchaseToken\":\"token-2\",\"acknowledged\":true}", "test-signature");

        // The test's own hand-over: the verified purchase list as BillingManager leaves it, then the
        // purchase update its listeners hear.
        ArrayList<Purchase> verified = new ArrayList<>();
        verified.add(purchase);
        SubscriptionManager.getInstance().mutationListeners = verified;
        SubscriptionManager.getInstance().offset = 3;
        // The listeners are copied first, so a listener that registers or unregisters during its
        // callback cannot change the list being iterated.
        for (Object listener : new ArrayList<>((List<?>) SubscriptionManager.getInstance().listeners)) {
            ((BillingListener) listener).onPurchasesUpdated();
        }
        // Idling runs whatever the listeners posted to the main looper before the checks read
        // their effects.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(AdState.isAdFree());
        assertTrue(AdSessionState.getInstance().adsBlocked);
        Cursor row = home.getContentResolver().query(ContentProviderInfo.getUpgradeUri(home),
                new String[] {"status", "name", "type", "starttime", "endtime"}, null, null, null);
        // moveToLast reads the newest row, so rows already in the provider do not affect the
        // checks.
        assertTrue(row.moveToLast());
        assertEquals(1, row.getInt(0));
        assertEquals("v2_monthly", row.getString(1));
        assertEquals("monthly", row.getString(2));
        assertEquals(bought, row.getLong(3));
        // The end time is the purchase time plus 30 days in milliseconds: 1700000000000 +
        // 2592000000 = 1702592000000.
        assertEquals(bought + TimeUnit.DAYS.toMillis(30), row.getLong(4));
        row.close();
    }
}
