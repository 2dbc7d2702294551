/*
 * Sets the search hint and asks for the soft keyboard when the search field gains focus, and
 * empties the hint when it loses focus.
 */
package com.melvovio.isubway.app;

import com.melvovio.isubway.R;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class SearchFocusListener implements View.OnFocusChangeListener {
    public final HomeActivity activity;

    public SearchFocusListener(HomeActivity homeActivity) {
        this.activity = homeActivity;
    }

    @Override // android.view.View.OnFocusChangeListener
    public final void onFocusChange(View view, boolean z) {
        HomeActivity homeActivity = this.activity;
        if (z) {
            homeActivity.searchField.setHint(homeActivity.getString(R.string.app_search_field_hint));
            // "input_method" is the input method service name; when the lookup returns null, the
            // hint is still set but no keyboard is requested.
            InputMethodManager inputMethodManager = (InputMethodManager) homeActivity.getSystemService("input_method");
            if (inputMethodManager != null) {
                // Flags 0 requests the keyboard with no extra options, on the activity's search
                // field rather than on the view passed in.
                inputMethodManager.showSoftInput(homeActivity.searchField, 0);
                return;
            }
            return;
        }
        homeActivity.searchField.setHint("");
    }
}
