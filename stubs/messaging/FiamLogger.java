// Stand-in for the Firebase In-App Messaging display logger (library internal).
package messaging;

import android.util.Log;

public class FiamLogger {
    public static void info(String message) {
        Log.i("FIAM.Display", message);
    }

    public static void debug(String message) {
        Log.d("FIAM.Display", message);
    }
}
