/*
 * Runs one of two deferred calls chosen by kind, casting target and arg to what that kind expects;
 * other kinds do nothing.
 */
package app.dispatch2;

import androidx.fragment.app.FragmentActivity;

import interstitial.InterstitialManager;

/**
 * A posted call picked by kind: 10 polls InterstitialManager.waitForLoadingAndShow again; 11 hands
 * MenuClickListener's help dialog task to the activity's main thread. Kind 13 (BillingManager's
 * acknowledgement) is its caller's.
 */
public final class GenericTask implements Runnable {
    public final int kind;
    public final Object target;
    public final Object arg;

    public GenericTask(int kind, Object target, Object arg) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 10:
                ((InterstitialManager) target).waitForLoadingAndShow((FragmentActivity) arg);
                return;
            case 11:
                ((FragmentActivity) target).runOnUiThread((Runnable) arg);
                return;
        }
    }
}
