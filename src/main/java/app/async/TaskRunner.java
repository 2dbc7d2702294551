/*
 * Each runner carries an integer code and an untyped payload, both fixed at construction, and run
 * switches on the code, casts the payload to the class that branch needs and acts on it directly.
 * The branches cover semaphore-guarded result delivery, listener fan-out, preference persistence,
 * timeout handling, onboarding completion, offline UI, map list rebuilding from remote config,
 * navigation and route lookup. Case 11 builds a second runner with code 12 and hands it to an
 * executor, so one runner can schedule another. Any code outside 0–12 falls to the default branch,
 * which treats the payload as a RemoteConfig.
 */
package app.async;

import logging.AppLog;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.melvovio.analytics.AnalyticsManager;
import com.melvovio.isubway.onboarding.OnboardingManager;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Semaphore;

import app.animation.LottieLog;
import app.callback.ResultCallback;
import remoteconfig.ConfigListener;
import remoteconfig.RemoteConfig;
import app.executor.LiveDataHost;
import app.journey.BannerHolder;
import app.journey.JourneyResultFragment;
import app.messaging.IntentTimeout;
import app.messaging.PrefsWriter;
import app.transit.Route;
import app.onboarding.OnboardingStateObserver;
import app.viewmodel.ClusterState;
import app.viewmodel.RouteViewModel;
import app.shortcuts.BackPressFragment;
import app.shortcuts.MapAdapter;
import app.shortcuts.MapInfo;
import app.shortcuts.ShortcutsFragment;
import app.state.StateHolder;
import navigation.AppHolder;
import app.stationcard.StationCardFragment;
import app.tasks.RouteController;
import app.util.JsonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

// Runs one of several deferred actions on its payload, selected by type.
public final class TaskRunner implements Runnable {
   /**
    * Codes 0 through 12 select their own branch in run; every other value reaches the default
    * branch.
    */
   public final int type;

   /**
    * Cast in run to the class the chosen branch expects; a payload of another class makes run
    * throw ClassCastException.
    */
   public final Object payload;

   public TaskRunner(Object payload, int type) {
      this.type = type;
      this.payload = payload;
   }

