/*
 * Lets the user pick a saved or searched place and store it as the home shortcut, the work
 * shortcut or an added shortcut, depending on the search type passed in the arguments.
 * onCreateView reads the arguments and binds the activity-scoped state, route and shortcuts view
 * models plus the fragment's own search view model. It then wires the search field, the result
 * list and the swipe-to-delete helper. refreshResults rebuilds the rows from the saved routes and
 * the current search results. Picking a row in onItemSelected saves it, updates the shortcut
 * store, hides the keyboard and pops the back stack.
 */
package app.shortcuts;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.HashMap;

import navigation.AppHolder;
import app.dispatch.DispatchClickListener;
import routing.MapSource;
import logging.AppLog;
import kotlin.Pair;
import app.transit.Poi;
import routing.Cluster;
import routing.RoutingGraph;
import search.ItemSelectionListener;
import search.OneShotLayoutListener;
import search.SearchResultsAdapter;
import search.SearchViewModel;
import app.viewmodel.RouteViewModel;
import app.viewmodel.StateViewModel;

public class BackPressFragment extends Fragment implements ItemSelectionListener {
    /**
     * Value written to the shared keyboard height when the keyboard is hidden.
     */
    public static final int DEFAULT_INDEX = 0;
    public ShortcutsViewModel shortcutsViewModel;
    /**
     * Key of the stored shortcut this screen edits. It is empty unless ARG_existingCluster is
     * passed, and it is only used for the SHORTCUT type, where that key is removed from the store
     * after the new shortcut is added.
     */
    public String existingCluster = "";
    public StateViewModel viewModel;
    public TextInputEditText searchInput;
    public SearchResultsAdapter resultsAdapter;
    public RecyclerView resultsList;
    public TextInputLayout searchLayout;
    public RouteViewModel clusterViewModel;
    public SearchViewModel searchModel;
    public RelativeLayout container;
    /**
     * Set in onCreateView from ARG_searchType. With NONE the hint is left unchanged, and a
     * selection only records the item and closes the screen.
     */
    public SearchType searchType = SearchType.NONE;
    public final SearchTextWatcher textWatcher = new SearchTextWatcher(this, 2);

    /**
     * Runs when a result row is picked. With a context, the item is first recorded in the state
     * view model's saved list against the current routing graph. The search type then decides
     * which shortcut slot it fills and which type is published through getSelectedType. Without a
     * context nothing is stored, but the keyboard is still hidden and the screen still closed.
     */
    @Override
    public final void onItemSelected(final MapSource item, final boolean listMode) {
        if (this.getContext() != null) {
            AppLog.log("B", "onItemClick [" + item.getId() + "]");
            // Built here for HOME and WORK; the SHORTCUT branch builds its own instance from the
            // same item.
            Shortcut shortcut = Shortcut.fromSource(item);
            viewModel.saveItem(this.getContext(), (RoutingGraph) clusterViewModel.getRouteConfig().getValue(),
                    item.getId(), item.getType());
            if (searchType == SearchType.HOME) {
                AppLog.log("B", "shortcut (home)");
                shortcutsViewModel.setHomeShortcut(getContext(), shortcut);
                shortcutsViewModel.getSelectedType().setValue(SearchType.HOME);
            } else if (searchType == SearchType.WORK) {
                AppLog.log("B", "shortcut (work)");
                shortcutsViewModel.setWorkShortcut(getContext(), shortcut);
                shortcutsViewModel.getSelectedType().setValue(SearchType.WORK);
            } else if (searchType == SearchType.SHORTCUT) {
                AppLog.log("B", "add shortcut");
                shortcutsViewModel.getSelectedType().setValue(SearchType.SHORTCUT);
                shortcutsViewModel.addShortcut(getContext(), Shortcut.fromSource(item));
                // Edit mode: the new shortcut is added first. The map is then reloaded with
                // ShortcutsViewModel.load, the old key is removed, and the result is posted to the
                // shortcuts LiveData and saved again.
                if (existingCluster != null && existingCluster.length() > 0) {
                    AppLog.log("B", "remove existing shortcut");
                    ShortcutsViewModel shortcuts = shortcutsViewModel;
                    Context context = getContext();
                    HashMap map = ShortcutsViewModel.load(context);
                    map.remove(existingCluster);
                    shortcuts.getShortcuts(context).postValue(map);
                    ShortcutsViewModel.save(context, map);
                }
            }
        }
        // Runs whether or not a context was present, so the screen closes even when nothing was
        // stored.
        hideKeyboard();
        AppHolder.instance.navigator.popBackStackSafely();
    }

