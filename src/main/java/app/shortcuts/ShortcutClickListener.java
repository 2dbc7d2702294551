/*
 * Handles taps on a shortcut row, with the action code chosen by ShortcutAdapter: 0 for the remove
 * button and any other value for the card. A removal updates the stored shortcuts, then the
 * ViewModel LiveData, then the fragment's adapter list. A card tap either opens the shortcut
 * search to edit the shortcut or hands it to the fragment to open.
 */
package app.shortcuts;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import navigation.AppHolder;
import logging.AppLog;
import com.melvovio.analytics.AnalyticsManager;

import java.util.ArrayList;
import java.util.HashMap;

public final class ShortcutClickListener implements View.OnClickListener {
    public final int action;
    public final ShortcutAdapter adapter;
    public final Shortcut shortcut;

    public ShortcutClickListener(ShortcutAdapter shortcutAdapter, Shortcut shortcut, int i) {
        this.action = i;
        this.adapter = shortcutAdapter;
        this.shortcut = shortcut;
    }

    @Override
    public final void onClick(View v) {
        Shortcut shortcut = this.shortcut;
        ShortcutAdapter shortcutAdapter = this.adapter;
        switch (this.action) {
            case 0: {
                ShortcutsFragment fragment = shortcutAdapter.ysf;
                // Removal needs a Context to load and save, so a fragment without one ignores the
                // tap.
                if (fragment.getContext() != null) {
                    ShortcutsViewModel vm = fragment.shortcutsViewModel;
                    Context context = fragment.getContext();
                    // The map is reloaded through ShortcutsViewModel.load instead of being taken
                    // from the LiveData. Removing by id, then posting and saving the same map,
                    // keeps the observed value and the saved copy in step.
                    HashMap<String, Shortcut> shortcutMap = ShortcutsViewModel.load(context);
                    String key = shortcut.id;
                    shortcutMap.remove(key);
                    vm.getShortcuts(context).postValue(shortcutMap);
                    ShortcutsViewModel.save(context, shortcutMap);
                    ShortcutAdapter listAdapter = fragment.shortcutAdapter;
                    // index stays 0 when no match is found; position 0 holds the leading spacer
                    // rather than a Shortcut, so index > 0 means the shortcut was found.
                    int index = 0;
                    ArrayList<ListItem> items;
                    int i = 0;
                    while (true) {
                        items = listAdapter.items;
                        if (i >= items.size()) {
                            break;
                        }
                        ListItem item = items.get(i);
                        if (item instanceof Shortcut && ((Shortcut) item).id.equals(key)) {
                            index = i;
                            break;
                        }
                        i++;
                    }
                    if (index > 0) {
                        items.remove(index);
                        // notifyItemRemoved updates only the removed row instead of rebinding the
                        // whole list.
                        listAdapter.notifyItemRemoved(index);
                    }
                    AnalyticsManager.getInstance().logEvent("Shortcuts_Shortcuts_Edit_Shortcut_Remove");
                    return;
                }
                return;
            }
            default: {
                ShortcutsFragment shortcutsFragment = shortcutAdapter.ysf;
                AppLog.debug("o", "onClickedShortcuts [" + shortcut + "]");
                // In edit mode the tap opens the shortcut search, passing the SHORTCUT type and
                // this shortcut's id as the existing cluster.
                if (((Boolean) shortcutsFragment.shortcutsViewModel.getEditMode().getValue()).booleanValue()) {
                    AnalyticsManager.getInstance().logEvent("Shortcuts_Shortcuts_Edit_Shortcut");
                    Bundle args = new Bundle();
                    args.putSerializable("ARG_searchType", SearchType.SHORTCUT);
                    args.putString("ARG_existingCluster", shortcut.id);
                    AppHolder.instance.navigator.openShortcutSearch(args);
                    return;
                }
                AnalyticsManager.getInstance().logEvent("Shortcuts_Shortcuts_Shortcut");
                shortcutsFragment.openOrPromptStation(shortcut);
                return;
            }
        }
    }
}
