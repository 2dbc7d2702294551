/*
 * Forwards the full text of the search field to the home activity's view model after every edit;
 * the before and during callbacks do nothing. The kind value is stored but not read here.
 */
package home;

import android.text.Editable;
import android.text.TextWatcher;

import com.melvovio.isubway.app.HomeActivity;

/**
 * The home search field's watcher: each change becomes the search query that SearchFragment
 * observes on the activity's StateViewModel (getSelectedItem).
 */
public final class SearchTextWatcher implements TextWatcher {
    public final HomeActivity activity;
    public final int kind;

    public SearchTextWatcher(HomeActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // LiveData.setValue must run on the main thread, which TextWatcher callbacks from an
        // EditText do; each edit posts the whole current text, not only the part that changed.
        activity.stateViewModel.getSelectedItem().setValue(s.toString());
    }
}
