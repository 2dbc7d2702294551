/*
 * One observer class serves five LiveData sources of the shortcuts fragment and picks its reaction
 * by kind. Kinds 0 and 1 rebuild the shortcut list when the saved shortcuts or the routing graph
 * change. Kind 2 restyles the edit button, slides the maps row away or back, and refreshes the
 * shortcut rows. Kind 3 turns a search request into a delayed search unless editing. Any other
 * kind, registered for the zoom level, rereads the saved shortcuts from storage and reposts the
 * maps task.
 */
package app.shortcuts;

import android.content.Context;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.melvovio.isubway.R;

import app.async.TaskRunner;
import logging.AppLog;
import remoteconfig.RemoteConfig;
import scheduling.DelayedTask;
import app.theme.ThemeColors;
import routing.RoutingGraph;

import java.util.ArrayList;
import java.util.HashMap;

public final class ShortcutsObserver implements Observer {
   public final int kind;
   public final ShortcutsFragment fragment;

   public ShortcutsObserver(ShortcutsFragment fragment, int kind) {
      this.kind = kind;
      this.fragment = fragment;
   }

   @Override
   public final void onChanged(Object object) {
      ShortcutsFragment fragment = this.fragment;
      switch(this.kind) {
         case 0: {
            // The new value is only cast, and the list is rebuilt by loadShortcuts.
            HashMap maps = (HashMap)object;
            fragment.shortcutAdapter.loadShortcuts(fragment.getContext());
            return;
         }
         case 1: {
            RoutingGraph routingGraph = (RoutingGraph)object;
            fragment.shortcutAdapter.loadShortcuts(fragment.getContext());
            return;
         }
         case 2: {
            Boolean val = (Boolean)object;
            Context context = fragment.getContext();
            if (context != null) {
               // val is unboxed, so a null edit mode value would throw here. Entering edit mode
               // stamps editStartTime, which ShortcutsClickListener reads to log the time spent
               // when editing ends.
               if (val) {
                  ShortcutsViewModel vm = fragment.shortcutsViewModel;
                  vm.editStartTime = System.currentTimeMillis();
                  fragment.backText.setText((CharSequence)fragment.getString(R.string.close_shortcuts_button));
                  fragment.backText.setTextColor(ThemeColors.resolveColor(fragment.getContext(), R.attr.teal, -16777216));
                  fragment.backText.setBackground(ContextCompat.getDrawable(fragment.getContext(), R.drawable.touch_rounded_button_flag));
               } else {
                  fragment.backText.setText((CharSequence)fragment.getString(R.string.edit_shortcuts_button));
                  fragment.backText.setTextColor(ThemeColors.resolveColor(fragment.getContext(), R.attr.colorAccent, -16777216));
                  TypedValue res = new TypedValue();
                  // Outside edit mode, the theme's borderless selectable background replaces the
                  // rounded drawable set when editing.
                  fragment.getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, res, true);
                  fragment.backText.setBackgroundResource(res.resourceId);
               }

               fragment.emptyText.setText((CharSequence)fragment.getContext().getString(R.string.empty_home_search));
               Boolean isEdit = (Boolean)fragment.shortcutsViewModel.getEditMode().getValue();
               fragment.emptyText.setText((CharSequence)fragment.getContext().getString(R.string.empty_home_search));
               // The maps row animates only when it has items, over the platform's medium
               // animation time. Leaving edit mode makes it visible and slides it back to 0.
               // Entering edit mode slides it down by its own height, and
               // VisibilityAnimatorListener sets the final visibility (8 is GONE, 0 is VISIBLE)
               // when the animation ends.
               if (fragment.mapAdapter.items.size() > 0) {
                  AppLog.log("o", "animateOfficialMaps away?[" + isEdit + "]");
                  if (isEdit) {
                     fragment.mapContainer.setVisibility(8);
                     fragment.mapContainer.animate().translationY((float)fragment.mapContainer.getHeight())
                             .setDuration((long)fragment.getContext().getResources().getInteger(android.R.integer.config_mediumAnimTime))
                             .setListener(new VisibilityAnimatorListener(fragment, 0));
                  } else {
                     fragment.mapContainer.setVisibility(0);
                     fragment.mapContainer.animate().translationY(0.0F)
                             .setDuration((long)fragment.getContext().getResources().getInteger(android.R.integer.config_mediumAnimTime))
                             .setListener(new VisibilityAnimatorListener(fragment, 1));
                  }
               }

               ShortcutAdapter adapter = fragment.shortcutAdapter;
               ArrayList items = adapter.items;
               if (items.size() > 0) {
                  // Rows from position 0 are refreshed so they redraw for the new mode. The count
                  // passed is the size minus 1, for example 2 rows for a list of 3.
                  adapter.notifyItemRangeChanged(0, items.size() - 1);
               }

            }
            return;
         }
         case 3: {
            SearchType searchType = (SearchType)object;
            // Search requests during edit mode are dropped. Otherwise the search opens after 500
            // ms through the fragment's runDelayed kind 1.
            if (!(Boolean)fragment.shortcutsViewModel.getEditMode().getValue()) {
               fragment.handler.postDelayed(new DelayedTask(1, fragment, searchType), 500L);
            }
            return;
         }
         default: {
            // The zoom value is ignored. The shortcut map is reread from storage and posted rather
            // than set, so observers get it on a later main-thread pass; home, work and the maps
            // task are then reloaded.
            Boolean value = (Boolean)object;
            ShortcutsViewModel vm = fragment.shortcutsViewModel;
            Context context = fragment.getContext();
            HashMap maps = ShortcutsViewModel.load(context);
            MutableLiveData ld = vm.getShortcuts(context);
            ld.postValue(maps);
            vm.loadHomeShortcut(context);
            vm.loadWorkShortcut(context);
            MapAdapter adapter = fragment.mapAdapter;
            RemoteConfig.getInstance().post(new TaskRunner(adapter, 7));
         }
      }
   }
}
