/*
 * Makes a span of the consent message clickable. A tap logs an analytics event and adds a
 * WebViewFragment over the webViewLayout container through OnboardingManager's fragment manager.
 * The page title and address come from string resources. Link type 0 shows the terms page and
 * every other value shows the privacy policy. Each page goes on the back stack, so back removes
 * it.
 */
package app.onboarding;

import android.content.Context;
import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.melvovio.analytics.AnalyticsManager;
import com.melvovio.isubway.R;
import com.melvovio.isubway.onboarding.OnboardingManager;

import logging.AppLog;

public final class PolicyLinkSpan extends ClickableSpan {
    /**
     * 0 selects the terms page; any other value selects the privacy policy.
     */
    public final int linkType;
    public final OnboardingStateObserver fragment;

    public PolicyLinkSpan(OnboardingStateObserver fragment, int linkType) {
        this.linkType = linkType;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        OnboardingStateObserver onboardingStateObserver = fragment;
        switch (linkType) {
            case 0: {
                onboardingStateObserver.getClass();
                String str = "e";
                AppLog.log(str, "open Terms");
                AnalyticsManager.getInstance().logEvent("Welcome_Privacy_ReadTerms");
                OnboardingManager onboardingManager = OnboardingManager.getInstance();
                // getActivity() returns null once the fragment is detached. The getString call
                // below then throws, the catch swallows it, and the tap only logs.
                Context context = onboardingStateObserver.getActivity();
                onboardingManager.getClass();
                try {
                    FragmentTransaction beginTransaction = onboardingManager.fragmentManager.beginTransaction();
                    // The page slides up on entry and slides down when popped. The two 0 values
                    // mean no animation for exit and pop-enter, so the consent screen stays still
                    // underneath.
                    beginTransaction.setCustomAnimations(R.anim.slide_up, 0, 0, R.anim.slide_down);
                    String string = context.getString(2131952217);
                    String string2 = context.getString(2131952218);
                    Fragment fragment = new WebViewFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("title", string);
                    // The key "ur;" must match the one WebViewFragment reads, or the page gets a
                    // null address.
                    bundle.putString("ur;", string2);
                    fragment.setArguments(bundle);
                    // add, unlike replace, keeps the consent screen alive beneath the page. The
                    // back-stack entry makes back pop only this page.
                    beginTransaction.add(R.id.webViewLayout, fragment).addToBackStack("terms").commit();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            default:
                onboardingStateObserver.getClass();
                AppLog.log("e", "open Privacy");
                AnalyticsManager.getInstance().logEvent("Welcome_Privacy_ReadPolicy");
                OnboardingManager onboardingManager = OnboardingManager.getInstance();
                Context context = onboardingStateObserver.getActivity();
                onboardingManager.getClass();
                try {
                    FragmentTransaction beginTransaction = onboardingManager.fragmentManager.beginTransaction();
                    beginTransaction.setCustomAnimations(R.anim.slide_up, 0, 0, R.anim.slide_down);
                    String string = context.getString(R.string.privacy_policy);
                    String string2 = context.getString(R.string.privacy_policy_url);
                    Fragment fragment = new WebViewFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("title", string);
                    bundle.putString("ur;", string2);
                    fragment.setArguments(bundle);
                    beginTransaction.add(R.id.webViewLayout, fragment).addToBackStack("privacypolicy").commit();

                } catch (Exception e) {
                    e.printStackTrace();
                }
        }
    }
}
