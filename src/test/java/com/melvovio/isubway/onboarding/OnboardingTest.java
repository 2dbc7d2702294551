/*
 * Checks that a first start sends home to onboarding, that both permission steps can be passed
 * with permissions denied, that the privacy step's policy link loads the policy page, and that
 * accepting with no purchase leaves the app with ads; a second start from a fresh process starts
 * nothing. The public static helpers, the empty purchase answer, the current step lookup and the
 * permission denial, are shared with the screen walk. The system's permission screen is stood in
 * for by reading the request intent and sending back a result.
 */
package com.melvovio.isubway.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.text.Spanned;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.melvovio.isubway.R;
import com.melvovio.isubway.advertising.AdState;
import com.melvovio.isubway.app.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;

import app.billing.BillingManager;
import app.billing2.SubscriptionManager;
import app.onboarding.OnboardingProgressObserver;
import app.onboarding.OnboardingStateObserver;
import app.onboarding.OnboardingStepObserver;
import app.onboarding.PolicyLinkSpan;
import app.onboarding.WebViewFragment;
import interstitial.AdSessionState;
import testsupport.AppStarter;

/** J12: a new user's first start walks through onboarding to the home screen; a second start does not show it. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {
    /**
     * Used to read which activities the app has started.
     */
    private final Application application = RuntimeEnvironment.getApplication();

    @Before
    public void freshProcess() {
        // Singletons an earlier test class left in this sandbox.
        AppStarter.newProcess();
    }

    /** The Play Store's part (absent here): the purchase query answers, with no purchase. */
    public static void storeAnswersNoPurchase() {
        ((BillingManager) SubscriptionManager.getInstance().client).onPurchasesQueried(new ArrayList<>());
    }

    public static Fragment step(OnboardingActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        // Idles first so pending fragment transactions have committed; the step container is
        // looked up by a raw resource id.
        return activity.getSupportFragmentManager().findFragmentById(2131362086);
    }

    /** Taps the step's button; the system's permission screen answers "denied". */
    private static void askAndDeny(OnboardingActivity activity) {
        // performClick skips the sized and on-screen checks that the screen walk's tap makes.
        step(activity).requireView().findViewById(R.id.button).performClick();
        deny(activity);
    }

    /** The system's permission screen (the host's part) answers the step's request with "denied". */
    public static void deny(OnboardingActivity activity) {
        Intent ask = shadowOf(activity).getNextStartedActivity();
        String[] names = ask.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        // One denied code for each permission asked, so a request naming two permissions gets two
        // codes.
        int[] denied = new int[names.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        // Sent back to the activity as the request's result, holding the names asked and a denial
        // for each.
        shadowOf(activity).receiveResult(ask, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", denied));
    }

    @Test
    public void firstStartWalksThroughOnboardingToHomeWithAdsAndSecondStartSkipsIt() {
        HomeActivity home = AppStarter.launch().get();
        storeAnswersNoPurchase();
        // The wait is not asserted here; a timeout shows up as the null check below.
        AppStarter.idleUntil(() -> shadowOf(application).peekNextStartedActivity() != null);
        Intent started = shadowOf(application).getNextStartedActivity();
        assertNotNull("a first start shows onboarding", started);
        assertEquals(OnboardingActivity.class.getName(), started.getComponent().getClassName());

        OnboardingActivity onboarding = Robolectric.buildActivity(OnboardingActivity.class, started).setup().get();
        // Each denial moves to the next kind of step: step observer, then progress observer, then
        // state observer.
        assertTrue(step(onboarding) instanceof OnboardingStepObserver);
        askAndDeny(onboarding);
        assertTrue(step(onboarding) instanceof OnboardingProgressObserver);
        askAndDeny(onboarding);
        OnboardingStateObserver privacy = (OnboardingStateObserver) step(onboarding);

        // The policy link opens the policy page over the step.
        Spanned consent = (Spanned) ((TextView) privacy.requireView().findViewById(R.id.textViewDescription)).getText();
        PolicyLinkSpan[] links = consent.getSpans(0, consent.length(), PolicyLinkSpan.class);
        // The second span is the one expected below to load the privacy policy URL.
        links[1].onClick(privacy.requireView());
        shadowOf(Looper.getMainLooper()).idle();
        WebViewFragment page = (WebViewFragment) onboarding.getSupportFragmentManager().findFragmentById(R.id.webViewLayout);
        assertEquals(application.getString(R.string.privacy_policy_url),
                shadowOf((WebView) page.requireView().findViewById(R.id.allConsent)).getLastLoadedUrl());
        // Pops the policy page so the privacy step is on top again before its card is clicked.
        onboarding.getSupportFragmentManager().popBackStackImmediate();

        // Accepting without a subscription: free, with ads.
        assertEquals(View.VISIBLE, privacy.privacyCard.getVisibility());
        privacy.privacyCard.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(onboarding.isFinishing());
        assertTrue(home.searchCard.isShown());
        // No subscription is known, and neither ad state has turned ads off.
        assertFalse(SubscriptionManager.getInstance().hasActiveSubscription());
        assertFalse(AdState.isAdFree());
        assertFalse(AdSessionState.getInstance().adsBlocked);

        // A second start goes straight to the home screen.
        freshProcess();
        AppStarter.launch();
        storeAnswersNoPurchase();
        // An absent redirect cannot be waited for, so the clock is idled for 1.5 s of wall time to
        // give one the chance to happen.
        long end = System.currentTimeMillis() + 1500;
        AppStarter.idleUntil(() -> System.currentTimeMillis() > end);
        // Null means nothing was started after the first start's intent was taken.
        assertNull(shadowOf(application).getNextStartedActivity());
    }
}
