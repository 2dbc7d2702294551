/*
 * Reacts to LiveData changes for a BackPressFragment, with the reaction chosen by the mode fixed
 * at construction. Modes 0 and 1 refresh the results, and mode 2 reapplies the filter; these three
 * modes ignore the new value. Any other mode sets the results list's bottom margin from the
 * keyboard height.
 */
package app.shortcuts;

import android.os.Build;
import android.widget.RelativeLayout;

import androidx.lifecycle.Observer;

import app.billing2.SubscriptionManager;
import logging.AppLog;

import java.util.ArrayList;
import java.util.List;

public final class StationListObserver implements Observer {
    public final int mode;
    public final BackPressFragment owner;

    public StationListObserver(BackPressFragment backPressFragment, int i) {
        this.mode = i;
        this.owner = backPressFragment;
    }

    @Override
    public final void onChanged(Object value) {
        int i = this.mode;
        BackPressFragment backPressFragment = this.owner;
        switch (i) {
            case 0:
                ArrayList<String> arraySearch = (ArrayList) value;
                backPressFragment.refreshResults();
                return;
            case 1:
                ArrayList<String> arrayRecent = (ArrayList) value;
                backPressFragment.refreshResults();
                return;
            case 2:
                List favouriteList = (List) value;
                backPressFragment.applyFilter();
                return;
            default:
                Integer aInt = (Integer) value;
                AppLog.debug("B", "keyboard notify setListKeyboardOffset");
                // Both values are read from the fragment's ViewModel rather than from the observed
                // Integer, and they are unboxed directly, so both must already be set.
                int height = ((Integer) backPressFragment.viewModel.getKeyboardHeight().getValue()).intValue();
                int statusBarHeight = ((Integer) backPressFragment.viewModel.getZoomIndex().getValue()).intValue();
                AppLog.debug("B", "keyboard notify setListKeyboardOffset height [" + height + "]");
                AppLog.debug("B", "Set keyboard height to [" + height + "] with navigation height [" + statusBarHeight + "]");
                // The margin changes only when hasPurchases is true or the height is 0; otherwise
                // the previous margin stays.
                if (SubscriptionManager.getInstance().hasPurchases() || height == 0) {
                    // Above API 29 the getZoomIndex value is subtracted, and a negative result is
                    // then clamped to 0. For example, height 800 and value 120 give 680, while
                    // height 0 gives -120, which becomes 0.
                    if (Build.VERSION.SDK_INT > 29) {
                        height -= statusBarHeight;
                    }
                    AppLog.log("B", "Set keyboard margin to [" + height + "]");
                    if (height < 0) {
                        height = 0;
                    }
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) backPressFragment.resultsList.getLayoutParams();
                    params.bottomMargin = height;
                    backPressFragment.resultsList.setLayoutParams(params);
                    return;
                }
                return;
        }
    }
}
