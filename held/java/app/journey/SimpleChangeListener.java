package app.journey;

import app.events.ChangeListener;
import logging.AppLog;

/**
 * Only logs the change.
 */
public final class SimpleChangeListener implements ChangeListener {
    @Override
    public final void onChanged() {
        AppLog.info("Z", "changed");
    }
}
