/*
 * Counts long presses on a hidden trigger and, from the fifth press on, vibrates, reveals a hidden
 * view and logs an analytics event. Mode 0 works on the About screen's hidden section, and any
 * other mode on the migration screen's hidden button. Each fragment keeps its own counter, so
 * presses on one screen do not count toward the other.
 */
package app.debug;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.melvovio.analytics.AnalyticsManager;
import app.migration.MigrationFragmentState;
import app.util2.DeviceUtils;
import app.migration.MigrationView;

public final class LongClickRevealListener implements View.OnLongClickListener {
    public final int mode;
    public final Fragment fragment;

    public LongClickRevealListener(Fragment fragment, int i) {
        this.mode = i;
        this.fragment = fragment;
    }

    @Override
    public final boolean onLongClick(View view) {
        switch (this.mode) {
            case 0:
                AboutFragment aboutFragment = (AboutFragment) this.fragment;
                // The counter is not reset here. Presses one to four do nothing visible, and every
                // press from the fifth on repeats the vibration and the event.
                int i = ++aboutFragment.hiddenTapCount;
                if (i >= 5) {
                    DeviceUtils.vibrateShort(aboutFragment.getActivity());
                    aboutFragment.hiddenSection.setVisibility(View.VISIBLE);
                    AnalyticsManager.getInstance().logEvent("AboutHiddenSectionShown");
                    return true;
                }
                // Returning true consumes the long press even below the threshold, so no click
                // follows it.
                return true;
            default:
                MigrationFragmentState migrationFragmentState = (MigrationFragmentState) this.fragment;
                int i4 = ++migrationFragmentState.hiddenTapCount;
                if (i4 >= 5) {
                    DeviceUtils.vibrateShort(migrationFragmentState.getActivity());
                    MigrationView migrationView = migrationFragmentState.getBinding();
                    // The binding may be null, for example when the view is gone; then only the
                    // vibration and the event happen.
                    if (migrationView != null) {
                        migrationView.hiddenButton.setVisibility(View.VISIBLE);
                    }
                    AnalyticsManager.getInstance().logEvent("Migration_Hidden_Button_Enabled");
                    return true;
                }
                return true;
        }
    }
}
