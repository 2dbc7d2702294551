package app.onboarding;

import androidx.activity.OnBackPressedCallback;

// Consumes back presses without doing anything while enabled.
public final class IgnoreBackCallback extends OnBackPressedCallback {
    /**
     * flag is the initial enabled state; while enabled, every back press is swallowed.
     */
    public IgnoreBackCallback(boolean flag) {
        super(flag);
    }

    @Override
    public final void handleOnBackPressed() {
    }
}