    /**
     * Hides the soft keyboard using the root view's window token, then resets the shared keyboard
     * height to DEFAULT_INDEX. If the activity or view is missing, the exception is printed and
     * the height reset is skipped.
     */
    public final void hideKeyboard() {
        try {
            final InputMethodManager inputMethodManager = ((InputMethodManager) this.getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE));
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(
                        this.getView().getRootView().getWindowToken(), 0);
            }

            viewModel.getKeyboardHeight().setValue(DEFAULT_INDEX);
        } catch (final Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Stores the current query on the adapter and passes the same text to the search view model's
     * filter.
     */
    public final void applyFilter() {
        AppLog.log("B", "filterList");
        resultsAdapter.query = searchInput.getText().toString();
        searchModel.filter(searchInput.getText().toString());
    }

    /**
     * Each saved pair holds an id and a type. For example, ("c1", "cluster") adds cluster c1 from
     * the current routing graph unless it is missing or inactive, and a "poi" pair is looked up in
     * the cluster map. Other types, null pairs and ids that are not found are dropped. Nothing
     * happens while the route config has no value.
     */
    public final void refreshResults() {
        ArrayList<Pair> activeRoutesList = (ArrayList) viewModel.getSavedRoutes(this.getContext()).getValue();
        if (viewModel != null && clusterViewModel.getRouteConfig().getValue() != null) {
            ArrayList<MapSource> results = new ArrayList<>();
            if (activeRoutesList != null) {
                for (Pair marker : activeRoutesList) {
                    if (marker != null) {
                        if ("cluster".equals(marker.getSecond())) {
                            Cluster cluster = ((RoutingGraph) clusterViewModel.getRouteConfig().getValue())
                                    .findCluster((String) marker.getFirst());
                            if (cluster != null && !cluster.inactive) {
                                results.add(cluster);
                            }
                        } else if ("poi".equals(marker.getSecond())) {
                            Poi poi = clusterViewModel.getClusterMap().getPoiById((String) marker.getFirst());
                            if (poi != null) {
                                results.add(poi);
                            }
                        }
                    }
                }
            }

            if (this.resultsAdapter != null) {
                SearchResultsAdapter searchResultsAdapter = this.resultsAdapter;
                // The saved rows and the current search results go to the adapter as two separate
                // lists.
                searchResultsAdapter.setItems(results,
                        (ArrayList) ((MutableLiveData) searchModel.results.getValue()).getValue());
            }
        }
    }

    /**
     * The arguments are read first because the search type chooses the field hint further down.
     * The state, route and shortcuts view models are scoped to the activity, so other fragments of
     * that activity can share them. The search view model belongs to this fragment.
     */
    @Override
    public final View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(2131558654, container, false);
        AppLog.log("B", "onCreateView");

        if (getArguments() != null) {
            this.searchType = (SearchType) getArguments().getSerializable("ARG_searchType");
            // A missing ARG_existingCluster keeps the empty default, so no entry is removed on
            // selection.
            if (getArguments().getString("ARG_existingCluster") != null) {
                this.existingCluster = getArguments().getString("ARG_existingCluster");
            }
        }

        // Paired with screenClosed in onDestroy.
        CallbackHolder.screenOpened();
        viewModel = new ViewModelProvider(this.getActivity()).get(StateViewModel.class);
        clusterViewModel = new ViewModelProvider(this.getActivity()).get(RouteViewModel.class);
        searchModel = (new ViewModelProvider(this)).get(SearchViewModel.class);
        shortcutsViewModel =
                new ViewModelProvider(this.getActivity()).get(ShortcutsViewModel.class);
        // Four sources are observed with this fragment as lifecycle owner: saved routes, search
        // results, clusters and keyboard height.
        viewModel.getSavedRoutes(this.getContext()).observe(this,
                new StationListObserver(this, 0));
        ((MutableLiveData) searchModel.results.getValue()).observe(this,
                new StationListObserver(this, 1));
        searchModel.getClusters().observe(this,
                new StationListObserver(this, 2));
        viewModel.getKeyboardHeight().observe(this,
                new StationListObserver(this, 3));
        ((ImageButton) root.findViewById(2131362681)).setOnClickListener(new DispatchClickListener(this, 18));
        this.container = (RelativeLayout) root.findViewById(2131362677);
        searchInput = (TextInputEditText) root.findViewById(2131362680);
        searchInput.setHint(this.getString(2131952168));
        // Focus goes to the search field at once so typing can start without a tap.
        searchInput.requestFocus();
        searchInput.setOnFocusChangeListener(new FocusHandler(this, 2));
        searchInput.addTextChangedListener(textWatcher);
        searchLayout = (TextInputLayout) root.findViewById(2131362678);
        resultsList = (RecyclerView) root.findViewById(2131362679);

        if (this.searchType == SearchType.HOME) {
            this.searchLayout.setHint(this.getString(2131952184));
        } else if (this.searchType == SearchType.WORK) {
            this.searchLayout.setHint(this.getString(2131952186));
        } else if (this.searchType == SearchType.SHORTCUT) {
            this.searchLayout.setHint(this.getString(2131952185));
        }

        // The list, adapter, search load and swipe helper are set up only with a context. Without
        // one, resultsAdapter stays null and refreshResults skips the adapter update.
        if (getContext() != null) {
            LinearLayoutManager manager = new LinearLayoutManager(this.getContext());
            resultsList.setLayoutManager(manager);
            ShortcutItemDecoration itemDecoration =
                    new ShortcutItemDecoration(resultsList.getContext(), manager.getOrientation());
            resultsList.addItemDecoration(itemDecoration);
            resultsAdapter = new SearchResultsAdapter(this.getContext());
            // Registers this fragment as the adapter's ItemSelectionListener, so selections call
            // onItemSelected.
            resultsAdapter.listener = this;
            resultsList.setAdapter(resultsAdapter);
            // Starts loading the search list with the route and state view models.
            searchModel.loadSearchList(this.getContext(), clusterViewModel, viewModel);

            SwipeDeleteCallback deleteCallback = new SwipeDeleteCallback(this);
            ItemTouchHelper itemTouchHelperDeleteCallback = new ItemTouchHelper(deleteCallback);
            itemTouchHelperDeleteCallback.attachToRecyclerView(resultsList);
        }

        root.getViewTreeObserver().addOnGlobalLayoutListener(
                new OneShotLayoutListener(this, root, 1));

        return root;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        CallbackHolder.screenClosed();
    }

    @Override
    public final void onResume() {
        super.onResume();
        updateTopMargin();
    }

    /**
     * Sets the container's top margin to the state view model's selected-tab value. A null value
     * throws while unboxing, and the empty catch leaves the margin as it was. onResume calls this,
     * so the margin is reapplied each time the screen returns.
     */
    public final void updateTopMargin() {
        if (!this.isDetached() && this.getActivity() != null) {
            try {
                RelativeLayout.LayoutParams layoutParams =
                        (RelativeLayout.LayoutParams) this.container.getLayoutParams();
                layoutParams.topMargin = (Integer) viewModel.getSelectedTab().getValue();
                this.container.setLayoutParams(layoutParams);
            } catch (Exception e) {
            }
        }

    }

    // Names the close button (DispatchClickListener kind 18) uses: the keyboard is hidden, and the
    // result list carries the keyboard margin and the delayed back press.
    public final void hidePanel() {
        hideKeyboard();
    }

    public final RecyclerView getPanel() {
        return resultsList;
    }
}
