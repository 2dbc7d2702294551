/*
 * Runnable that shows one of two full-screen promotions over an activity, chosen by actionType: 0
 * goes through AdLauncher tagged "DeepLink", and any other value goes through InAppMessageLauncher
 * tagged "IAM". Both paths size the content from the screen width and height held in the
 * activity's StateViewModel. Either path prints and swallows any exception, so a failure leaves
 * the screen unchanged.
 */
package com.melvovio.isubway.app;

import androidx.appcompat.app.AppCompatActivity;

import com.melvovio.isubway.advertising.AdLauncher;

import com.melvovio.isubway.advertising.AdLauncher;
import iam.InAppMessageLauncher;
import inappmodel.InAppSession;
import inappstate.InAppState;
import app.galsatro.ClickListener;
import app.viewmodel.StateViewModel;

public final class AdLaunchTask implements Runnable {
    public final int actionType;
    public final ClickListener presenter;
    public final AppCompatActivity activity;

    public AdLaunchTask(ClickListener presenter, AppCompatActivity activity, int actionType) {
        this.actionType = actionType;
        this.presenter = presenter;
        this.activity = activity;
    }

    /** The activity's state view model (the bar heights the upsell is laid out with). */
    private StateViewModel stateViewModel() {
        // ViewModelProvider returns the same instance for the same activity on every call, so the
        // width and height lookups read one view model.
        return new androidx.lifecycle.ViewModelProvider(activity).get(StateViewModel.class);
    }

    @Override
    public void run() {
        ClickListener presenter = this.presenter;
        AppCompatActivity activity = this.activity;
        int actionType = this.actionType;
        switch (actionType) {
            case 0:
                try {
                    AdLauncher.show(activity, 3, null);
                    AdLauncher.getInstance();
                    // Unboxing a null LiveData value throws here and the catch below absorbs it,
                    // so the sized launch is skipped until the view model holds screen dimensions.
                    int width = (Integer) stateViewModel().getScreenWidth().getValue();
                    int height = (Integer) stateViewModel().getScreenHeight().getValue();
                    AdLauncher.show(activity, width, height, "DeepLink");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            default:
                try {
                    InAppSession session = InAppState.current;
                    InAppMessageLauncher.getInstance()
                            .show(activity, (Integer) stateViewModel().getScreenWidth().getValue(),
                            (Integer) stateViewModel().getScreenHeight().getValue(), "IAM");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
        }
    }
}
