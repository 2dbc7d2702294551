/*
 * Handles three kinds of debug-menu button, chosen by the mode given at construction. Mode 0 opens
 * the upsell screen, mode 1 opens the app or its store page, and any other mode toggles the
 * raw-data view.
 */
package app.debug;

import android.content.Context;
import android.view.View;

import app.migration.AdManagerHolder;

public final class DebugActionsClickListener implements View.OnClickListener {
    public final int mode;
    public final DebugMenuFragment fragment;

    public DebugActionsClickListener(DebugMenuFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                this.fragment.getClass();
                // Casts the selected tab and slider LiveData values to Integer and passes "debug"
                // as the source.
                AdManagerHolder.getLazyInstance().showUpsell(this.fragment.getActivity(), (Integer) this.fragment.mapViewModel.getSelectedTab().getValue(), (Integer) this.fragment.mapViewModel.getSliderValue().getValue(), "debug");
                return;
            case 1:
                this.fragment.getClass();
                AdManagerHolder adManager = AdManagerHolder.getLazyInstance();
                Context context = this.fragment.getContext();
                adManager.getClass();
                AdManagerHolder.Companion.openAppOrStore(context);
                return;
            default:
                // Flipping the flag changes nothing on screen by itself; populateDebugMenu
                // rebuilds the menu using the new value.
                this.fragment.showRawData = !this.fragment.showRawData;
                this.fragment.populateDebugMenu();
                return;
        }
    }
}