   @Override
   public final void run() {
      switch(this.type) {
      case 0: {
         DownloadJob job = (DownloadJob)this.payload;
         Semaphore lock = job.lock;
         ResultCallback callback = job.callback;
         // With no callback, the source is never read and the semaphore is untouched.
         if (callback != null) {
            try {
               lock.acquire();
               // The read and the callback both happen while a permit is held, and the finally
               // block releases it even if the callback throws.
               callback.onResult(job.source.read());
            } catch (InterruptedException e) {
            } finally {
               lock.release();
            }
         }

         return;
      }
      case 1: {
         ClickListener task = (ClickListener)this.payload;
         LottieResult result = task.result;
         if (result != null) {
            Object value = result.value;
            if (value != null) {
               synchronized(task) {
                  // Iterating a copy under the task's monitor means listeners that add or remove
                  // listeners during onResult do not disturb this loop.
                  for (Iterator iterator = new ArrayList(task.successListeners).iterator(); iterator.hasNext();) {
                     InterstitialListener listener = (InterstitialListener)iterator.next();
                     listener.onResult(value);
                  }
               }
            } else {
               // A null value is treated as failure, and the exception goes to every failure
               // listener, or to the warning log if there are none.
               Throwable exception = result.exception;
               synchronized(task) {
                  ArrayList listeners = new ArrayList(task.failureListeners);
                  if (listeners.isEmpty()) {
                     LottieLog.warning("Lottie encountered an error but no failure listener was added:", exception);
                  } else {
                     for (InterstitialListener listener : (ArrayList<InterstitialListener>)listeners) {
                        listener.onResult(exception);
                     }
                  }
               }
            }
         }

         return;
      }
      case 2: {
         PrefsWriter writer = (PrefsWriter)this.payload;
         // Holding the queue's monitor keeps its entries fixed while they are joined and written.
         synchronized((ArrayDeque)writer.queue) {
            SharedPreferences.Editor editor = ((SharedPreferences)writer.prefs).edit();
            String key = (String)writer.key;
            StringBuilder builder = new StringBuilder();
            // Each entry is followed by the separator, so a queue of "a", "b" with separator ","
            // is stored as "a,b," with a trailing separator.
            for (String entry : (ArrayDeque<String>)writer.queue) {
               builder.append(entry);
               builder.append((String)writer.separator);
            }

            // commit writes synchronously on the current thread, unlike apply.
            editor.putString(key, builder.toString()).commit();
         }

         return;
      }
      case 3: {
         IntentTimeout timeout = (IntentTimeout)this.payload;
         StringBuilder message = new StringBuilder();
         message.append("Service took too long to process intent: ");
         message.append(timeout.intent.getAction());
         message.append(" finishing.");
         Log.w("FirebaseMessaging", message.toString());
         // After the warning, the pending task is completed with null unless something has already
         // completed it.
         timeout.task.trySetResult(null);
         return;
      }
      case 4: {
         Fragment fragment = (OnboardingStateObserver)this.payload;
         // Throws NullPointerException here, before any analytics event, when the payload is null.
         fragment.getClass();
         Bundle bundle = new Bundle();
         bundle.putBoolean("after_subscription_fail", false);
         AnalyticsManager.getInstance().logEvent("Welcome_Privacy_Free", bundle);
         // Onboarding is marked complete before the accepted event is logged and the activity is
         // finished, so the activity is still available for both calls.
         OnboardingManager.getInstance().completeOnboarding(fragment.getActivity(), false);
         AnalyticsManager.getInstance().logEvent("Welcome_Privacy_Accepted");
         fragment.getActivity().finish();
         return;
      }
      case 5: {
         JourneyResultFragment fragment = (JourneyResultFragment)this.payload;
         // Skipped when the fragment is detached; any exception while swapping views is printed,
         // not rethrown.
         if (fragment.getContext() != null) {
            try {
               fragment.resultsAdapter.setRoute(null);
               // 8 is View.GONE and 0 is View.VISIBLE: the route details are hidden and the
               // offline panel is shown in their place.
               fragment.routeSchematicView.setVisibility(8);
               fragment.durationText.setVisibility(8);
               fragment.changesText.setVisibility(8);
               fragment.offlinePanel.setVisibility(0);
               fragment.offlineTitleText.setText(2131951882);
               fragment.offlineMessageText.setText(2131951881);
               fragment.offlineIcon.setImageResource(2131231161);
               fragment.actionText.setVisibility(8);
               // Runs after every visibility change above, so it sees the final set of visible
               // views.
               fragment.updatePeekHeight();
            } catch (Exception e) {
               e.printStackTrace();
            }
         }

         return;
      }
      case 6:
         ((BannerHolder)this.payload).fragment.routeViewModel.recalculate();
         return;
      case 7: {
         MapAdapter adapter = (MapAdapter)this.payload;
         ArrayList items = adapter.items;
         // Needs both the current list and the activity; without either, the adapter is left
         // exactly as it was.
         if (items != null) {
            Context context = adapter.activity;
            if (context != null) {
               // The old list is emptied first, so a failed or empty config parse still leaves no
               // stale maps behind.
               items.clear();
               String mapsInfo = RemoteConfig.getInstance().getString("extra_maps_info");
               ArrayList maps = new ArrayList();
               // If parsing yields null, maps stays empty and the adapter ends up showing nothing.
               JSONArray array = JsonUtils.toJsonArray(context, mapsInfo);
               if (array != null) {
                  for (int index = 0; index < array.length(); index++) {
                     JSONObject object = array.optJSONObject(index);
                     String title = object.optString("title");
                     // Known titles are matched ignoring case and replaced by localized strings;
                     // for example "Ferry" becomes the ferry string, while "Tram" is kept as
                     // written.
                     if (title.equalsIgnoreCase("subway")) {
                        title = context.getString(2131952208);
                     } else if (title.equalsIgnoreCase("metro")) {
                        title = context.getString(2131951936);
                     } else if (title.equalsIgnoreCase("train")) {
                        title = context.getString(2131952242);
                     } else if (title.equalsIgnoreCase("commuter rail")) {
                        title = context.getString(2131951800);
                     } else if (title.equalsIgnoreCase("rail")) {
                        title = context.getString(2131952123);
                     } else if (title.equalsIgnoreCase("ferry")) {
                        title = context.getString(2131951844);
                     } else if (title.equalsIgnoreCase("bus")) {
                        title = context.getString(2131951757);
                     }

                     maps.add(new MapInfo(title, object.optString("icon_url"),
                           object.optString("thumbnail_url"), object.optString("download_url"),
                           object.optString("analytics_parameter_value")));
                  }
               }

               // The adapter gets the new list and is notified only after the assignment, so the
               // redraw reads the rebuilt items.
               adapter.items = maps;
               adapter.notifyDataSetChanged();
               ShortcutsFragment fragment = adapter.listener;
               if (fragment != null) {
                  // The map section is shown only when there is at least one map and edit mode is
                  // off; otherwise it is hidden.
                  if (fragment.mapAdapter.items.size() != 0 && !(Boolean)fragment.shortcutsViewModel.getEditMode().getValue()) {
                     fragment.mapContainer.setVisibility(0);
                  } else {
                     fragment.mapContainer.setVisibility(8);
                  }
               }
            }
         }

         return;
      }
      case 8: {
         ShortcutsFragment fragment = (ShortcutsFragment)this.payload;
         fragment.getClass();
         // Throws NullPointerException at getClass on a null payload before anything is added to
         // the navigator's entries.
         AppHolder.instance.navigator.entries.add(fragment);
         return;
      }
      case 9: {
         Fragment fragment = (BackPressFragment)this.payload;
         // A detached fragment has no activity, so the back press is skipped.
         if (fragment.getActivity() != null) {
            fragment.getActivity().onBackPressed();
         }

         return;
      }
      case 10:
         ((StationCardFragment)this.payload).showStation();
         return;
      case 11: {
         RouteController controller = (RouteController)this.payload;
         controller.getClass();
         // The same controller becomes the payload of a type-12 runner, which the host's executor
         // runs later.
         TaskRunner runnable = new TaskRunner(controller, 12);
         ((LiveDataHost)controller.host).execute(runnable);
         return;
      }
      case 12: {
         RouteViewModel viewModel = (RouteViewModel)this.payload;
         try {
            AppLog.info("c", "calculateOfflineRoute execute async");
            ArrayList routes = new ArrayList();
            // Both endpoints come from the current selection, so it must already hold a value or
            // the cast dereference throws and is caught below.
            Route route = viewModel.getRoute(((ClusterState)viewModel.getRouteSelection().getValue()).from, ((ClusterState)viewModel.getRouteSelection().getValue()).to);
            if (route != null) {
               routes.add(route);
            }

            AppLog.debug("c", "calculateOfflineRoute route = " + route);
            AppLog.info("c", "calculateOfflineRoute execute done, post result");
            // The list holds zero or one route; postValue can be called from a background thread
            // and delivers it on the main thread.
            viewModel.getClusterItems().postValue(routes);
         } catch (Exception e) {
            e.printStackTrace();
         }

         return;
      }
      default:
         // CopyOnWriteArrayList iterates a snapshot, so listeners added during a callback are not
         // called in this pass.
         for (ConfigListener listener : (CopyOnWriteArrayList<ConfigListener>)((RemoteConfig)this.payload).listeners) {
            if (listener != null) {
               listener.onConfigReady();
            }
         }

         return;
      }
   }
}
