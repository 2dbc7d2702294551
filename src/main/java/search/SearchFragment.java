/*
 * Shows a search list of suggestions and filtered results, with its LiveData tied to handlers
 * through TaggedObserver tags, and makes a tapped item the route's new origin. updateSheetHeight
 * recomputes the sheet height, the button offset and the list's keyboard margin together. It runs
 * first after the initial layout pass, and again on resume and on progress changes. A tap is
 * checked against the route's current ends, logged and stored as lastOrigin; the query is then
 * cleared and back is pressed half a second later.
 */
package search;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.billing2.SubscriptionManager;
import app.dispatch.DispatchClickListener;
import app.shortcuts.FlagToggleTask;
import app.transit.ClusterPair;
import app.transit.Poi;
import kotlin.Pair;
import app.viewmodel.MapAction;
import app.viewmodel.ClusterState;
import app.viewmodel.RouteViewModel;
import app.viewmodel.StateViewModel;

import navigation.AppHolder;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.melvovio.analytics.AnalyticsManager;
import com.melvovio.isubway.R;
import com.melvovio.isubway.app.BottomSheetRunnable;
import com.melvovio.isubway.app.MainNavigator;

import logging.AppLog;
import routing.MapSource;
import routing.Cluster;
import routing.RoutingGraph;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Search screen listing recent and matching stations and places.
 */
public class SearchFragment extends Fragment implements ItemSelectionListener {

	public static final int DEFAULT_STATE = 0;
	public RecyclerView resultsList;
	public SearchResultsAdapter adapter;
	public ImageButton searchButton;
	/**
	 * Scoped to this fragment, unlike the two activity-scoped models; it filters by query and
	 * holds the results.
	 */
	public SearchViewModel listViewModel;
	/**
	 * Activity-scoped, so any fragment of the same activity gets this instance; it holds the
	 * query, the layout sizes and the keyboard height.
	 */
	public StateViewModel searchViewModel;
	/**
	 * The sheet whose height updateSheetHeight sets and whose elevation ElevationScrollListener
	 * toggles.
	 */
	public RelativeLayout sheetContainer;
	public LinearLayoutManager layoutManager;
	/**
	 * Also activity-scoped; it holds the route's from and to ends, the routing graph and
	 * lastOrigin.
	 */
	public RouteViewModel stateViewModel;

	@Override
	public final void onItemSelected(MapSource mapSource, boolean z) {
		// The item is reduced to a ClusterPair: a POI keeps its nearest cluster plus itself, a
		// cluster keeps only its id, and any other type ends the tap here.
		ClusterPair clusterPair;
		AppLog.debug("g", "user tapped searchable item " + mapSource.getName());
		hideKeyboard();
		if (mapSource instanceof Poi) {
			Poi poi = (Poi) mapSource;
			clusterPair = new ClusterPair(poi.getNearestCluster(), poi);
		} else {
			if (!(mapSource instanceof Cluster))
				return;
			clusterPair = new ClusterPair(((Cluster) mapSource).id, null);
		}
		String id = clusterPair.id;
		Poi extra = clusterPair.extra;
		if (stateViewModel.getFromName() != null) {
			ClusterPair clusterPair2 = ((ClusterState) stateViewModel.getClusterState().getValue()).from;
			Poi poi2 = clusterPair2.extra;
			// Example: a POI with the same id as the from end's POI matches, and so do two bare
			// clusters with the same id; a POI and a bare cluster at one station do not match, so
			// the tap goes ahead.
			if ((poi2 != null && extra != null && poi2.getId().equals(extra.getId()))
					|| (clusterPair2.id.equals(id) && poi2 == null && extra == null)) {
				Toast.makeText(getContext(), getString(R.string.route_origin_and_destination_same, mapSource.getName()), Toast.LENGTH_LONG).show();
				return;
			}
		}
		// The same check is repeated against the route's to end.
		if (stateViewModel.getToName() != null) {
			ClusterPair clusterPair3 = ((ClusterState) stateViewModel.getClusterState().getValue()).to;
			Poi poi3 = clusterPair3.extra;
			if ((poi3 != null && extra != null && poi3.getId().equals(extra.getId()))
					|| (clusterPair3.id.equals(id) && poi3 == null && extra == null)) {
				Toast.makeText(getContext(), getString(R.string.route_origin_and_destination_same, mapSource.getName()), Toast.LENGTH_LONG).show();
				return;
			}
		}
		// With no query typed, the event records the item's type and the deletable flag as
		// is_recent; otherwise it records only the identifier.
		if (searchViewModel.getSelectedItem().getValue() == null || ((String) searchViewModel.getSelectedItem().getValue()).length() <= 0) {
			Bundle bundle = new Bundle();
			bundle.putString("identifier", mapSource.getIdentifier());
			bundle.putBoolean("is_recent", z);
			if (mapSource instanceof Cluster) {
				bundle.putString("type", "station");
			} else {
				bundle.putString("type", "POI");
			}
			AnalyticsManager.getInstance().logEvent("Search_Stations_List", bundle);
		} else {
			AnalyticsManager.getInstance().logEvent("Search_Stations_Select", "identifier", mapSource.getIdentifier());
		}
		searchViewModel.getNetworkStatus().setValue(MapAction.ACTION_SEARCH);
		// Only a Poi or a Cluster reaches this point, because other types returned above, so the
		// cast in the else branch holds.
		if (mapSource instanceof Cluster) {
			stateViewModel.lastOrigin = new ClusterPair(mapSource.getIdentifier());
		} else {
			AppLog.debug("g", "item clicks is a poi");
			Poi poi4 = (Poi) mapSource;
			stateViewModel.lastOrigin = new ClusterPair(poi4.getNearestCluster(), poi4);
		}
		// Clearing the query triggers TaggedObserver tag 0, which runs saveQuery and resets the
		// adapter's query and the list filter.
		searchViewModel.getSelectedItem().setValue("");
		// Posting on the list view runs the back press on the main thread after 500 ms;
		// BackPressRunnable skips it if the fragment has lost its activity by then.
		resultsList.postDelayed(new BackPressRunnable(SearchFragment.this, 1), 500);
	}

