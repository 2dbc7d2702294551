/*
 * Serves two roles for the home activity. As an AdPermission it decides whether an interstitial
 * may be shown. As a window insets listener it copies the keyboard and system bar sizes into the
 * activity's StateViewModel. The mode chosen at construction decides how zero insets are treated
 * and whether navigation icons are darkened. In both modes the keyboard height goes to
 * stationIndexValue and the insets are returned unchanged.
 */
package com.melvovio.isubway.app;

import adconfig.AdConfig2;

import android.util.Log;
import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.lifecycle.MutableLiveData;

import interstitial.AdPermission;
import logging.AppLog;
import app.util2.DeviceUtils;
import com.google.android.ump.ConsentInformation;
import com.melvovio.isubway.advertising.AdState;
import com.melvovio.isubway.onboarding.OnboardingManager;

public final class HomeInsetsListener implements OnApplyWindowInsetsListener, AdPermission {
    public final HomeActivity activity;
    public final int mode;

    public HomeInsetsListener(HomeActivity homeActivity, int i) {
        this.mode = i;
        this.activity = homeActivity;
    }

    @Override // interstitial.AdPermission
    public boolean isPermitted() {
        HomeActivity homeActivity = this.activity;
        boolean onboarded = OnboardingManager.getInstance().isCompleted(homeActivity);
        boolean permitted = false;
        // Nothing is permitted before onboarding is complete or while the activity is restoring.
        if (onboarded && !homeActivity.isRestoring) {
            ConsentInformation consentInformation = homeActivity.getConsentManager().getInformation();
            // A consent status of 2 blocks the interstitial; missing consent information counts as
            // allowed.
            if (consentInformation != null && consentInformation.getConsentStatus() == 2) {
                Log.d("HomeActivity", "consent denied for interstitial");
            } else {
                Log.d("HomeActivity", "consent allowed interstitial");
                // Even with consent allowed, AdConfig2 can still block it.
                if (!AdConfig2.isBlocked()) {
                    permitted = true;
                }
            }
        }
        return permitted;
    }

    @Override // androidx.core.view.OnApplyWindowInsetsListener
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
        HomeActivity homeActivity = this.activity;
        switch (this.mode) {
            case 0:
                int i = HomeActivity.DEFAULT_VALUE;
                homeActivity.getClass();
                ViewCompat.getRootWindowInsets(view);
                // The IME bottom inset is the keyboard height: 0 when hidden, 900 with a 900 px
                // keyboard open. It is stored even when 0 so that a closing keyboard is reported.
                Insets insets = windowInsetsCompat.getInsets(WindowInsetsCompat.Type.ime());
                int i2 = insets.bottom;
                com.applovin.impl.mediation.ads.e_2.q("setOnApplyWindowInsetsListener keyboard [", i2, "]", "HomeActivity");
                MutableLiveData stationIndexValue = homeActivity.stateViewModel.getStationIndexValue();
                Integer valueOf = Integer.valueOf(i2);
                stationIndexValue.setValue(valueOf);
                Insets insets2 = windowInsetsCompat.getInsets(WindowInsetsCompat.Type.systemBars());
                int i3 = insets2.top;
                int i4 = insets2.bottom;
                // The navigation bar bottom inset is only logged.
                int i5 = windowInsetsCompat.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
                StringBuilder s = new StringBuilder("setOnApplyWindowInsetsListener [" + i3 + "] [" + i4 + "] [");
                s.append(i5);
                s.append("]");
                AppLog.debug("HomeActivity", s.toString());
                Integer valueOf2 = Integer.valueOf(i3);
                // Each value is skipped when zero, so a pass reporting 0 keeps the last nonzero
                // inset: a stored top of 63 stays 63 if a later pass reports 0 for the top.
                if (i3 != 0) {
                    homeActivity.stateViewModel.getSelectedTab().setValue(valueOf2);
                }
                Integer valueOf3 = Integer.valueOf(i4);
                if (i4 != 0) {
                    homeActivity.stateViewModel.getZoomIndex().setValue(valueOf3);
                }
                AppLog.debug("HomeActivity", "setOnApplyWindowInsetsListener set");
                // Returned unchanged, so the insets are not consumed here.
                return windowInsetsCompat;
            default:
                int i6 = HomeActivity.DEFAULT_VALUE;
                homeActivity.getClass();
                Insets insets3 = windowInsetsCompat.getInsets(WindowInsetsCompat.Type.ime());
                int i7 = insets3.bottom;
                com.applovin.impl.mediation.ads.e_2.q("setOnApplyWindowInsetsListener keyboard [", i7, "]", "HomeActivity");
                MutableLiveData stationIndexValue2 = homeActivity.stateViewModel.getStationIndexValue();
                Integer valueOf4 = Integer.valueOf(i7);
                stationIndexValue2.setValue(valueOf4);
                Insets insets4 = windowInsetsCompat.getInsets(WindowInsetsCompat.Type.systemBars());
                int i8 = insets4.top;
                int i9 = insets4.bottom;
                AppLog.debug("HomeActivity", "setOnApplyWindowInsetsListener [" + i8 + "] [" + i9 + "]");
                // Both values are written once either is nonzero, so top 0 and bottom 48 stores 0
                // and 48; a pass with both zero changes neither.
                if (i8 != 0 || i9 != 0) {
                    homeActivity.stateViewModel.getSelectedTab().setValue(Integer.valueOf(i8));
                    homeActivity.stateViewModel.getZoomIndex().setValue(Integer.valueOf(i9));
                    AppLog.debug("HomeActivity", "setOnApplyWindowInsetsListener config change set");
                    // Dark navigation icons are applied only for ad-free users and only on passes
                    // that store the insets.
                    if (AdState.isAdFree()) {
                        DeviceUtils.useDarkNavigationIcons(homeActivity.getWindow());
                    }
                }
                return windowInsetsCompat;
        }
    }
}
