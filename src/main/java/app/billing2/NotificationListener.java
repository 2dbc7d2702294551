/*
 * Declares one no-argument callback, onNewNotification, for notification listeners.
 */
package app.billing2;

public interface NotificationListener {
    void onNewNotification();
}