	public final void updateButtonMargin() {
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) searchButton.getLayoutParams();
		int marginStart = layoutParams.getMarginStart();
		int intValue = (Integer) this.searchViewModel.getSelectedTab().getValue();
		int intValue2 = (Integer) this.searchViewModel.getRouteProgress().getValue();
		// The top margin puts the button's centre half the route progress below the selected tab
		// value; example: tab 100, progress 60 and a 40-high button give 100 + 30 - 20 = 110.
		layoutParams.setMargins(marginStart, intValue + (intValue2 / 2) - (searchButton.getHeight() / 2), layoutParams.getMarginEnd(), 0);
		this.searchButton.setLayoutParams(layoutParams);
	}

	public final void hideKeyboard() {
		// Any failure here, such as a missing activity or view, is printed and otherwise ignored.
		try {
			InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			if (inputMethodManager != null) {
				inputMethodManager.hideSoftInputFromWindow(getView().getRootView().getWindowToken(), 0);
			}
			// A height of zero triggers TaggedObserver tag 5, so updateKeyboardOffset drops the
			// list's bottom margin to 0.
			searchViewModel.getKeyboardHeight().setValue(0);
		} catch (Exception ex2) {
			ex2.printStackTrace();
		}
	}

	/**
	 * The query is copied to the adapter before filtering, so rows bound from the results can
	 * highlight it and setItems knows whether to show headers.
	 */
	public final void saveQuery() {
		adapter.query = (String) searchViewModel.getSelectedItem().getValue();
		listViewModel.filter((String) searchViewModel.getSelectedItem().getValue());
	}

	@Override
	public final View onCreateView(@NonNull LayoutInflater layoutInflater, ViewGroup viewGroup,
			Bundle bundle) {
		View inflate = layoutInflater.inflate(R.layout.search_fragment, viewGroup, false);
		// With getActivity() as owner, both models are shared with any fragment of this activity
		// that asks for them; getActivity() must be non-null here.
		this.searchViewModel = new ViewModelProvider(getActivity()).get(StateViewModel.class);
		this.stateViewModel = new ViewModelProvider(getActivity()).get(RouteViewModel.class);
		AppLog.debug("g", "onCreateView");
		sheetContainer = inflate.findViewById(R.id.route_search);
		searchButton = inflate.findViewById(R.id.search_button);
		searchButton.setOnClickListener(new DispatchClickListener(SearchFragment.this, 16));
		resultsList = inflate.findViewById(R.id.station_list);
		resultsList.setNestedScrollingEnabled(false);
		resultsList.addOnScrollListener(new ElevationScrollListener(SearchFragment.this));
		resultsList.requestFocus();
		listViewModel = new ViewModelProvider(SearchFragment.this).get(SearchViewModel.class);
		// The tags map to handlers in TaggedObserver: 0 and 1 re-filter by the query, 2 and 3
		// rebuild suggestions, 4 resizes the sheet, 5 sets the keyboard margin, and 6 sets the
		// status bar icons.
		searchViewModel.getSelectedItem().observe(this,
				new TaggedObserver(SearchFragment.this, 0));
		listViewModel.getClusters().observe(this,
				new TaggedObserver(SearchFragment.this, 1));
		((MutableLiveData) listViewModel.results.getValue()).observe(this,
				new TaggedObserver(SearchFragment.this, 2));
		searchViewModel.getSavedRoutes(getContext()).observe(this,
				new TaggedObserver(SearchFragment.this, 3));
		searchViewModel.getRouteProgress().observe(this,
				new TaggedObserver(SearchFragment.this, 4));
		searchViewModel.getKeyboardHeight().observe(this,
				new TaggedObserver(SearchFragment.this, 5));
		searchViewModel.getPendingRoute().observe(this,
				new TaggedObserver(SearchFragment.this, 6));
		// The layout manager, adapter, swipe helper and first load are set up only when a context
		// is available.
		if (getContext() != null) {
			layoutManager = new LinearLayoutManager(getContext());
			resultsList.setLayoutManager(layoutManager);
			DividerDecoration dividerDecoration = new DividerDecoration(resultsList.getContext(), layoutManager.getOrientation());
			resultsList.addItemDecoration(dividerDecoration);
			adapter = new SearchResultsAdapter(getContext());
			// Taps on item rows come back to onItemSelected through this field, which
			// ItemViewHolder casts to ItemSelectionListener.
			adapter.listener = SearchFragment.this;
			resultsList.setAdapter(adapter);
			// SwipeToDeleteCallback limits swiping to suggestion rows.
			new ItemTouchHelper(new SwipeToDeleteCallback(SearchFragment.this)).attachToRecyclerView(resultsList);
			listViewModel.loadSearchList(getContext(), stateViewModel, searchViewModel);
		}
		// The sheet update needs measured sizes, such as the search button's height, so it waits
		// for the first layout and then unregisters.
		inflate.getViewTreeObserver().addOnGlobalLayoutListener(new OneShotLayoutListener(SearchFragment.this, inflate, 0));
		AppLog.debug("g", "onCreateView complete");
		return inflate;
	}

	@Override
	public final void onPause() {
		super.onPause();
		// This also zeroes the stored keyboard height, which clears the list's keyboard margin.
		hideKeyboard();
	}

	/**
	 * The search has closed: the drawers that MainNavigator.openSearch locked closed open again.
	 */
	@Override
	public final void onDestroyView() {
		super.onDestroyView();
		new FlagToggleTask(1).run();
	}

	@Override
	public final void onResume() {
		super.onResume();
		MainNavigator mainNavigator = AppHolder.instance.navigator;
		// BottomSheetRunnable kind 1 runs on the navigator's handler 400 ms later. The three
		// sheets below are hidden at once (state 5 is STATE_HIDDEN) unless they are already
		// hidden.
		mainNavigator.handler.postDelayed(new BottomSheetRunnable(mainNavigator, 1), 400L);
		BottomSheetBehavior bottomSheetBehavior = mainNavigator.routeSheet;
		if (bottomSheetBehavior.getState() != 5) {
			bottomSheetBehavior.setState(5);
		}
		BottomSheetBehavior bottomSheetBehavior2 = mainNavigator.stationSheet;
		if (bottomSheetBehavior2.getState() != 5) {
			bottomSheetBehavior2.setState(5);
		}
		BottomSheetBehavior bottomSheetBehavior3 = mainNavigator.cardSheet;
		if (bottomSheetBehavior3.getState() != 5) {
			bottomSheetBehavior3.setState(5);
		}
		// The sheet height, button offset and keyboard margin are recomputed from the current
		// model values.
		updateSheetHeight();
	}

	public final void refreshSuggestions() {
		ArrayList value = (ArrayList) searchViewModel.getSavedRoutes(getContext()).getValue();
		// Nothing happens until the routing graph is loaded. Saved entries are (id, type) pairs:
		// "cluster" ids are looked up in the graph and kept unless missing or inactive, and "poi"
		// ids are looked up in the cluster map. Null entries and other types are dropped, so
		// [("A","cluster"), ("B","poi"), ("C","line")] yields at most A and B.
		if (searchViewModel != null && stateViewModel.getRouteConfig().getValue() != null) {
			ArrayList arrayList = new ArrayList();
			if (value != null) {
				Iterator it = value.iterator();
				while (it.hasNext()) {
					Pair markerResult = (Pair) it.next();
					if (markerResult != null) {
						if ("cluster".equals(markerResult.getSecond())) {
							Cluster findCluster = ((RoutingGraph) stateViewModel.getRouteConfig().getValue()).findCluster((String) markerResult.getFirst());
							if (findCluster != null && !findCluster.inactive) {
								arrayList.add(findCluster);
							}
						} else if ("poi".equals(markerResult.getSecond())) {
							Poi poi = stateViewModel.getClusterMap().getPoiById((String) markerResult.getFirst());
							if (poi != null) {
								arrayList.add(poi);
							}
						}
					}
				}
			}
			SearchResultsAdapter searchResultsAdapter = adapter;
			if (searchResultsAdapter != null) {
				// The current filter results go in as the second list; the adapter adds headers
				// only while no query is typed.
				searchResultsAdapter.setItems(arrayList, (ArrayList) ((MutableLiveData) listViewModel.results.getValue()).getValue());
			}
		}
	}

	public final void updateKeyboardOffset() {
		AppLog.debug("g", "keyboard notify setListKeyboardOffset");
		int intValue = (Integer) searchViewModel.getKeyboardHeight().getValue();
		int intValue2 = (Integer) searchViewModel.getZoomIndex().getValue();
		AppLog.debug("g", "keyboard notify setListKeyboardOffset height [" + intValue + "]");
		AppLog.debug("g", "Set keyboard height to [" + intValue + "] with navigation height [" + intValue2 + "]");
		// The margin changes only with a purchase or a closed keyboard (height 0); otherwise it
		// keeps its last value.
		if (SubscriptionManager.getInstance().hasPurchases() || intValue == 0) {
			// Example on SDK above 29: keyboard 800 and navigation 120 give 680, while keyboard 0
			// gives -120, which is clamped to 0 below.
			if (Build.VERSION.SDK_INT > 29) {
				intValue -= intValue2;
			}
			AppLog.log("g", "Set keyboard margin to [" + intValue + "]");
			if (intValue < 0) {
				intValue = 0;
			}
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) resultsList.getLayoutParams();
			layoutParams.bottomMargin = intValue;
			resultsList.setLayoutParams(layoutParams);
		}
	}

	public final void updateSheetHeight() {
		if (!isDetached() && getActivity() != null) {
			try {
				// The height is the selected tab plus the route progress plus the
				// expanded-distance dimen in pixels, truncated; for example 100 + 60 + 48.5 gives
				// 208. Any exception, such as an unset LiveData value, leaves the layout as it
				// was.
				ViewGroup.LayoutParams layoutParams = sheetContainer.getLayoutParams();
				((LinearLayout.LayoutParams) layoutParams).height = (int) ((Integer) searchViewModel.getSelectedTab().getValue() + (Integer) searchViewModel.getRouteProgress().getValue() + getResources().getDimension(R.dimen.route_distance_expanded_height));
				sheetContainer.setLayoutParams(layoutParams);
				updateButtonMargin();
				updateKeyboardOffset();
			} catch (Exception unused) {
			}
		}
	}

	// Names the station search close button (DispatchClickListener kind 16) uses: the keyboard is
	// hidden, and the result list carries the keyboard margin and the delayed back press.
	public final void dismissPanel() {
		hideKeyboard();
	}

	public final StateViewModel getStateModel() {
		return searchViewModel;
	}

	public final RecyclerView getBottomSheet() {
		return resultsList;
	}
}
