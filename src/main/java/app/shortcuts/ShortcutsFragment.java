/*
 * Drives the shortcuts drawer, which holds a vertical list of home, work and saved shortcuts and a
 * horizontal list of downloadable maps. onCreateView wires three activity-scoped view models,
 * their observers and the click listeners. The drawer and resume callbacks register the fragment
 * in the map download manager's listener list, log analytics and refresh both lists. A click on an
 * unset shortcut, or any click in edit mode, opens the search. Otherwise the shortcut's station
 * becomes the route destination after a short delay and the drawer closes. Download results clear
 * the map's item state, and a finished map opens if it is the selected one.
 */
package app.shortcuts;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.transition.AutoTransition;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.melvovio.analytics.AnalyticsManager;
import com.melvovio.isubway.R;
import com.melvovio.isubway.app.MainNavigator;

import app.async.TaskRunner;
import navigation.AppHolder;
import app.dispatch.MapDownloadManager;
import logging.AppLog;
import app.galsatro.PreloadTask;
import mapdownload.MapDownloadListener;
import remoteconfig.RemoteConfig;
import scheduling.DelayedTask;
import touch.TouchListener;
import app.util2.DeviceUtils;
import app.util.RateLimiter;
import app.transit.ClusterPair;
import app.viewmodel.ClusterState;
import app.viewmodel.MapAction;
import app.viewmodel.RouteViewModel;
import app.viewmodel.StateViewModel;
import routing.RoutingGraph;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class ShortcutsFragment extends Fragment implements MapDownloadListener, ShortcutsCallback, DelayedTask.Owner {
   public static final int DEFAULT_VALUE = 0;
   public StateViewModel mainViewModel;
   public RouteViewModel mapViewModel;
   public ShortcutsViewModel shortcutsViewModel;
   public RelativeLayout backLayout;
   public TextView backText;
   public RecyclerView recyclerView;
   public ShortcutAdapter shortcutAdapter;
   public MapAdapter mapAdapter;
   /**
    * The map the user picked. Download callbacks open the map or alert only for a file equal to
    * its fileName, and closing drawer 1 resets it to null.
    */
   public MapInfo selectedMap;
   public RelativeLayout mapContainer;
   public TextView emptyText;
   /**
    * Created in onCreateView on the current thread's looper. It posts the delayed search and
    * destination steps and is null before the view exists.
    */
   public Handler handler;
   /**
    * Time of the last accepted openAsToStation call, used to drop repeats within one second.
    */
   public long lastOpenTime = 0L;
   public final RateLimiter clickLimiter = new RateLimiter(1);

   // Open a remote PDF in a fragment
   public static void openMapFragment(String title, String pdfUrl, String analytic, boolean autoOpen) {
      Bundle args = new Bundle();
      args.putString("ARGTitle", title);
      args.putString("ARG_PdfUrl", pdfUrl);
      args.putString("ARGAnalytic", analytic);
      Bundle bundle = new Bundle();
      bundle.putString("map_name", analytic);
      bundle.putBoolean("auto_open", autoOpen);
      AnalyticsManager.getInstance().logEvent("Shortcuts_Maps_Map_Open", bundle);
      MainNavigator nav = AppHolder.instance.navigator;
      Fragment fragment = new OnboardingLayoutHelper();
      fragment.setSharedElementEnterTransition(new AutoTransition());
      fragment.setSharedElementReturnTransition(new AutoTransition());
      fragment.setArguments(args);
      nav.showFragment(fragment, 1, "remotePdf", R.anim.anim_7f010046, R.anim.anim_7f010034, R.anim.anim_7f010033, R.anim.anim_7f010047, null);
   }

   @Override
   public final void onMapDownloadSuccess(String pdf, String file) {
      AppLog.log("o", "onMapDownloadSuccess: ".concat(pdf));
      StringBuilder sb = new StringBuilder("success file [");
      sb.append(file);
      sb.append("] expected [");
      MapInfo selectedMap = this.selectedMap;
      AppLog.log("o", sb.append(selectedMap != null ? selectedMap.fileName : "null").append("] pdf[").append(pdf).append("]").toString());
      Bundle bundle = new Bundle();
      bundle.putBoolean("successful", true);
      AnalyticsManager.getInstance().logEvent("Shortcuts_Maps_Download", bundle);
      // clearItemState returns the adapter's entry for the file, or null when there is none. The
      // map opens only when that entry exists and the file is the selected one, so a finished
      // download for any other map just has its state cleared.
      MapInfo mapInfo = mapAdapter.clearItemState(pdf);
      if (mapInfo != null) {
         MapInfo selMap = this.selectedMap;
         if (selMap != null && selMap.fileName.equals(pdf)) {
            AppLog.log("o", "onMapDownloadSuccess open [" + mapInfo.fileName + "]");
            openMapFragment(mapInfo.title, pdf, mapInfo.analyticName, true);
         }
      }
   }

   @Override
   public final void onDrawerClosed(int drawer) {
      AppLog.log("o", "onDrawerClosed");
      // Only drawer 1 is handled. Closing it clears the whole listener list, not just this
      // fragment, then leaves edit mode and forgets the selection, so a later download result
      // neither opens a map nor alerts.
      if (drawer == 1) {
         DeviceUtils.useDarkStatusIcons(getActivity().getWindow());
         ((ArrayList) MapDownloadManager.getInstance().listeners).clear();
         shortcutsViewModel.getEditMode().setValue(Boolean.FALSE);
         selectedMap = null;
      }
   }

   @Override
   public final void onMapDownloadFailed(String str) {
      AppLog.log("o", "onMapDownloadFailed: ".concat(str));
      StringBuilder sb = new StringBuilder("failure file [");
      sb.append(str);
      sb.append("] expected [");
      AppLog.log("o", sb.append(selectedMap != null ? selectedMap.fileName : "null").append("] pdf [").append(str).append("]").toString());
      Bundle bundle = new Bundle();
      bundle.putBoolean("successful", false);
      AnalyticsManager.getInstance().logEvent("Shortcuts_Maps_Download", bundle);
      mapAdapter.clearItemState(str);
      // The alert needs the fragment still attached, the failed file to be the selected one and
      // the left drawer open. Every other case, including a closed drawer, falls through to the
      // skip log.
      if (getActivity() != null && selectedMap != null && selectedMap.fileName.equals(str)) {
         MainNavigator navigationManager = AppHolder.instance.navigator;
         if (navigationManager.drawerLayout.isDrawerOpen(navigationManager.leftNavigationView)) {
            AppLog.log("o", "onMapDownloadFailed alert [" + str + "]");
            new AlertDialog.Builder(getActivity()).setTitle(R.string.failure)
                    .setMessage(R.string.networkErrorSmall).
                    setNegativeButton(android.R.string.ok, null)
                    .show();
            return;
         }
      }
      AppLog.log("o", "skipping alerting user of failed download");
   }

   @Override
   public final void onDrawerOpened(int drawer) {
      AppLog.log("o", "onDrawerOpened");
      // Without a context nothing runs, not even the network status reset.
      if (getContext() != null) {
         // The network status is reset for any drawer, before the drawer 1 check.
         mainViewModel.getNetworkStatus().setValue(MapAction.UNDEFINED);
         if (drawer == 1) {
            getResources();
            DeviceUtils.useDarkStatusIcons(getActivity().getWindow());
            ArrayList listeners = (ArrayList) MapDownloadManager.getInstance().listeners;
            // Guarded by contains, so opening the drawer after onResume has already registered the
            // fragment does not add it twice.
            if (!listeners.contains(this)) {
               listeners.add(this);
            }
            shortcutAdapter.loadShortcuts(getContext());
            emptyText.setText(getContext().getString(R.string.empty_home_search));
            Bundle bundle = new Bundle();
            // An unset home or work shortcut has a null value, which is logged as false.
            bundle.putBoolean("home_is_set", shortcutsViewModel.getHomeShortcut(getContext()).getValue() != null);
            bundle.putBoolean("work_is_set", shortcutsViewModel.getWorkShortcut(getContext()).getValue() != null);
            if (shortcutsViewModel.getShortcuts(getContext()).getValue() != null) {
               // The saved shortcuts are a HashMap, so the total is its key count. A null map
               // leaves the total out of the event.
               bundle.putInt("total_number_of_shortcuts", ((HashMap) shortcutsViewModel.getShortcuts(getContext()).getValue()).size());
            }
            AnalyticsManager.getInstance().logEvent("Shortcuts_Shortcuts", bundle);
            Bundle bundle2 = new Bundle();
            bundle2.putInt("total_number_of_maps", mapAdapter.items.size());
            if (getContext() != null) {
               MapDownloadManager.getInstance();
               Context context = getContext();
               // The downloaded-maps count is the size of the map_array string set in the
               // remote_maps preferences, opened in private mode (0). It is 0 when that set is
               // absent.
               SharedPreferences sharedPreferences = context.getSharedPreferences("remote_maps", 0);
               bundle2.putInt("maps_downloaded", sharedPreferences.getStringSet("map_array", new HashSet<>()).size());
            }
            AnalyticsManager.getInstance().logEvent("Shortcuts_Maps", bundle2);
            RecyclerView recyclerView2 = recyclerView;
            if (recyclerView2 != null) {
               recyclerView2.smoothScrollToPosition(0);
            }
            MapAdapter adapter = mapAdapter;
            if (adapter != null) {
               // With an empty map list, a TaskRunner of kind 7 for the adapter is posted to
               // RemoteConfig; onCreateView and the zoom observer post the same task. A non-empty
               // list is only redrawn.
               if (adapter.items.size() == 0) {
                  MapAdapter adapter2 = mapAdapter;
                  RemoteConfig.getInstance().post(new TaskRunner(adapter2, 7));
               } else {
                  mapAdapter.notifyDataSetChanged();
               }
            }
         }
      }
   }

   public final void openOrPromptStation(Shortcut shortcut) {
      // Does a linear, case-sensitive scan of the routing graph's cluster names for the shortcut's
      // address, so the route config must already hold a RoutingGraph. A point-of-interest
      // shortcut matches through its nearest cluster. When nothing matches, a short toast names
      // the place using resolveLabel.
      boolean found = false;
      for (String clusterId : ((RoutingGraph) mapViewModel.getRouteConfig().getValue()).getClusterNames()) {
         if (shortcut.address.equals(clusterId)) {
            found = true;
            break;
         }
      }
      if (found) {
         openAsToStation(shortcut);
      } else {
         Toast.makeText(getContext(), getString(R.string.unable_to_find_station_home, shortcut.resolveLabel(mapViewModel)),
                 Toast.LENGTH_SHORT).show();
      }
   }

   public final void onExitClicked() {
      // Edit mode is switched off and the analytics event is logged even when the drawer is
      // already closed. When the left drawer is open, its open lock is cleared before closing it
      // and the right drawer's closed lock is cleared after.
      shortcutsViewModel.getEditMode().setValue(Boolean.FALSE);
      MainNavigator nm = AppHolder.instance.navigator;
      DrawerLayout drawerLayout = nm.drawerLayout;
      if (drawerLayout != null && drawerLayout.isDrawerOpen(nm.leftNavigationView)) {
         nm.setLeftDrawerOpenLocked(false);
         nm.drawerLayout.closeDrawer(nm.leftNavigationView);
         nm.setRightDrawerClosedLocked(false);
      }
      AnalyticsManager.getInstance().logEvent("Shortcuts_Exit", "interaction", "button");
   }

   public final void onShortcutClicked(SearchType type) {
      // Returns quietly before onCreateView has created the view models, or once the fragment is
      // detached.
      if (getContext() == null || shortcutsViewModel == null) {
         return;
      }
      // In edit mode a home or work click only logs whether that shortcut is set and always opens
      // the search to pick a new place.
      if ((Boolean) shortcutsViewModel.getEditMode().getValue()) {
         Bundle bundle2 = new Bundle();
         if (type == SearchType.HOME) {
            bundle2.putBoolean("is_set", shortcutsViewModel.getHomeShortcut(getContext()).getValue() != null);
            AnalyticsManager.getInstance().logEvent("Shortcuts_Shortcuts_Edit_Home", bundle2);
         } else {
            bundle2.putBoolean("is_set", shortcutsViewModel.getWorkShortcut(getContext()).getValue() != null);
            AnalyticsManager.getInstance().logEvent("Shortcuts_Shortcuts_Edit_Work", bundle2);
         }
         Bundle bundle3 = new Bundle();
         bundle3.putSerializable("ARG_searchType", type);
         AppHolder.instance.navigator.openShortcutSearch(bundle3);
         return;
      }
      ShortcutsViewModel viewModel = shortcutsViewModel;
      Context context = getContext();
      LiveData liveData;
      if (type == SearchType.HOME) {
         liveData = viewModel.getHomeShortcut(context);
      } else {
         liveData = viewModel.getWorkShortcut(context);
      }

      // The shortcut is read once here. The analytics below read the same LiveData again only to
      // log is_set.
      Shortcut shortcutSelected = (Shortcut) liveData.getValue();
      Bundle bundle = new Bundle();
      if (type == SearchType.HOME) {
         bundle.putBoolean("is_set", shortcutsViewModel.getHomeShortcut(getContext()).getValue() != null);
         AnalyticsManager.getInstance().logEvent("Shortcuts_Shortcuts_Home", bundle);
      } else {
         bundle.putBoolean("is_set", shortcutsViewModel.getWorkShortcut(getContext()).getValue() != null);
         AnalyticsManager.getInstance().logEvent("Shortcuts_Shortcuts_Work", bundle);
      }

      // An unset shortcut opens the search for its type, while a set one goes through the cluster
      // check in openOrPromptStation.
      if (shortcutSelected == null) {
         Bundle bundle4 = new Bundle();
         bundle4.putSerializable("ARG_searchType", type);
         AppHolder.instance.navigator.openShortcutSearch(bundle4);
      } else {
         openOrPromptStation(shortcutSelected);
      }

   }

   @Override
   public final void onCreate(final Bundle bundle) {
      super.onCreate(bundle);
      AppLog.log("o", "onCreate");
      // A TaskRunner of kind 8 for this fragment runs immediately when AppHolder.instance exists.
      // Otherwise it is added to AppHolder.pendingTasks instead of running now.
      Runnable mapAdapterTask = new TaskRunner(this, 8);
      if (AppHolder.instance != null) {
         mapAdapterTask.run();
      } else {
         AppHolder.pendingTasks.add(mapAdapterTask);
      }
   }

   @Override
   public final View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
      final View inflate = layoutInflater.inflate(R.layout.shortcuts_fragment, viewGroup, false);
      AppLog.log("o", "onCreateView");
      handler = new Handler(Looper.myLooper());
      // The view models come from the activity's store, so their state is shared with everything
      // else that uses the same activity.
      mainViewModel = new ViewModelProvider((ViewModelStoreOwner) getActivity()).get(StateViewModel.class);
      mapViewModel = new ViewModelProvider((ViewModelStoreOwner) getActivity()).get(RouteViewModel.class);
      shortcutsViewModel = new ViewModelProvider((ViewModelStoreOwner) getActivity()).get(ShortcutsViewModel.class);
      // Observers are tied to the view lifecycle. Kinds 1, 2 and 3 react to a new routing graph,
      // edit mode changes and search requests, and kinds 4 and 0 are added below for the zoom
      // level and the saved shortcuts.
      mapViewModel.getRouteConfig().observe((LifecycleOwner) getViewLifecycleOwner(), new ShortcutsObserver(this, 1));
      shortcutsViewModel.getEditMode().observe((LifecycleOwner) getViewLifecycleOwner(), new ShortcutsObserver(this, 2));
      shortcutsViewModel.getSearchRequest().observe((LifecycleOwner) getViewLifecycleOwner(), new ShortcutsObserver(this, 3));
      final StateViewModel mainViewModel = this.mainViewModel;
      // zoomLevel is created with false when it has not been set yet, so observing it never hits
      // null.
      if (mainViewModel.zoomLevel == null) {
         mainViewModel.zoomLevel = new MutableLiveData<>(Boolean.FALSE);
      }
      mainViewModel.zoomLevel.observe((LifecycleOwner) getViewLifecycleOwner(), new ShortcutsObserver(this, 4));
      backText = (TextView) inflate.findViewById(R.id.back);
      // The back text doubles as the edit toggle (action 0), the floating button exits (action 1),
      // and the toast view opens the upsell (action 2).
      backText.setOnClickListener(new ShortcutsClickListener(this, 0));
      backLayout = (RelativeLayout) inflate.findViewById(R.id.back_layout);
      mapContainer = (RelativeLayout) inflate.findViewById(R.id.maps_view_container);
      ((FloatingActionButton) inflate.findViewById(R.id.shortcuts_exit)).setOnClickListener((View.OnClickListener) new ShortcutsClickListener(this, 1));
      recyclerView = inflate.findViewById(R.id.shortcutsRecycle);
      recyclerView.setLayoutManager((RecyclerView.LayoutManager) new LinearLayoutManager((Context) this.getActivity()));
      shortcutAdapter = new ShortcutAdapter(this.getActivity(), shortcutsViewModel, mapViewModel, this);
      recyclerView.setAdapter((RecyclerView.Adapter) shortcutAdapter);
      inflate.findViewById(R.id.toast).setOnClickListener((View.OnClickListener) new ShortcutsClickListener(this, 2));
      final TextView textView1 = (TextView) inflate.findViewById(R.id.iteration);
      final TextView textView2 = (TextView) inflate.findViewById(R.id.text2);
      RemoteConfig.getInstance().post(new PreloadTask(this, textView1, textView2, 28));
      shortcutsViewModel.getShortcuts(this.getActivity()).observe(getViewLifecycleOwner(), new ShortcutsObserver(this, 0));
      emptyText = (TextView) inflate.findViewById(R.id.empty_text);
      final RecyclerView mapsRecycle = (RecyclerView) inflate.findViewById(R.id.mapsRecycle);
      // Orientation 0 is horizontal, so the maps row scrolls sideways.
      mapsRecycle.setLayoutManager((RecyclerView.LayoutManager) new LinearLayoutManager((Context) this.getActivity(), 0, false));
      mapAdapter = new MapAdapter(this.getActivity(), this);
      mapsRecycle.setAdapter((RecyclerView.Adapter) mapAdapter);
      mapsRecycle.setOnTouchListener((View.OnTouchListener) new TouchListener(this, 5));
      final MapAdapter mapAdapter = this.mapAdapter;
      RemoteConfig.getInstance().post(new TaskRunner(mapAdapter, 7));
      // Runs only when both the selected tab and the route progress have values. The back row's
      // top margin becomes the selected tab value plus a dimension offset, and its start and end
      // margins are kept. Example: a tab value of 120 and an offset of 24 px give a top margin of
      // 144 px.
      if (this.getActivity() != null && this.isAdded() && this.mainViewModel.getSelectedTab().getValue() != null && this.mainViewModel.getRouteProgress().getValue() != null) {
         final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) backLayout.getLayoutParams();
         AppLog.log("o", "back height = " + backLayout.getHeight());
         final int marginStart = layoutParams.getMarginStart();
         final int intValue = (Integer) this.mainViewModel.getSelectedTab().getValue();
         final int dimensionPixelSize = this.getResources().getDimensionPixelSize(R.dimen.shortcuts_back_marginTop_offset);
         layoutParams.setMargins(marginStart, intValue + dimensionPixelSize, layoutParams.getMarginEnd(), 0);
         backLayout.setLayoutParams((ViewGroup.LayoutParams) layoutParams);
      }
      // When the view is rebuilt while edit mode is on, the maps container starts hidden and
      // shifted down by its height, with no animation.
      if ((boolean) this.shortcutsViewModel.getEditMode().getValue()) {
         this.mapContainer.setVisibility(View.GONE);
         this.mapContainer.setTranslationY((float) this.mapContainer.getHeight());
      }
      return inflate;
   }

   @Override
   public final void onPause() {
      super.onPause();
      // While paused, the fragment receives no download callbacks. onResume and onDrawerOpened add
      // it back, and each checks contains first.
      ArrayList arrayList = (ArrayList) MapDownloadManager.getInstance().listeners;
      arrayList.remove((Object) this);
   }

   @Override
   public final void onResume() {
      super.onResume();
      ArrayList arrayList = (ArrayList) MapDownloadManager.getInstance().listeners;
      if (!arrayList.contains(this)) {
         arrayList.add(this);
      }
      emptyText.setText(getContext().getString(R.string.empty_home_search));
   }

   public final void onClearShortcut(SearchType type) {
      if (this.getContext() == null) {
         return;
      }

      // Writing null through the view model clears the shortcut. This works in or out of edit
      // mode.
      if (type == SearchType.HOME) {
         this.shortcutsViewModel.setHomeShortcut(this.getContext(), (Shortcut)null);
      } else {
         this.shortcutsViewModel.setWorkShortcut(this.getContext(), (Shortcut)null);
      }

      ShortcutAdapter adapter = this.shortcutAdapter;
      // Only the first row is refreshed, and only when the list has rows.
      if (adapter.items.size() > 0) {
         adapter.notifyItemChanged(0);
      }

   }

   public final void openAsToStation(Shortcut shortcut) {
      AppLog.log("o", "openAsToStation");
      // Calls less than 1000 ms after the last accepted one are dropped, and lastOpenTime is
      // updated even when shortcut is null. Example: after an accepted call at 5,000 ms, a call at
      // 5,600 ms is dropped and one at 6,100 ms goes through.
      if (System.currentTimeMillis() - lastOpenTime < 1000L) {
         AppLog.log("o", "openAsToStation blocking attempt as too many too quickly");
      } else {
         lastOpenTime = System.currentTimeMillis();
         if (shortcut != null) {
            // The map is cleared first, and the destination is set 100 ms later by runDelayed kind
            // 2 on the handler from onCreateView.
            mapViewModel.clearMap();
            handler.postDelayed(new DelayedTask(2, this, shortcut), 100L);
         }
      }
   }

   /**
    * The steps this screen posts as DelayedTask: 1 opens the shortcut search for a SearchType, 2
    * makes a Shortcut's station the journey's destination and closes the drawer, so the home
    * screen shows its card.
    */
   @Override
   public final void runDelayed(int kind, Object arg) {
      // Any kind other than 1 or 2 is ignored.
      if (kind == 1) {
         Bundle args = new Bundle();
         args.putSerializable("ARG_searchType", (SearchType) arg);
         AppHolder.instance.navigator.openShortcutSearch(args);
      } else if (kind == 2) {
         // Only the destination is set on a fresh ClusterState, which replaces the whole route
         // selection. onExitClicked then also leaves edit mode.
         ClusterState selection = new ClusterState();
         selection.to = new ClusterPair(((Shortcut) arg).address);
         mapViewModel.getRouteSelection().setValue(selection);
         onExitClicked();
      }
   }
}
