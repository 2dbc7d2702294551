/*
 * Process-wide singleton for push setup. It logs startup, reads the test flag from preferences,
 * recreates the notification channel and re-registers the messaging token with the regional url.
 */
package push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.melvovio.isubway.R;

import java.text.DateFormat;
import java.util.Date;

import app.billing2.MessagingClient;
import app.billing2.SubscriptionManager;
import app.billing2.TokenRegistrar;
import comms.CommsHelper;

import logging.AppLog;
import session.SessionStore;

/** Notification setup of the application: logging, test mode and the notification channel. */
public class LaunchAdController {
    public static final String TAG = "LaunchAdController";
    private static LaunchAdController instance;

    /**
     * Synchronized, so concurrent first calls still share one instance.
     */
    public static synchronized LaunchAdController getInstance() {
        if (instance == null) instance = new LaunchAdController();
        return instance;
    }

    public static void startLogging(Context context) {
        AppLog.log(TAG, "startLogging " + context.getPackageName());
    }

    /** Test mode as the debug menu stores it ("t" or "f" in firebasecounters). */
    public boolean isTestMode(Context context) {
        // A missing key reads as "f", so test mode stays off until it is set; "T" also counts as
        // on.
        return "t".equalsIgnoreCase(context.getSharedPreferences("firebasecounters", 0).getString("notification_test_enabled", "f"));
    }

    /** (Re)creates the notification channel saved at start, named in the current locale. */
    public void refreshChannel(Context context) {
        String channel = SessionStore.getValue(context, "channel");
        // Notification channels exist from API 26 on, so older versions have nothing to do, and
        // neither does an empty saved id.
        if (Build.VERSION.SDK_INT < 26 || channel.length() == 0) return;
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating a channel whose id already exists only updates its name, so this also renames
        // the channel after a locale change.
        if (manager != null) manager.createNotificationChannel(new NotificationChannel(channel, context.getString(R.string.appName), NotificationManager.IMPORTANCE_DEFAULT));
    }

    // Used by the debug menu (app/debug).

    /** Notification logging, switched on from the debug menu. */
    public static boolean loggingEnabled;

    /** The push message handler (SubscriptionManager kind 0, holding the MessagingClient). */
    public SubscriptionManager getSubscriptionManager() {
        return SubscriptionManager.getBillingInstance();
    }

    /** Stores the registration url and registers the token: at the start, and again after a server switch. */
    public void refresh(Context context) {
        if (context == null) return;
        // The url is stored first; then the client, its current token and the test flag go to the
        // registrar.
        SessionStore.save(context, "url", CommsHelper.INSTANCE.getRegionalUrl(context));
        MessagingClient client = MessagingClient.getInstance();
        MessagingClient.registerToken(new TokenRegistrar(client, context, client.token, isTestMode(context)));
    }

    /** When the token was last registered ("last_check" of firebasecounters), or "never". */
    public String lastRegister(Context context) {
        long time = context.getSharedPreferences("firebasecounters", 0).getLong("last_check", 0L);
        // Zero, the default for a missing key, means no registration yet. Any other value is
        // formatted in the default locale's date and time style.
        return time == 0L ? "never" : DateFormat.getDateTimeInstance().format(new Date(time));
    }
}
