/*
 * One Observer class serves several LiveData streams of a StationCardFragment, and type chooses
 * how each new value is handled. Type 0 forwards a slide offset, 1 refreshes the shortcut button,
 * name icon and bottom height, 2 reacts to an integer sheet state, and any other type posts a
 * TaskRunner to the main thread.
 */
package app.stationcard;

import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import app.async.TaskRunner;

import app.util2.DeviceUtils;

import java.util.HashMap;

import routing.RoutingGraph;

public final class LiveDataObserver implements Observer {
    public final StationCardFragment fragment;
    public final int type;

    public LiveDataObserver(StationCardFragment stationCardFragment, int type) {
        this.type = type;
        this.fragment = stationCardFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        StationCardFragment stationCard = this.fragment;
        int type = this.type;
        switch (type) {
            case 0:
                stationCard.onSlideOffset((Float) obj);
                return;
            case 1: {
                HashMap changes = (HashMap) obj;
                if (stationCard.mapViewModel.getSheetState().getValue() != null) {
                    ((Integer) stationCard.mapViewModel.getSheetState().getValue()).intValue();
                }
                stationCard.showShortcutButton();
                stationCard.updateNameIcon();
                stationCard.updateBottomHeight();
                return;
            }
            case 2: {
                int intValue = ((Integer) obj).intValue();
                stationCard.getClass();
                // Any int other than 3 switches the status bar to dark icons, but only while the
                // fragment has an activity.
                if (intValue == 3.0F) {
                    RoutingGraph graph = (RoutingGraph) stationCard.stationViewModel.getRouteConfig().getValue();
                    RoutingGraph graph2 = (RoutingGraph) stationCard.stationViewModel.getRouteConfig().getValue();
                } else {
                    FragmentActivity fActivity = stationCard.getActivity();
                    if (fActivity != null) {
                        fActivity = stationCard.getActivity();
                        DeviceUtils.useDarkStatusIcons(fActivity.getWindow());
                    }
                }
                // Reapplies the slide offset already held by the view model after each state
                // change.
                Float valueFloat = (Float) stationCard.mapViewModel.getSlideOffset().getValue();
                stationCard.onSlideOffset(valueFloat);
                // retryCount keeps the previous value; moving from 5 to any other value calls
                // showStation, while staying at 5 does nothing.
                int lastRetryCount = stationCard.retryCount;
                stationCard.retryCount = intValue;
                if (lastRetryCount == 5) {
                    if (lastRetryCount != intValue) {
                        stationCard.showStation();
                        RoutingGraph graph = (RoutingGraph) stationCard.stationViewModel.getRouteConfig().getValue();
                    }
                }
                return;
            }
            default: {
                RoutingGraph services = (RoutingGraph) obj;
                stationCard.getClass();
                // Posting defers the TaskRunner to a later main-loop pass, even when onChanged
                // already runs on the main thread.
                Handler handler = new Handler(Looper.getMainLooper());
                TaskRunner taskrunner = new TaskRunner(stationCard, 10);
                handler.post(taskrunner);
                return;
            }
        }
    }
}
