package s1;

import com.google.firebase.FirebaseApp;

/** Stands for the Firebase app holder: h() = the app-wide automatic data collection default. */
public final class g_2 {
    private static final g_2 INSTANCE = new g_2();

    public static g_2 c() {
        return INSTANCE;
    }

    public boolean h() {
        return FirebaseApp.getInstance().isDataCollectionDefaultEnabled();
    }

    /** The app's component of the given type (FirebaseApp.get). */
    public <T> T b(Class<T> type) {
        return FirebaseApp.getInstance().get(type);
    }
}
