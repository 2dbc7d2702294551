// Stand-in for the Firebase sessions SDK's settings cache (its internals are minified and not
// served): it writes one settings value into a preferences DataStore through PreferenceUpdater and
// keeps the preferences last written.
package config2;

import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.core.MutablePreferences;
import androidx.datastore.preferences.core.Preferences;
import androidx.datastore.preferences.core.PreferencesKt;

import kotlin.coroutines.Continuation;

public class PreferenceEditor {
    public final DataStore<Preferences> dataStore;
    public volatile Preferences preferences;

    public PreferenceEditor(DataStore<Preferences> dataStore) {
        this.dataStore = dataStore;
    }

    public Object update(Preferences.Key key, Object value, Continuation continuation) {
        return PreferencesKt.edit(dataStore, new PreferenceUpdater(value, key, this, null), continuation);
    }

    public static void applyPreferences(PreferenceEditor editor, MutablePreferences preferences) {
        editor.preferences = preferences;
    }
}
