/*
 * Reacts to LiveData emissions for MapFragment, with the constructor's kind fixing one reaction
 * for the observer's whole life. Many kinds refresh the card layout and then adjust the route and
 * station card controls through AppServices. Others reload the map, move the map view to a
 * station, show or highlight a route, toggle debug output or resize the location icon. The emitted
 * value is cast to the type each kind expects, so attaching an observer to LiveData of another
 * type throws ClassCastException when a value arrives.
 */
package app.map2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.lifecycle.Observer;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.json.JSONObject;

import logging.AppLog;
import scheduling.DelayedTask;
import app.transit.ClusterPair;
import app.transit.Route;
import app.map.ui.AppServices;
import app.util2.DeviceUtils;
import app.viewmodel.ClusterState;
import app.viewmodel.StateViewModel;

// Forwards LiveData changes to the map fragment; kind selects the reaction
public final class MapObserver implements Observer {
    /**
     * Set once in the constructor; values 0 to 15 pick their own case, and any other value takes
     * the default branch.
     */
    public final int kind;
    public final MapFragment fragment;

    public MapObserver(MapFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object obj) {
        MapFragment fragment = this.fragment;
        switch (kind) {
            case 0:
                fragment.updateCardLayout();
                AppServices.updateRouteGoButtonLayout(fragment.getResources(), fragment.routeViewModel, fragment.clusterViewModel, fragment.routeCard, fragment.stationCard);
                break;
            case 1:
                final Boolean bool = (Boolean)obj;
                fragment.getClass();
                AppLog.debug("H", "getMapUpdateInstalledTrigger called in MapFragment");
                // Reloads the map with the fragment passed in. Then, only while the fragment still
                // has a context, it runs a DelayedTask with code 5 on a new single-thread
                // executor.
                fragment.mapView.loadMap(fragment);
                if (fragment.getContext() != null) {
                    StateViewModel viewModel = fragment.routeViewModel;
                    Context context = fragment.getContext();
                    viewModel.getClass();
                    Executor executor = Executors.newSingleThreadExecutor();
                    new Handler(Looper.getMainLooper());
                    executor.execute(new DelayedTask(5, viewModel, context));
                }
                break;
            case 2:
                final String s2 = (String)obj;
                // Both the fragment context and the route model's error message must be non-null,
                // otherwise nothing happens. The text passed on is read back from that error
                // message, not taken from the emission.
                if (fragment.getContext() != null && fragment.routeViewModel.getErrorMessage().getValue() != null) {
                    AppServices.updateGetHereTime(fragment.infoText, (String) fragment.routeViewModel.getErrorMessage().getValue(), fragment.getContext(), fragment.clusterViewModel, fragment.routeViewModel, fragment.stationCard);
                    fragment.updateCardLayout();
                    break;
                }
                break;
            case 3:
                // The Get Here button is hidden before the layout refresh, and the station slide
                // is applied last with false as its final argument.
                AppServices.hideGetHereButtonIfExpanded(fragment.stationCard, fragment.routeViewModel);
                fragment.updateCardLayout();
                AppServices.handleStationSlide(fragment.getResources(), fragment.routeViewModel, fragment.locateButton, fragment.stationCard, false);
                break;
            case 4:
                AppServices.updateRouteGoButton(fragment.routeCard, fragment.routeViewModel, fragment.getResources());
                break;
            case 5:
                // Kinds 5 and 6 only refresh the card layout.
                fragment.updateCardLayout();
                break;
            case 6:
                fragment.updateCardLayout();
                break;
            case 7:
                // Same reaction as kind 0.
                fragment.updateCardLayout();
                AppServices.updateRouteGoButtonLayout(fragment.getResources(), fragment.routeViewModel, fragment.clusterViewModel, fragment.routeCard, fragment.stationCard);
                break;
            case 8:
                fragment.updateCardLayout();
                AppServices.handleStationSlide(fragment.getResources(), fragment.routeViewModel, fragment.locateButton, fragment.stationCard, false);
                break;
            case 9:
                final ClusterState clusterState = (ClusterState)obj;
                fragment.onFromOrTwoChanged();
                break;
            case 10:
                final String s3 = (String)obj;
                fragment.getClass();
                AppLog.debug("H", "nearest station changed to [" + s3 + "] (locateStation)");
                // Records PAN as the locate mode for this station name in the fragment's
                // stationTypes before the map is moved.
                fragment.stationTypes.put(s3, LocateMode.PAN);
                // Reads the current ClusterState from the marker-count LiveData and puts a pair
                // built from the station name in as its selection. It then sets the same object
                // back so that LiveData's observers are notified. A null current value throws
                // here.
                final ClusterState clusterState2 = (ClusterState) fragment.clusterViewModel.getMarkerCount().getValue();
                clusterState2.selection = new ClusterPair(s3);
                fragment.clusterViewModel.getMarkerCount().setValue(clusterState2);
                fragment.mapView.locateStation(s3);
                break;
            case 11:
                final String s4 = (String)obj;
                fragment.getClass();
                AppLog.debug("H", "getLastSeenGeoMapStation [" + s4 + "] (locateStation)");
                // Unlike kind 10, this only moves the map to the station and leaves the selection
                // and the locate modes as they are.
                fragment.mapView.locateStation(s4);
                break;
            case 12:
                final Route value = (Route)obj;
                fragment.showRoute(value);
                break;
            case 13:
                final JSONObject stationObject = (JSONObject)obj;
                fragment.highlightRouteLeg(stationObject);
                break;
            case 14:
                // Unboxing a null emission throws NullPointerException before any debug state
                // changes.
                final boolean booleanValue = (Boolean)obj;
                fragment.mapView.toggleDebug(booleanValue);
                // WebView debugging follows the emitted value.
                WebView.setWebContentsDebuggingEnabled(booleanValue);
                break;
            case 15:
                final int intValue = (Integer) obj;
                final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) fragment.locationIcon.getLayoutParams();
                // The new height is the float from dpToPx(32) plus the emitted integer, truncated
                // to int. For example, 96.0 plus 20 gives 116.
                layoutParams.height = (int) (DeviceUtils.dpToPx(32.0f) + intValue);
                fragment.locationIcon.setLayoutParams(layoutParams);
                break;
            default:
                // Any kind outside 0 to 15 repeats the kind 8 reaction: a layout refresh followed
                // by the station slide.
                fragment.updateCardLayout();
                AppServices.handleStationSlide(fragment.getResources(), fragment.routeViewModel, fragment.locateButton, fragment.stationCard, false);
                break;
        }
    }
}
