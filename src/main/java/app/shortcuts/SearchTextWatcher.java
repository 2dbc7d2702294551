/*
 * Reruns the fragment's filter after each edit of the search text.
 */
package app.shortcuts;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Refilters the shortcut search results whenever the search text changes.
 */
public final class SearchTextWatcher implements TextWatcher {
    public final BackPressFragment fragment;
    public final int kind;

    public SearchTextWatcher(BackPressFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // Runs only once an edit has been applied, so the field already holds the new text. It
        // runs for every change, including one that clears the field.
        fragment.applyFilter();
    }
}
