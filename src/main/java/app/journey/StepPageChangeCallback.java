/*
 * Follows paging in the step-by-step card's view pager: every selected page is passed to the
 * host's selectStep, and a selection made during a user drag is logged as a next or previous swipe
 * by comparing it with the page selected before.
 */
package app.journey;

import logging.AppLog;
import com.melvovio.analytics.AnalyticsManager;

public final class StepPageChangeCallback extends androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback {
    public final StepByStepFragment host;
    public int lastPosition;
    public boolean userDragging;

    public StepPageChangeCallback(StepByStepFragment host) {

        userDragging = false;
        lastPosition = 0;
        this.host = host;
    }

    /**
     * State 1 marks the start of a drag and 0 means idle; the flag stays set until idle, so a
     * selection that happens while the pager settles still counts as a swipe.
     */
    @Override
        public final void onPageScrollStateChanged(int state) {
            AppLog.log("M", "onPageScrollStateChanged [" + state + "]");
            if ((state == 0) && userDragging) {
                userDragging = false;
            }
            if (state == 1) {
                userDragging = true;
            }
        }

    @Override
        public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            AppLog.log("M", "onPageScrolled [" + position + "]");
        }

    @Override
        public final void onPageSelected(int position) {
            AppLog.log("M", "onPageSelected [" + position + "]");
            host.selectStep(position);
            // Only page changes started by a user drag are reported as swipes.
            if (userDragging) {
                if (lastPosition < position) {
                    AnalyticsManager.getInstance().logEvent("CardView_StepByStep_Next", "interaction", "swipe");
                } else {
                    AnalyticsManager.getInstance().logEvent("CardView_StepByStep_Previous", "interaction", "swipe");
                }
            }
            // Updated on every selection, including those made by the buttons, so the swipe
            // direction is measured against the page that was selected last.
            lastPosition = position;
        }
    }
