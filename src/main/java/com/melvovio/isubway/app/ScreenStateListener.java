/*
 * Runs one retry of the activity's loadMap, and skips it when the activity is already destroyed.
 */
package com.melvovio.isubway.app;

/** Registered with the screen receiver when loading the map failed: tries loadMap again once the screen is on. */
public final class ScreenStateListener implements Runnable {
    public final HomeActivity activity;

    public ScreenStateListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.isDestroyed()) activity.loadMap();
    }
}
