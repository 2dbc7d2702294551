/*
 * Thin wrapper over one private SharedPreferences file, with no state of its own besides the
 * static inTransition flag.
 */
package session;

import android.content.Context;

/**
 * String settings of the notification setup (intent, channel, scheme, url ...), kept in the
 * "longbow" preferences beside its colour and icon; a key never saved reads as "".
 * inTransition is set while a drawer close pops the back stack.
 */
public final class SessionStore {
    public static boolean inTransition;

    public static void save(Context context, String key, String value) {
        // apply updates the in-memory copy at once and writes to disk in the background, so an
        // immediate getValue already sees the new value.
        context.getSharedPreferences("longbow", Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String getValue(Context context, String key) {
        return context.getSharedPreferences("longbow", Context.MODE_PRIVATE).getString(key, "");
    }
}
