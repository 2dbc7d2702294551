/*
 * Posts debug notifications about interstitial requests when a stored toggle is on. The toggle is
 * read from the DebugNotifierPrefs file only on the first initPrefs call that has a context; after
 * that enabled lives in memory and isEnabled changes only the in-memory value.
 * notifyInterstitialRequest loads the preferences, then sendNotification ensures a high-importance
 * channel exists, builds the notification and posts it unless the POST_NOTIFICATIONS permission is
 * missing. One shared instance is created lazily by the companion.
 */
package interstitial

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.util.Random

class InterstitialNotifier {
    
    var enabled: Boolean = false
    var prefs: SharedPreferences? = null

    companion object {
        @JvmField var instance: InterstitialNotifier? = null

        /** The shared notifier, created on first use (the debug screen's). */
        @JvmStatic
        fun instance(): InterstitialNotifier = instance ?: InterstitialNotifier().also { instance = it }
    }

    fun initPrefs(context: Context?) {
        // A null context leaves prefs and enabled unchanged, so enabled stays at its last value.
        if (context == null) return
        try {
            // Preferences are loaded once; later calls neither reopen the file nor reread
            // isEnabled.
            if (prefs == null) {
                prefs = context.getSharedPreferences("DebugNotifierPrefs", Context.MODE_PRIVATE)
                // Initialize enabled state
                enabled = prefs!!.getBoolean("isEnabled",false)
            }
        } catch (e: Exception) {
            // If getSharedPreferences throws, prefs stays null and the next call tries again.
            AdLog.error("DebugNotifier", "Error initializing SharedPreferences: ${e.message}")
        }
    }

    fun notifyInterstitialRequest(context: FragmentActivity) {
        initPrefs(context)
        if (!enabled) return
       
        // The message carries only the local wall-clock time, such as "Time: 14:05:09".
        val message = "Time: ${LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm:ss"))}"
        sendNotification(context, "Interstitial Request", message)
    }

    

    fun sendNotification(context: FragmentActivity, title: String, message: String) {
        // Returns before creating the channel, so a disabled notifier never touches the
        // notification system.
        if(!enabled) return
        AdLog.debug("DebugNotifier", "Notifier is enabled.")
        if (enabled) {
            val name = "Ad Debug"
            val description = "This channel is only visible if you have toggled it on in the debug menu"
            val importance = NotificationManager.IMPORTANCE_HIGH
            val channel = NotificationChannel("ad_debug_channel", name, importance).apply {
                this.description = description
            }
            // Register the channel with the system.
            val notificationManager: NotificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Creating a channel whose ID already exists does not add a second one, so this runs
            // on every notification without duplicating the channel.
            notificationManager.createNotificationChannel(channel)
        }

       
        val builder = NotificationCompat.Builder(context, "ad_debug_channel")
            .setSmallIcon(android.R.drawable.ic_menu_info_details)
            .setContentTitle(title)
            .setContentText(message)
            .setPriority(NotificationCompat.PRIORITY_MAX)

        val notificationManager = NotificationManagerCompat.from(context)
        
        // Check for POST_NOTIFICATIONS permission (Crucial for API 33+ Android 13+)
        if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.POST_NOTIFICATIONS)
            != PackageManager.PERMISSION_GRANTED
        ) {
            // Without the permission the channel has still been created, but no notification is
            // posted.
            AdLog.debug("DebugNotifier", "NOTIFICATION PERMISSION DENIED. WILL NOT SEND")
            return
        }
        
        // Notify with a random ID to ensure multiple rapid events don't overwrite each other
        notificationManager.notify(Random().nextInt(1000000), builder.build())
    }

    // Names the debug screen uses (app/debug).
    fun initialize(context: Context?) = initPrefs(context)

    fun loadPreferences(context: Context?) = initPrefs(context)

    /** The notifier's preferences; initPrefs must have run with a context. */
    val sharedPreferences: SharedPreferences get() = prefs!!

    var isEnabled: Boolean
        get() = enabled
        /**
         * Java callers see this setter as setNotifierEnabled; it does not write the value to
         * preferences.
         */
        @JvmName("setNotifierEnabled") set(value) { enabled = value }
}
