/*
 * Creates the default FirebaseApp only when the context has none yet, so repeated calls do
 * nothing.
 */
package startup;

import android.content.Context;

import com.google.firebase.FirebaseApp;

/** First step of the application start: the default FirebaseApp, which remote config and messaging read. */
public final class AppInitializer {
    private AppInitializer() {
    }

    public static void initialize(Context context) {
        if (FirebaseApp.getApps(context).isEmpty()) FirebaseApp.initializeApp(context);
    }
}
