/*
 * Static access point to the home screen. instance gives its navigator and controller, and
 * pendingTasks buffers work queued before instance exists.
 */
package navigation;

import com.melvovio.isubway.app.MainNavigator;

import java.util.ArrayList;

/**
 * Holds the home screen's navigator for the rest of the app. HomeActivity sets instance when it
 * makes its navigator, then runs and clears the tasks queued before that.
 */
public final class AppHolder {
    public static AppHolder instance;
    /**
     * Lives for the whole process; it is a plain ArrayList with no locking of its own.
     */
    public static final ArrayList<Runnable> pendingTasks = new ArrayList<>();

    public final MainNavigator navigator;

    public AppHolder(MainNavigator navigator) {
        this.navigator = navigator;
    }

    /**
     * The part of the home screen that MainTaskRunner kinds 15 and 16 switch off (deactivate, then
     * disable) and on (activate, then enable); null until one is registered, which those kinds
     * catch and print.
     */
    public Switchable controller;

    /**
     * Implemented by the home screen part that is registered as controller.
     */
    public interface Switchable {
        void setActive(boolean active);

        void setEnabled(boolean enabled);
    }
}
