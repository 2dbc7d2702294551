/*
 * Builds the privacy consent screen. It animates the top card and turns the two document names
 * inside the consent message into bold, accent-coloured PolicyLinkSpan links. It offsets the
 * bottom row and the top card by insets held in the shared OnboardingViewModel. After setup it
 * makes the privacy card visible. Unless SubscriptionManager's offset equals 3, it also registers
 * statusListener with SubscriptionManager and starts a RefreshCountDownTimer.
 */
package app.onboarding;

import app.dispatch.DispatchClickListener;

import interstitial.RefreshCountDownTimer;

import app.debug.LiveDataObserver;
import app.debug.HomeBillingCallback;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.card.MaterialCardView;
import com.melvovio.analytics.AnalyticsManager;
import com.melvovio.isubway.R;

import app.theme.ThemeColors;
import app.util2.DeviceUtils;
import app.billing2.SubscriptionManager;
import logging.AppLog;

public class OnboardingStateObserver extends Fragment {

    public static final int DEFAULT_VALUE = 0;

    public RefreshCountDownTimer timeoutCounter;

    public LinearLayout bottomLayout;
    public CardView topCardView;
    public MaterialCardView privacyCard;

    public OnboardingViewModel viewModel;

    /**
     * The bottom margin is the content inset plus the _15sdp dimension in pixels. The card's top
     * margin is the getBottomInset value alone. Both are read fresh on each call, so the method
     * can be rerun safely whenever an inset changes.
     */
    public final void updateMargins() {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) this.bottomLayout.getLayoutParams();
        params.bottomMargin = ((Integer) this.viewModel.getContentInset().getValue()).intValue() + getResources().getDimensionPixelSize(R.dimen._15sdp);
        this.bottomLayout.setLayoutParams(params);

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) this.topCardView.getLayoutParams();
        layoutParams.topMargin = ((Integer) this.viewModel.getBottomInset().getValue()).intValue();
        this.topCardView.setLayoutParams(layoutParams);
    }


    /** LiveDataObserver kind 4: the insets changed. */
    public final void applyTopInset() {
        updateMargins();
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View rootView = layoutInflater.inflate(R.layout.kr_onboarding_privacy, viewGroup, false);
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.ken_burns_animation);
        View findViewById = rootView.findViewById(R.id.imageView);
        this.topCardView = (CardView) findViewById;
        findViewById.setAnimation(animation);
        this.topCardView.animate();
        this.bottomLayout = rootView.findViewById(R.id.bottomLayout);
        this.viewModel = new ViewModelProvider(getActivity()).get(OnboardingViewModel.class);
        // Only the content inset LiveData is observed. Each emission reruns both margins, so the
        // top margin is refreshed along with it.
        this.viewModel.getContentInset().observe(getViewLifecycleOwner(), new LiveDataObserver(this, 4));
        this.privacyCard = rootView.findViewById(R.id.privacyCard);
        this.privacyCard.setOnClickListener(new DispatchClickListener(this, 13));
        TextView textView = rootView.findViewById(R.id.textViewDescription);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // A highlight colour of 0 is transparent, so tapping a link leaves no coloured box behind.
        textView.setHighlightColor(0);
        String terms = getString(R.string.terms_and_condition);
        String policy = getString(2131952086);
        String consentText = getString(R.string.consent_waring_message, terms, policy);

        // indexOf finds only the first occurrence. The formatted message must contain both names:
        // if one is missing, indexOf returns -1 and setSpan throws. Example: a name of length 5
        // found at index 9 gives the range 9 to 14.
        int indexOfTerms = consentText.indexOf(terms);
        int startIndexOfTerms = consentText.indexOf(terms);
        int endIndexOfTerms = startIndexOfTerms + terms.length();

        int indexOfPolicy = consentText.indexOf(policy);
        int startIndexOfPolicy = consentText.indexOf(policy);
        int endIndexOfPolicy = startIndexOfPolicy + policy.length();

        SpannableString consentSpannableString = new SpannableString(consentText);

        // Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted at either edge does not
        // extend the span.
        consentSpannableString.setSpan(
                new StyleSpan(Typeface.BOLD),
                indexOfTerms, endIndexOfTerms, 33);

        consentSpannableString.setSpan(
                new ForegroundColorSpan(ThemeColors.resolveViewColor(textView, R.attr.colorAccent)),
                indexOfTerms, endIndexOfTerms, 33);

        // Link type 0 opens the terms page. Type 1 falls to PolicyLinkSpan's default branch, which
        // opens the privacy policy.
        consentSpannableString.setSpan(new PolicyLinkSpan(this, 0), indexOfTerms, endIndexOfTerms, 33);

        consentSpannableString.setSpan(
                new StyleSpan(Typeface.BOLD),
                indexOfPolicy, endIndexOfPolicy, 33);

        consentSpannableString.setSpan(
                new ForegroundColorSpan(ThemeColors.resolveViewColor(textView, R.attr.colorAccent)),
                indexOfPolicy, endIndexOfPolicy, 33);

        consentSpannableString.setSpan(new PolicyLinkSpan(this, 1), indexOfPolicy, endIndexOfPolicy, 33);

        textView.setText(consentSpannableString);
        updateMargins();
        AnalyticsManager.getInstance().logEvent("Welcome_Privacy");
        // The card ends up visible in both branches. Only the branch where the offset is not 3
        // listens for subscription status and starts the timer.
        if (SubscriptionManager.getInstance().offset != 3) {
            privacyCard.setVisibility(View.VISIBLE);
            SubscriptionManager.getInstance().addListener(statusListener);
            // The timer gets 1000 on an emulator and 10000 on a device, and is created with kind
            // 2.
            int forwardButtonTime = DeviceUtils.isEmulator() ? 1000 : 10000;
            timeoutCounter = new RefreshCountDownTimer(this, forwardButtonTime, 2);
            timeoutCounter.start();
        } else {
            if (getContext() != null) {
                privacyCard.setVisibility(View.VISIBLE);
            }
        }
        return rootView;
    }

    /**
     * The field initializer creates this when the fragment is constructed. It therefore already
     * exists when onCreateView registers it, even though it is declared below that method.
     */
    public final HomeBillingCallback statusListener = new HomeBillingCallback(this, 2);


    @Override
    public final void onResume() {
        super.onResume();
        AppLog.log("e", "onResume");
    }
}
