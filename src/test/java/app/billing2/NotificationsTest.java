/*
 * Tests the notification flow end to end under Robolectric. It covers a notification intent that
 * opens an in-app web page, and a locally built line-status notification with its tap intent. It
 * also covers the token registration request, both when called directly and when the app start
 * triggers it against MockWebServer.
 */
package app.billing2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.melvovio.isubway.R;
import com.melvovio.isubway.app.HomeActivity;
import com.melvovio.notifications.InternalNotificationActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import session.SessionStore;
import testsupport.AppStarter;
import testsupport.CityServer;

/** J16 notifications: opening a notification, a line-status notification, token registration. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    private final Application application = RuntimeEnvironment.getApplication();

    @Before
    public void freshProcess() {
        // Clears the subscription singletons so no billing client from an earlier test carries
        // over.
        SubscriptionManager.instance = null;
        SubscriptionManager.billingInstance = null;
    }

    @Test
    public void aNotificationIntentWithAUrlOpensThatPage() {
        ActivityController<HomeActivity> home = AppStarter.startHome();
        Bundle message = new Bundle();
        // A URL-type message with a document link, which the home screen is expected to open as a
        // page.
        message.putString("mxd_type", "URL");
        message.putString("mxd_msg_id", "7");
        message.putString("mxd_title", "Travaux sur la ligne R");
        message.putString("mxd_doc_url", "https://news.example/travaux.html");
        // newIntent hands the bundle, under intentRemoteMessage, to the already running home
        // activity.
        home.newIntent(new Intent(Intent.ACTION_VIEW).putExtra("intentRemoteMessage", message));
        // Opened at once, or after the ad set-up if the splash is still up.
        AppStarter.idleUntil(() -> shadowOf(application).peekNextStartedActivity() != null);

        // getNextStartedActivity takes the same intent that the wait above peeked at, so it is the
        // one the home screen started.
        Intent opened = shadowOf(application).getNextStartedActivity();
        assertEquals(InternalNotificationActivity.class.getName(), opened.getComponent().getClassName());
        // setup runs the whole lifecycle, so the page exists and has been asked to load before the
        // search below.
        InternalNotificationActivity screen = Robolectric.buildActivity(InternalNotificationActivity.class, opened).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        WebView page = null;
        // Scans the children of the content frame's first child for a WebView; if there are
        // several, the last one wins.
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (child instanceof WebView) page = (WebView) child;
        }
        // Robolectric records loadUrl calls without fetching, so the test compares the requested
        // URL, not page content.
        assertEquals("https://news.example/travaux.html", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void aLineStatusNotificationOpensTheLineStatusLink() {
        Bundle data = new Bundle();
        data.putString("mxd_type", "MONITOR");
        data.putString("mxd_msg_id", "8");
        data.putString("mxd_title", "Ligne B");
        data.putString("mxd_body", "Trafic perturbé");
        data.putString("mxd_action", "linestatus");
        // Built straight from a data bundle, with no running activity and no real push.
        MessagingClient.showLocalNotification(application, new RemoteMessage(data));

        NotificationManager manager = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
        // Looks up the notification by id 8, the mxd_msg_id sent; its group is expected to be the
        // mxd_action value.
        Notification shown = shadowOf(manager).getNotification(8);
        assertEquals("linestatus", shown.getGroup());
        // getSavedIntent unwraps the PendingIntent, whose data should be the app's own scheme with
        // linestatus as host.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, tap.getAction());
        assertEquals(application.getString(R.string.scheme) + "://linestatus", tap.getDataString());
    }

    @Test
    public void theTokenRegistrationRequestCarriesTheToken() throws Exception {
        MockWebServer server = new MockWebServer();
        // One empty answer (status 200 by default) is queued for the single registration call.
        server.enqueue(new MockResponse());
        server.start();
        // The setting the registration reads (the app start stores the server's address there).
        SessionStore.save(application, "url", server.url("/register") + "?package={package}&uid={uid}&token={token}&test={test}");
        MessagingClient client = MessagingClient.getInstance();
        // The registrar gets the client's token and false; the request is expected to carry test=f
        // for that false.
        MessagingClient.registerToken(new TokenRegistrar(client, application, client.token, false));

        // Waits until the server has recorded at least one request before taking it.
        AppStarter.idleUntil(() -> server.getRequestCount() > 0);
        RecordedRequest request = server.takeRequest(1, TimeUnit.SECONDS);
        // Tasks.getResult throws unless the task has already completed, so the messaging token
        // must be ready in this environment.
        String messagingToken = FirebaseMessaging.getInstance().getToken().getResult();
        HttpUrl url = request.getRequestUrl();
        // uid carries the messaging token and token carries the client's own token, so swapping
        // the two fails here.
        assertEquals(messagingToken, url.queryParameter("uid"));
        assertEquals(client.token, url.queryParameter("token"));
        assertEquals(application.getPackageName(), url.queryParameter("package"));
        assertEquals("f", url.queryParameter("test"));
        // The answer is recorded: a hash of the messaging token and the time.
        assertTrue(AppStarter.idleUntil(() -> application.getSharedPreferences("firebasecounters", 0)
                .getInt("hash", 0) == messagingToken.hashCode()));
        server.shutdown();
    }

    @Test
    public void theStartRegistersTheTokenOnceAtTheRegistrationSetting() throws Exception {
        MockWebServer server = new MockWebServer();
        // Answers every path with an empty 200, whatever the app asks for during its start.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse();
            }
        });
        // The app start fetches from this server, and the stored registration setting points at it
        // too.
        CityServer.start(server, application);
        try {
            AppStarter.startHome();
            String messagingToken = FirebaseMessaging.getInstance().getToken().getResult();
            // The answer is recorded: a hash of the messaging token and the time.
            assertTrue(AppStarter.idleUntil(() -> application.getSharedPreferences("firebasecounters", 0)
                    .getInt("hash", 0) == messagingToken.hashCode()));

            // The registration setting the start stored: the city server's address, at this machine.
            HttpUrl registration = HttpUrl.get(SessionStore.getValue(application, "url"));
            List<RecordedRequest> sent = new ArrayList<>();
            // Drains every recorded request; takeRequest returns null when none arrives within a
            // second, which ends the loop.
            for (RecordedRequest r; (r = server.takeRequest(1, TimeUnit.SECONDS)) != null; ) {
                // Only requests whose path and query equal the stored setting count, so other
                // start-up requests are ignored.
                if (r.getPath().equals(registration.encodedPath() + "?" + registration.encodedQuery())) sent.add(r);
            }
            // Exactly one matching request proves the start registered the token once and not
            // again.
            assertEquals(1, sent.size());
            // The registration request is expected to send the client's token as its User-Agent
            // header.
            assertEquals(MessagingClient.getInstance().token, sent.get(0).getHeader("User-Agent"));
        } finally {
            // The finally block shuts the server down even when an assertion fails.
            server.shutdown();
        }
    }
}
