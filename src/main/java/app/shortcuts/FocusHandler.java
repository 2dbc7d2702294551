/*
 * Listens for focus on a view and asks the input method manager to show the keyboard for it each
 * time focus arrives.
 */
package app.shortcuts;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Opens the soft keyboard when the shortcut search field takes focus.
 */
public final class FocusHandler implements View.OnFocusChangeListener {
    public final BackPressFragment fragment;
    public final int kind;

    public FocusHandler(BackPressFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        // Losing focus does nothing, so the keyboard is never hidden here.
        if (hasFocus) {
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                // SHOW_IMPLICIT marks the request as not coming directly from the user, so the
                // system may decline to show the keyboard.
                imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }
}
