/*
 * Checks that a locale-change broadcast brings back the app's notification channel, named with the
 * current app name. The channel, whose id is the prefix string, is first deleted and shown to be
 * absent, so a channel found afterwards must come from the broadcast's receiver. Idling the main
 * looper delivers the broadcast before the name is compared.
 */
package com.melvovio.isubway.locale

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import com.melvovio.isubway.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** J22: the manifest's locale receiver names the app's notification channel again when the locale changes. */
@RunWith(RobolectricTestRunner::class)
class LocaleChangedReceiverTest {
    @Test
    fun aLocaleChangeRecreatesTheNotificationChannel() {
        val context = RuntimeEnvironment.getApplication()
        val channelId = context.getString(R.string.prefix)
        val notifications = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notifications.deleteNotificationChannel(channelId)
        assertNull(notifications.getNotificationChannel(channelId))

        context.sendBroadcast(Intent(Intent.ACTION_LOCALE_CHANGED))
        shadowOf(Looper.getMainLooper()).idle()

        // Only the name is compared, since the channel id was fixed by the lookup.
        assertEquals(context.getString(R.string.appName), notifications.getNotificationChannel(channelId).name)
    }
}
