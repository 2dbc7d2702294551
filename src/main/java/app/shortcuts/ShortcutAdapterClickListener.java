/*
 * Routes clicks on shortcut list rows to the fragment held by the adapter. Action 0 hands HOME and
 * action 1 hands WORK to onShortcutClicked. Any other action logs an add event with the current
 * edit mode and opens the shortcut search for a new entry.
 */
package app.shortcuts;

import android.os.Bundle;
import android.view.View;

import com.melvovio.analytics.AnalyticsManager;

import navigation.AppHolder;

public final class ShortcutAdapterClickListener
   implements View.OnClickListener {
   public final int action;
   public final ShortcutAdapter adapter;

   public ShortcutAdapterClickListener(ShortcutAdapter adapter, int action) {
      this.action = action;
      this.adapter = adapter;
   }

   @Override
   public final void onClick(View view) {
      switch(this.action) {
         case 0: {
            SearchType type = SearchType.HOME;
            adapter.ysf.onShortcutClicked(type);
            return;
         }
         case 1: {
            SearchType type = SearchType.WORK;
            this.adapter.ysf.onShortcutClicked(type);
            return;
         }
         default: {
            ShortcutsFragment fragment = adapter.ysf;
            Bundle bundle = new Bundle();
            // The edit mode value is unboxed directly, so it must already hold a Boolean when an
            // add row is clicked.
            bundle.putBoolean("is_editing", (boolean)fragment.shortcutsViewModel.getEditMode().getValue());
            AnalyticsManager.getInstance().logEvent("Shortcuts_Shortcuts_Add", bundle);
            Bundle bundle2 = new Bundle();
            // Unlike HOME and WORK, this goes straight to the search without passing through
            // onShortcutClicked, so edit mode does not change the outcome.
            bundle2.putSerializable("ARG_searchType", SearchType.SHORTCUT);
            AppHolder.instance.navigator.openShortcutSearch(bundle2);
        }
      }
   }
}
