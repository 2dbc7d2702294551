package app.dispatch2;

import androidx.fragment.app.FragmentActivity;

import interstitial.InterstitialManager;

/**
 * A posted call picked by kind: 10 polls InterstitialManager.waitForLoadingAndShow again. Kinds 11
 * (MenuClickListener's help dialog) and 13 (BillingManager's acknowledgement) are their callers'.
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
        }
    }
}
