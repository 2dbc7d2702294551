/*
 * Keeps one shared push-messaging state object and turns incoming remote messages into system
 * notifications. getInstance creates the object on first use with registered false and an empty
 * token. TokenRegistrar reads that token and passes this object as the OkHttp callback for its
 * registration request. onResponse closes the response and starts registerToken again with a
 * MultiRoleHandler wrapping this object and the call, while onFailure clears registered.
 * registerToken gets the default FirebaseMessaging instance and ties the supplied callback to the
 * completion of a task run on that instance's executor. showLocalNotification is static and reads
 * its settings from SessionStore and the "longbow" preferences.
 */
package app.billing2;

import logging.AppLog;
import session.SessionStore;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.melvovio.notifications.NotificationDeleteBroadcastReciever;

import app.async.ActivityInsetsListener;

import app.support.MultiRoleHandler;

import g2.m_2;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import t.ComponentGraph;

public final class MessagingClient implements Callback {
    /**
     * Shared object handed out by getInstance; once set it is returned on every later call.
     */
    public static MessagingClient instance;
    /**
     * Starts false and is set back to false when the registration request fails.
     */
    public boolean registered;
    /**
     * Starts as an empty string; TokenRegistrar sends this value as the User-Agent header of the
     * registration request.
     */
    public String token;
    /**
     * Only checked by onFailure, which logs an extra line when it is non-null.
     */
    public SubscriptionManager listener;

    /**
     * Builds the object only when none is stored yet, so its fields are initialised just once and
     * later callers see whatever state earlier calls left.
     */
    public static MessagingClient getInstance() {
        MessagingClient manager = instance;
        if (manager == null) {
            manager = new MessagingClient();
            manager.registered = false;
            manager.token = "";
            instance = manager;
        }
        return manager;
    }

    /**
     * The Firebase instance is fetched while holding the FirebaseMessaging class lock, and the
     * callback runs only after the task completes, so the caller gets no result synchronously.
     */
    public static void registerToken(RegisterCallback callback) {
        Y0.f_2 staticState = FirebaseMessaging.k;
        FirebaseMessaging messaging;
        synchronized (FirebaseMessaging.class) {
            messaging = FirebaseMessaging.getInstance(FirebaseApp.getInstance());
        }
        // getClass throws a NullPointerException here if no messaging instance was returned,
        // before any task is created.
        messaging.getClass();
        TaskCompletionSource taskCompletionSource = new TaskCompletionSource();
        messaging.f.execute(new m_2(messaging, taskCompletionSource, 0));
        // The callback is handed to an ActivityInsetsListener built with the value 13, which is
        // attached as the task's completion listener.
        taskCompletionSource.getTask().addOnCompleteListener(new ActivityInsetsListener(callback, 13));
    }

    /**
     * Copies the listed data keys one by one; a key missing from the message data is stored in the
     * bundle as null rather than being skipped.
     */
    public static Bundle toBundle(RemoteMessage message) {
        Bundle bundle = new Bundle();
        bundle.putString("mxd_type", (String) message.getData().get("mxd_type"));
        bundle.putString("mxd_event", (String) message.getData().get("mxd_event"));
        bundle.putString("mxd_msg_id", (String) message.getData().get("mxd_msg_id"));
        bundle.putString("mxd_title", (String) message.getData().get("mxd_title"));
        bundle.putString("mxd_body", (String) message.getData().get("mxd_body"));
        bundle.putString("mxd_action", (String) message.getData().get("mxd_action"));
        bundle.putString("mxd_doc_url", (String) message.getData().get("mxd_doc_url"));
        bundle.putString("mxd_deeplink", (String) message.getData().get("mxd_deeplink"));
        bundle.putString("mx_positive_button", (String) message.getData().get("mx_positive_button"));
        bundle.putString("mx_positive_button", (String) message.getData().get("mx_positive_button"));
        bundle.putString("mx_deeplink_url", (String) message.getData().get("mx_deeplink_url"));

        return bundle;
    }

