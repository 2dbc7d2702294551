/*
 * On a locale-change broadcast, asks the launch ad controller to refresh its channel; any other
 * action is only logged.
 */
package com.melvovio.isubway.locale

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import push.LaunchAdController
import logging.AppLog

class LocaleChangedReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        AppLog.debug("LocaleChangedReceiver", "received broadcast")

        // compareTo returning 0 means the action equals ACTION_LOCALE_CHANGED exactly; a null
        // action throws here.
        if (intent.action!!.compareTo(android.content.Intent.ACTION_LOCALE_CHANGED) == 0) {
            AppLog.debug("LocaleChangedReceiver", "received ACTION_LOCALE_CHANGED")
            LaunchAdController.getInstance().refreshChannel(context)
        }
    }
}
