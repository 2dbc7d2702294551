/*
 * Holds the station card's selection: the chosen cluster, an optional point of interest, and a
 * LiveData that showStation resets when the station changes.
 */
package app.stationcard;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.transit.Poi;

import routing.Cluster;

public class StationCardViewModel extends ViewModel {
    public Cluster selectedStation;
    public MutableLiveData selectedStationLive;

    public Poi selectedPoi;
}
