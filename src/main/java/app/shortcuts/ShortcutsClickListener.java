/*
 * Handles the shortcuts screen's buttons by action. 0 toggles edit mode, 1 closes the drawer
 * through onExitClicked, and any other value shows the upsell with the selected tab and zoom
 * index. Toggling edit mode fires the edit-mode observer that ShortcutsFragment registers, and
 * that observer restyles the screen.
 */
package app.shortcuts;

import android.os.Bundle;
import android.view.View;

import com.melvovio.analytics.AnalyticsManager;

import app.migration.AdManagerHolder;

public final class ShortcutsClickListener
   implements View.OnClickListener {

   public final int action;
   public final ShortcutsFragment fragment;

   public ShortcutsClickListener(ShortcutsFragment fragment, int action) {
      this.action = action;
      this.fragment = fragment;
   }

   @Override
   public final void onClick(View view) {
      switch (this.action) {
         // edit button
         case 0: {
            // Leaving edit mode logs how long it lasted, using editStartTime, which the edit-mode
            // observer stamps on entry; a zero start omits time_spent. Example: entering at 10,000
            // ms and leaving at 73,500 ms logs 63 seconds after integer division.
            if ((Boolean) fragment.shortcutsViewModel.getEditMode().getValue()) {
               long startTime = fragment.shortcutsViewModel.editStartTime;
               Bundle bundle = new Bundle();
               if (startTime != 0L) {
                  bundle.putLong("time_spent", (System.currentTimeMillis() - startTime) / 1000L);
               }
               AnalyticsManager.getInstance().logEvent("Shortcuts_Shortcuts_Edit_Done", bundle);
            } else {
               AnalyticsManager.getInstance().logEvent("Shortcuts_Shortcuts_Edit");
            }
            // The new value is the negation of the current one, so the analytics above must read
            // the old value before this write.
            fragment.shortcutsViewModel.getEditMode().setValue(!(boolean)((Boolean)fragment.shortcutsViewModel.getEditMode().getValue()));
            return;
         }
         // exit button
         case 1: {
            fragment.onExitClicked();
            return;
         }
         default: {
            AdManagerHolder adSettings = AdManagerHolder.getLazyInstance();
            // Both LiveData values are unboxed to int, so the selected tab and zoom index must be
            // non-null when this button is pressed.
            adSettings.showUpsell(fragment.getActivity(), (Integer)fragment.mainViewModel.getSelectedTab().getValue(), (Integer)fragment.mainViewModel.getZoomIndex().getValue(), "toast");
            return;
         }
      }
   }
}
