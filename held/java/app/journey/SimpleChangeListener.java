package app.journey;

import app.events.ChangeListener;
import app.log.AppLog;

/**
 * Only logs the change.
 */
public final class SimpleChangeListener implements ChangeListener {
    @Override
    public final void onChanged() {
        AppLog.i("Z", "changed");
    }
}
