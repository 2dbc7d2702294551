/*
 * Locks both navigation drawers closed (task 0) or unlocks them (task 1) through the app-wide
 * navigator; any other task does nothing. Failures while toggling are printed and not rethrown, so
 * a missing navigator does not end the running thread.
 */
package app.shortcuts;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.AlarmManagerSchedulerBroadcastReceiver;

import navigation.AppHolder;

public final class FlagToggleTask implements Runnable {
    public final int taskType;

    @Override
    public final void run() {
        switch (taskType) {
            case 0: {
                try {
                    // Both drawers change together, but if the left call throws, the right drawer
                    // is not changed.
                    AppHolder.instance.navigator.setLeftDrawerClosedLocked(true);
                    AppHolder.instance.navigator.setRightDrawerClosedLocked(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            case 1: {
                try {
                    AppHolder.instance.navigator.setLeftDrawerClosedLocked(false);
                    AppHolder.instance.navigator.setRightDrawerClosedLocked(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            default: {
                // Only reads the receiver's static field; the value is not used.
                int value = 0; // AlarmManagerSchedulerBroadcastReceiver.a: a minified field no public library build has
                return;
            }
        }
    }

    public FlagToggleTask(int taskType) {
        this.taskType = taskType;
    }
}
