/*
 * Turns layout size changes of home screen views into StateViewModel values, using the new height
 * (bottom minus top, i4 - i2) and, where needed, the old height (i8 - i6). Mode 0 stores the
 * height as route progress. Mode 1 keeps a stored banner height in step while ads are shown. Any
 * other mode stores the height and, when it changed, derives bearing and minZoom from it.
 */
package com.melvovio.isubway.app;

import com.melvovio.isubway.R;

import android.util.TypedValue;
import android.view.View;

import androidx.lifecycle.MutableLiveData;

import app.viewmodel.StateViewModel;
import logging.AppLog;
import com.melvovio.isubway.advertising.AdState;

public final class HomeLayoutChangeListener implements View.OnLayoutChangeListener {
    public final HomeActivity activity;
    public final int mode;

    public HomeLayoutChangeListener(HomeActivity homeActivity, int i) {
        this.mode = i;
        this.activity = homeActivity;
    }

    @Override // android.view.View.OnLayoutChangeListener
    public final void onLayoutChange(View view, int i, int i2, int i3, int i4, int i5, int i6, int i7, int i8) {
        HomeActivity homeActivity = this.activity;
        switch (this.mode) {
            case 0:
                // Written on every layout pass, even when the height has not changed.
                homeActivity.stateViewModel.getRouteProgress().setValue(i4 - i2);
                return;
            case 1:
                int i9 = HomeActivity.DEFAULT_VALUE;
                homeActivity.getClass();
                // i10 is the old height and appears only in the log line.
                int i10 = i8 - i6;
                int i11 = i4 - i2;
                // Skipped for ad-free users and when there is no view model. Otherwise the value
                // is updated only when it differs: a stored 0 and a new height of 150 store 150,
                // and a repeated 150 does nothing.
                if (!AdState.isAdFree()) {
                    StateViewModel stateViewModel = homeActivity.stateViewModel;
                    if (stateViewModel != null && ((Integer) stateViewModel.getStepCountValue().getValue()).intValue() != i11) {
                        AppLog.debug("HomeActivity", "adBanner height has changed old[" + i10 + "] new[" + i11 + "]");
                        homeActivity.stateViewModel.getStepCountValue().setValue(Integer.valueOf(i11));
                        return;
                    }
                    return;
                }
                return;
            default:
                int i12 = i4 - i2;
                homeActivity.stateViewModel.getRouteProgressValue().setValue(i12);
                int i13 = i12;
                // The derived values are recomputed only when the height differs from the previous
                // layout.
                if (i13 != i8 - i6) {
                    TypedValue typedValue = new TypedValue();
                    float floatValue = ((Float) homeActivity.stateViewModel.getOverlayAlpha().getValue()).floatValue();
                    StateViewModel stateViewModel2 = homeActivity.stateViewModel;
                    // bearing and minZoom are created lazily, starting at 0, before the first
                    // write.
                    if (stateViewModel2.bearing == null) {
                        stateViewModel2.bearing = new MutableLiveData(0);
                    }
                    // overlayAlpha scales the height and the product is truncated: 0.5 × 1003
                    // gives 501.
                    stateViewModel2.bearing.setValue(Integer.valueOf((int) (floatValue * i13)));
                    TypedValue typedValue2 = new TypedValue();
                    // The ratio is a dimen resource read as a float; with a ratio of 0.4, a height
                    // of 1000 stores 400.
                    homeActivity.getResources().getValue(R.dimen.train_overlay_visibility_height_ratio, typedValue2, true);
                    float f = typedValue2.getFloat();
                    StateViewModel stateViewModel3 = homeActivity.stateViewModel;
                    if (stateViewModel3.minZoom == null) {
                        stateViewModel3.minZoom = new MutableLiveData(0);
                    }
                    stateViewModel3.minZoom.setValue(Integer.valueOf((int) (i13 * f)));
                    AppLog.debug("HomeActivity", "updated station and route half expanded heights");
                    return;
                }
                return;
        }
    }
}