    public static void showLocalNotification(ContextWrapper context, RemoteMessage remoteMessage) {
        AppLog.debug("v3.c", "showLocalNotificationToUser");
        // Without a context nothing can be posted, so it only logs and returns.
        if (context == null) {
            AppLog.error("v3.c", "context null");
            return;
        }
        if (remoteMessage.getData() != null) {
            boolean validMessage = true;
            // A message counts as valid only if it has both mxd_type and mxd_msg_id; otherwise
            // control falls through to the error log at the end.
            if (remoteMessage.getData().get("mxd_type") == null || remoteMessage.getData().get("mxd_msg_id") == null) {
                validMessage = false;
            }
            if (validMessage) {
                Bundle inputBundle = new Bundle();
                inputBundle.putString("messageid", (String) remoteMessage.getData().get("mxd_msg_id"));
                inputBundle.putString("type", (String) remoteMessage.getData().get("mxd_type"));
                // The analytics show event is logged before the notification is built, so it is
                // recorded even if posting later fails.
                ComponentGraph.logAnalyticsEvent(context, "Notification_Show", inputBundle);
                AppLog.info("v3.c", "logging id [" + ((String) remoteMessage.getData().get("mxd_msg_id")) + "]");
                // The default tap target is a VIEW intent on the stored "intent" URI, carrying the
                // whole payload bundle under "intentRemoteMessage".
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(SessionStore.getValue(context, "intent")));
                intent.putExtra("intentRemoteMessage", toBundle(remoteMessage));
                AppLog.info("v3.c", "intent url = " + SessionStore.getValue(context, "intent"));
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 201326592);

                if ("MONITOR".equalsIgnoreCase((String) remoteMessage.getData().get("mxd_type"))) {
                    Intent monitorIntent = new Intent("android.intent.action.VIEW");
                    monitorIntent.setData(Uri.parse(SessionStore.getValue(context, "scheme") + "://" + ((String) remoteMessage.getData().get("mxd_action"))));
                    AppLog.debug("v3.c", "updated intent for = MONITOR");
                    pendingIntent = PendingIntent.getActivity(context, 0, monitorIntent, 201326592);
                }

                String channel = SessionStore.getValue(context, "channel");
                Uri defaultSound = RingtoneManager.getDefaultUri(2);
                // The body is used both as the collapsed text and as the expanded big-text style,
                // and auto-cancel removes the notification when it is tapped.
                NotificationCompat.Builder builder = new NotificationCompat.Builder((Context) context, channel).setContentTitle((CharSequence) remoteMessage.getData().get("mxd_title")).setContentText((CharSequence) remoteMessage.getData().get("mxd_body")).setAutoCancel(true).setSound(defaultSound).setContentIntent(pendingIntent).setStyle(new NotificationCompat.BigTextStyle().bigText((CharSequence) remoteMessage.getData().get("mxd_body")));

                // Broadcast sent when the user dismisses the notification
                String messageId = (String) remoteMessage.getData().get("mxd_msg_id");
                // The dismiss broadcast goes to NotificationDeleteBroadcastReciever with action
                // "notification_cancelled" and the message id under "messageid".
                Intent cancelledIntent = new Intent(context, NotificationDeleteBroadcastReciever.class);
                cancelledIntent.setAction("notification_cancelled");
                cancelledIntent.putExtra("messageid", messageId);
                PendingIntent cancelledPendingIntent = PendingIntent.getBroadcast(context, 0, cancelledIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                builder.setDeleteIntent(cancelledPendingIntent);
                // Starts on the stored "channel"; the MONITOR branch below may switch it.
                builder.setChannelId(channel);

                // MONITOR notifications are grouped under "linestatus" and use "linechannel"
                // instead of the default channel when that value is non-empty.
                if ("MONITOR".equalsIgnoreCase((String) remoteMessage.getData().get("mxd_type"))) {
                    builder.setGroup("linestatus");
                    String lineChannel = SessionStore.getValue(context, "linechannel");
                    if(lineChannel.length()>0){
                        builder.setChannelId(lineChannel);
                    }
                }

                // Set the Colour for the notification
                SharedPreferences prefs = context.getSharedPreferences("longbow", Context.MODE_PRIVATE);
                // A stored colour id that the resources cannot name makes getResourceName throw,
                // and the fixed default colour is used instead.
                int customColour = prefs.getInt("colour", 0);
                try {
                    context.getResources().getResourceName(customColour);
                    builder.setColor(context.getResources().getColor(customColour));
                } catch (Resources.NotFoundException e) {
                    // Fall back to the default colour
                    builder.setColor(context.getResources().getColor(2131100511));
                }

                // Check if we have custom resource for small icon
                int smallIconId = 2131231082;
                SharedPreferences prefWhite = context.getSharedPreferences("longbow", Context.MODE_PRIVATE);
                int whiteIconId = prefWhite.getInt("icon", 0);

                // If we have a specified resource then test if it exists on the device
                if(whiteIconId!=0){
                    try {
                        context.getResources().getResourceName(whiteIconId);
                        smallIconId = whiteIconId;
                    } catch (Resources.NotFoundException e) {
                        // Keep default
                    }
                }

                builder.setSmallIcon(smallIconId);

                NotificationManager notificationManager = (NotificationManager) context.getSystemService("notification");
                if (notificationManager != null && remoteMessage.getData().get("mxd_msg_id") != null) {
                    AppLog.debug("v3.c", "Displaying a notification to user");
                    // The notification id is the message id parsed as an integer, so "42" posts id
                    // 42 and replaces any earlier notification with that id. A non-numeric id
                    // throws NumberFormatException.
                    notificationManager.notify(Integer.valueOf((String) remoteMessage.getData().get("mxd_msg_id")), builder.build());
                    return;
                }
                // Reached when the notification service is unavailable; nothing is posted.
                return;
            }
        }
        // Reached when the data map is null or a required key is missing.
        AppLog.error("v3.c", "remote message null or invalid");
    }

    /**
     * Runs when the registration request fails at the transport level; it clears the registered
     * flag but does not retry.
     */
    @Override
    public final void onFailure(Call call, IOException e) {
        AppLog.error("v3.c", "Firebase Token register with Orbitel failed");
        this.registered = false;
        e.printStackTrace();
        SubscriptionManager subscriptionManager = this.listener;
        if (subscriptionManager != null) {
            AppLog.debug("f", "onPushRegisterFail");
        }
    }

    /**
     * Runs for any HTTP response, whatever its status. The response is closed first so its
     * connection is released, and a failure to close is only printed.
     */
    @Override
    public final void onResponse(Call call, Response response) {
        AppLog.debug("v3.c", "onResponse [" + response.toString() + "]");

        try {
            response.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // registerToken is called again with a handler that wraps this object and the finished
        // call.
        MultiRoleHandler callback = new MultiRoleHandler(22, this, call, false);
        registerToken(callback);
    }
}
