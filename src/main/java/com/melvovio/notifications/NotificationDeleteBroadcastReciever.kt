/*
 * Logs the id of a notification the user dismissed when its delete broadcast arrives; the receiver
 * keeps no state and does nothing else.
 */
package com.melvovio.notifications

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import logging.AppLog

/** Receives the "notification_cancelled" broadcast sent when the user dismisses a notification. */
class NotificationDeleteBroadcastReciever : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // getStringExtra returns null when the messageid extra is absent, and the concatenation
        // then logs the text null between the brackets.
        AppLog.debug("v3.c", "notification dismissed [" + intent.getStringExtra("messageid") + "]")
    }
}
