/*
 * Copies the shortcuts held by the activity's ShortcutsViewModel into a caller's map.
 */
package app.callbacks;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import app.shortcuts.ShortcutsViewModel;

import java.util.HashMap;

/** Fills a map with the user's shortcuts as stored (the shortcuts refresh HomeActivityObserver posts). */
public final class CallbackHolder {
    private CallbackHolder() {
    }

    public static void populate(FragmentActivity activity, HashMap map) {
        HashMap shortcuts = new ViewModelProvider(activity).get(ShortcutsViewModel.class).getShortcuts(activity).getValue();
        // With no value loaded yet, the map is left as it was; keys already in the map are
        // overwritten by the stored shortcuts.
        if (shortcuts != null) {
            map.putAll(shortcuts);
        }
    }
}
