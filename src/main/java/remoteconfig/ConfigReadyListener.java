/*
 * Wraps an action as a ready listener. When notified, it runs the action and then removes itself
 * from the manager's listener list.
 */
package remoteconfig;

import java.util.concurrent.CopyOnWriteArrayList;

public final class ConfigReadyListener
        implements ConfigListener {
    public final RemoteConfig manager;
    public final Runnable action;

    public ConfigReadyListener(RemoteConfig manager,
                        Runnable action) {
        this.manager = manager;
        this.action = action;
    }


    @Override
    public final void onConfigReady() {
        RemoteConfig self = this.manager;
        RemoteConfig.log("whenFetchedAndReady onRemoteConfigReady");
        try {
            // If the action throws, the removal below is skipped and this listener stays
            // registered. A CopyOnWriteArrayList allows removal while the list is being iterated.
            this.action.run();
            ((CopyOnWriteArrayList) self.listeners).remove(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
