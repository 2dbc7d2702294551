/*
 * Toggle-group listener that only writes a log line on each check change and touches no state.
 */
package app.journey;

import com.google.android.material.button.MaterialButtonToggleGroup;
import logging.AppLog;

public final class SimpleChangeListener implements MaterialButtonToggleGroup.OnButtonCheckedListener {
    @Override
    public final void onButtonChecked(MaterialButtonToggleGroup group, int checkedId, boolean isChecked) {
        AppLog.info("Z", "changed");
    }
}
