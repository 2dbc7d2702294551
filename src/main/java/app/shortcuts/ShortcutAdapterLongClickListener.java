/*
 * Clears the home or work shortcut on a long press through the fragment's onClearShortcut; action
 * 0 means HOME and every other value means WORK. Returning true marks the long press as consumed,
 * so the view does not go on to perform its click.
 */
package app.shortcuts;

import android.view.View;

public final class ShortcutAdapterLongClickListener
   implements View.OnLongClickListener {

   public final int action;
   public final ShortcutAdapter adapter;

   public ShortcutAdapterLongClickListener(ShortcutAdapter adapter, int action) {
      this.action = action;
      this.adapter = adapter;
   }

   @Override
   public final boolean onLongClick(View view) {
      switch(this.action) {
         case 0: {
            SearchType type = SearchType.HOME;
            ShortcutsFragment shortcutsFragment = adapter.ysf;
            shortcutsFragment.onClearShortcut(type);
            return true;
         }
         default: {
            SearchType type = SearchType.WORK;
            ShortcutsFragment shortcutsFragment = adapter.ysf;
            shortcutsFragment.onClearShortcut(type);
            return true;
         }
      }

   }
}
