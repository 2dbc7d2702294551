package navigation;

import com.melvovio.isubway.app.MainNavigator;

import java.util.ArrayList;

/**
 * Holds the app-wide MainNavigator that HomeActivity creates. Tasks queued before it exists are run
 * once by HomeActivity against the new instance.
 */
public final class AppHolder {
    public static AppHolder instance;
    public static final ArrayList<Runnable> pendingTasks = new ArrayList<>();

    public final MainNavigator navigator;

    public AppHolder(MainNavigator navigator) {
        this.navigator = navigator;
    }
}
