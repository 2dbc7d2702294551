/*
 * Builds the location onboarding screen, following the same steps as the notification screen. It
 * inflates the layout, pulses the title and animates the image. It passes a multiple-permission
 * request launcher to a ClickHandler on the button and logs the Welcome_Location event. The bottom
 * row's margin follows the content inset from the activity-scoped OnboardingViewModel.
 */
package app.onboarding;

import app.dispatch2.ClickHandler;

import app.debug.LiveDataObserver;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.button.MaterialButton;
import com.melvovio.analytics.AnalyticsManager;
import com.melvovio.isubway.R;

import app.async.ActivityInsetsListener;
import app.util2.DeviceUtils;

public class OnboardingStepObserver extends Fragment {

    public static final int DEFAULT_VALUE = 0;
    public LinearLayout bottomLayout;
    public View imageView;

    public OnboardingViewModel viewModel;

    /**
     * The margin is the content inset plus the _15sdp pixel size: an inset of 0 and a 40 px
     * dimension give 40. The row must sit in a FrameLayout for this cast to hold.
     */
    public final void updateBottomMargin() {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) this.bottomLayout.getLayoutParams();
        params.bottomMargin = ((Integer) this.viewModel.getContentInset().getValue()).intValue() + getResources().getDimensionPixelSize(R.dimen._15sdp);
        this.bottomLayout.setLayoutParams(params);
    }


    /** LiveDataObserver kind 2: the content inset changed. */
    public final void applyTopInset() {
        updateBottomMargin();
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View rootView = layoutInflater.inflate(R.layout.kr_onboarding_location, viewGroup, false);
        this.bottomLayout = rootView.findViewById(R.id.bottomLayout);
        View textView = rootView.findViewById(R.id.textViewTitle);
        DeviceUtils.pulseView(textView);

        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.ken_burns_animation);
        View findViewById = rootView.findViewById(R.id.imageView);
        this.imageView = findViewById;
        findViewById.setAnimation(animation);
        this.imageView.animate();
        MaterialButton materialButton = rootView.findViewById(R.id.button);
        this.viewModel = new ViewModelProvider(getActivity()).get(OnboardingViewModel.class);
        // Observing with the view lifecycle owner delivers the current inset once the view starts,
        // and again on every change until the view is destroyed.
        this.viewModel.getContentInset().observe(getViewLifecycleOwner(), new LiveDataObserver(this, 2));
        // Must be registered before the fragment starts. ActivityInsetsListener of kind 6 gets the
        // results, and ClickHandler of kind 3 holds the launcher.
        ActivityResultLauncher<String[]> onLocationResult = registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(),
                new ActivityInsetsListener(this, 6));
        materialButton.setOnClickListener(new ClickHandler(3, this, onLocationResult));
        updateBottomMargin();
        AnalyticsManager.getInstance().logEvent("Welcome_Location");
        return rootView;
    }
}
