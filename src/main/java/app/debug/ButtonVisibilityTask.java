/*
 * Runs one of two UI actions on an AboutFragment, chosen by the mode given at construction. Mode 0
 * adds the fragment to the main navigator's entry list. Any other mode logs the subscription state
 * and then sets the visibility of the manage-subscription and upgrade buttons from
 * SubscriptionManager.
 */
package app.debug;

import android.view.View;

import app.billing2.SubscriptionManager;
import logging.AppLog;
import navigation.AppHolder;

public final class ButtonVisibilityTask implements Runnable {
    public final int mode;
    public final AboutFragment fragment;

    public ButtonVisibilityTask(AboutFragment fragment, int i) {
        this.mode = i;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        AboutFragment aboutFragment = this.fragment;
        switch (this.mode) {
            case 0:
                // Registers the fragment with the main navigator
                AppHolder.instance.navigator.entries.add(aboutFragment);
                break;
            default:
                AppLog.log("n", "setSubscriptionButtonVisisbility premium[" + SubscriptionManager.getInstance().hasPurchases() + "] sub?[" + SubscriptionManager.getInstance().hasActiveSubscription() + "]");
                // Without purchases, the manage button is hidden and upgrade is shown. When
                // sequence is 0, the next check hides upgrade again, so both buttons end up gone.
                if (!SubscriptionManager.getInstance().hasPurchases()) {
                    aboutFragment.manageSubscriptionButton.setVisibility(View.GONE);
                    aboutFragment.upgradeButton.setVisibility(View.VISIBLE);
                    if (SubscriptionManager.sequence == 0) {
                        aboutFragment.upgradeButton.setVisibility(View.GONE);
                    }
                    break;
                } else {
                    // With purchases, upgrade is always hidden and manage is shown only while a
                    // subscription is active. For example, a past purchase with no active
                    // subscription leaves both buttons gone.
                    if (SubscriptionManager.getInstance().hasActiveSubscription()) {
                        aboutFragment.manageSubscriptionButton.setVisibility(View.VISIBLE);
                    } else {
                        aboutFragment.manageSubscriptionButton.setVisibility(View.GONE);
                    }
                    aboutFragment.upgradeButton.setVisibility(View.GONE);
                }
                break;
        }
    }
}
