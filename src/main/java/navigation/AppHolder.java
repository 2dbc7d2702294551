package navigation;

import com.melvovio.isubway.app.MainNavigator;

import java.util.ArrayList;

/**
 * Holds the home screen's navigator for the rest of the app. HomeActivity sets instance when it
 * makes its navigator, then runs and clears the tasks queued before that.
 */
public final class AppHolder {
    public static AppHolder instance;
    public static final ArrayList<Runnable> pendingTasks = new ArrayList<>();

    public final MainNavigator navigator;

    public AppHolder(MainNavigator navigator) {
        this.navigator = navigator;
    }
}
