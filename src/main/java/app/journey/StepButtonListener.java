/*
 * Handles the step-by-step card's buttons on the host's view pager: action 0 goes back a page, 1
 * goes forward, and any other value jumps to the first page.
 */
package app.journey;

import android.view.View;

import com.melvovio.analytics.AnalyticsManager;

public final class StepButtonListener implements View.OnClickListener {
    public final StepByStepFragment host;
    public final int action;

    public StepButtonListener(StepByStepFragment host, int action) {

        this.action = action;
        this.host = host;
    }

    @Override
        public final void onClick(View v) {
            // Previous and next stay between 0 and the adapter's last index and log analytics only
            // when the page actually moves; restart always logs.
            if (action==0) {
                if (host.viewPager.getCurrentItem() > 0) {
                    host.viewPager.setCurrentItem(host.viewPager.getCurrentItem() - 1);
                    AnalyticsManager.getInstance().logEvent("CardView_StepByStep_Previous", "interaction", "button");
                }
                return;
            }
            if (action==1) {
                if (host.viewPager.getCurrentItem() < (host.adapter.getItemCount() - 1)) {
                    host.viewPager.setCurrentItem(host.viewPager.getCurrentItem() + 1);
                    AnalyticsManager.getInstance().logEvent("CardView_StepByStep_Next", "interaction", "button");
                }
                return;
            }
            host.viewPager.setCurrentItem(0);
            AnalyticsManager.getInstance().logEvent("CardView_StepByStep_Restart");
        }
    }
