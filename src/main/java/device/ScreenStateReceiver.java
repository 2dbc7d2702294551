/*
 * Runs every registered listener when a screen-on broadcast arrives and ignores other actions
 * after logging them. The listeners are copied under the receiver's lock and the copy is run, so a
 * listener that adds or removes entries does not disturb the loop in progress.
 */
package device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

import logging.AppLog;

/** Screen on/off receiver shared by the app: each listener runs when the screen comes on again. */
public class ScreenStateReceiver extends BroadcastReceiver {
    public static ScreenStateReceiver instance;

    public final ArrayList<Runnable> listeners = new ArrayList<>();

    @Override
    public void onReceive(Context context, Intent intent) {
        AppLog.log("ScreenStateReceiver", "received " + intent.getAction());
        if (!Intent.ACTION_SCREEN_ON.equals(intent.getAction())) return;
        ArrayList<Runnable> copy;
        synchronized (this) {
            copy = new ArrayList<>(listeners);
        }
        for (Runnable listener : copy) listener.run();
    }
}
