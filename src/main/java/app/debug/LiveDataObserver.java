/*
 * Turns LiveData updates that carry an Integer into layout changes on several screens, chosen by
 * mode. These changes cover the About inset, the onboarding progress container height, bottom
 * margins in two onboarding observers, onboarding margins, the step-by-step peek height and a top
 * margin in the onboarding layout helper. The target is cast per mode, so the mode and the
 * target's type must match when the observer is built.
 */
package app.debug;

import android.os.Build;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.lifecycle.Observer;

import com.melvovio.isubway.R;
import com.melvovio.isubway.onboarding.OnboardingActivity;

import app.journey.StepByStepFragment;
import app.shortcuts.OnboardingLayoutHelper;
import app.onboarding.OnboardingStepObserver;
import app.onboarding.OnboardingProgressObserver;
import app.onboarding.OnboardingStateObserver;

public final class LiveDataObserver implements Observer {
    public final int mode;
    public final Object target;

    public LiveDataObserver(Object obj, int i) {
        this.mode = i;
        this.target = obj;
    }

    @Override
    public final void onChanged(Object obj) {
        Object obj2 = this.target;
        // The cast runs for every mode, so each observed LiveData must emit an Integer or null.
        Integer value = (Integer) obj;
        switch(this.mode) {
            case 0:
                ((AboutFragment) obj2).applyTopInset();
                return;
            case 1:
                // Unboxing happens outside the try, so a null value throws here instead of being
                // caught.
                int intValue = value;
                OnboardingActivity activity = (OnboardingActivity) obj2;
                // Any failure, such as a missing view or layout params that are not RelativeLayout
                // params, is printed and swallowed.
                try {
                    // Only on Xiaomi devices is the container shown and its height set to the
                    // emitted value in pixels; on other devices it is hidden.
                    if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
                        activity.findViewById(R.id.onboarding_progress_container).setVisibility(View.VISIBLE);
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) activity.findViewById(R.id.onboarding_progress_container).getLayoutParams();
                        layoutParams.height = intValue;
                        activity.findViewById(R.id.onboarding_progress_container).setLayoutParams(layoutParams);
                    } else {
                        activity.findViewById(R.id.onboarding_progress_container).setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            case 2:
                ((OnboardingStepObserver) obj2).updateBottomMargin();
                return;
            case 3:
                ((OnboardingProgressObserver) obj2).updateBottomMargin();
                return;
            case 4:
                ((OnboardingStateObserver) obj2).updateMargins();
                return;
            case 5:
                ((StepByStepFragment) obj2).updatePeekHeight();
                return;
            default:
                OnboardingLayoutHelper onboardingLayoutHelper = (OnboardingLayoutHelper) obj2;
                LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) onboardingLayoutHelper.container.getLayoutParams();
                // The top margin is the emitted value plus a dimension resource, so 48 plus a
                // 16-pixel dimension gives 64. Start and end margins are kept and the bottom
                // margin is set to zero.
                layoutParams2.setMargins(layoutParams2.getMarginStart(), value + onboardingLayoutHelper.getResources().getDimensionPixelSize(2131166078), layoutParams2.getMarginEnd(), 0);
                onboardingLayoutHelper.container.setLayoutParams(layoutParams2);
                return;
        }
    }
}
