/*
 * Forwards system back presses to HomeActivity.handleBack while the callback is enabled.
 */
package com.melvovio.isubway.app;

import androidx.activity.OnBackPressedCallback;

public final class HomeBackCallback extends OnBackPressedCallback {
    public final HomeActivity activity;

    public HomeBackCallback(HomeActivity homeActivity) {
        // Starts disabled, so back presses go to other handlers until setEnabled(true) is called.
        super(false);
        this.activity = homeActivity;
    }

    @Override // androidx.activity.OnBackPressedCallback
    public final void handleOnBackPressed() {
        this.activity.handleBack();
    }
}
