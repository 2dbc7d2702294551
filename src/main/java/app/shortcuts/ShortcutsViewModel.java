/*
 * Keeps the shortcut screen's state in LiveData objects that are created on first use, and mirrors
 * the shortcut map and the home and work entries into one private preferences file as JSON. Each
 * getter creates its LiveData the first time it is called, loading shortcut data from storage at
 * that moment. The setters write to storage first and then post the new value, so observers
 * receive it after the store already holds it. The map is stored as one object keyed by id, while
 * home and work are single JSON objects under their own keys. Load and save are static and need
 * only a Context.
 */
package app.shortcuts;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the user's shortcuts (keyed by shortcut id), the home and work shortcuts and the shortcut
 * screen's edit state. Shortcuts are kept in the "shortcuts" preferences as JSON, so they survive
 * a restart.
 */
public final class ShortcutsViewModel extends ViewModel {
   /**
    * Name of the preferences file. The map is also stored under a key of the same name inside that
    * file.
    */
   private static final String PREFS = "shortcuts";

   /** Start of the current edit session in milliseconds; 0 until edit mode is first entered. */
   public long editStartTime;
   /**
    * Each LiveData stays null until its getter runs, so always reach them through the getters.
    */
   private MutableLiveData<Boolean> editMode;
   private MutableLiveData<SearchType> searchRequest;
   private MutableLiveData<SearchType> selectedType;
   private MutableLiveData<HashMap<String, Shortcut>> shortcuts;
   private MutableLiveData<Shortcut> homeShortcut;
   private MutableLiveData<Shortcut> workShortcut;

   public MutableLiveData<Boolean> getEditMode() {
      if (editMode == null) {
         // Starts false, so the screen opens out of edit mode.
         editMode = new MutableLiveData<>(Boolean.FALSE);
      }
      return editMode;
   }

   /** A request to open the shortcut search for this kind (ShortcutsFragment opens it half a second later). */
   public MutableLiveData<SearchType> getSearchRequest() {
      if (searchRequest == null) {
         // Has no initial value, so observers get nothing until a request is set or posted.
         searchRequest = new MutableLiveData<>();
      }
      return searchRequest;
   }

   /** The kind of shortcut just picked on the search screen. */
   public MutableLiveData<SearchType> getSelectedType() {
      if (selectedType == null) {
         selectedType = new MutableLiveData<>();
      }
      return selectedType;
   }

   /** Loaded from storage on first call. */
   public MutableLiveData<HashMap<String, Shortcut>> getShortcuts(Context context) {
      if (shortcuts == null) {
         // Reads storage only once. Later changes arrive only through posted values or by setting
         // this LiveData directly.
         shortcuts = new MutableLiveData<>(load(context));
      }
      return shortcuts;
   }

   /** The shortcuts as HomeActivityObserver refreshes them (same data as getShortcuts). */
   public MutableLiveData<HashMap<String, Shortcut>> getLiveData(Context context) {
      return getShortcuts(context);
   }

   /** Builds on the store, which already holds earlier adds whose posted values are not delivered yet. */
   public void addShortcut(Context context, Shortcut shortcut) {
      // An id that is already present is replaced, so adding the same shortcut twice keeps a
      // single entry.
      HashMap<String, Shortcut> map = load(context);
      map.put(shortcut.id, shortcut);
      save(context, map);
      // Delivery happens later on the main thread, and when several posts come quickly only the
      // last value reaches observers.
      getShortcuts(context).postValue(map);
   }

   public MutableLiveData<Shortcut> getHomeShortcut(Context context) {
      if (homeShortcut == null) {
         homeShortcut = new MutableLiveData<>(loadOne(context, "home"));
      }
      return homeShortcut;
   }

   public MutableLiveData<Shortcut> getWorkShortcut(Context context) {
      if (workShortcut == null) {
         workShortcut = new MutableLiveData<>(loadOne(context, "work"));
      }
      return workShortcut;
   }

   /** A null shortcut clears home. */
   public void setHomeShortcut(Context context, Shortcut shortcut) {
      // Saves before posting, so anything reading storage sees the new value even while the post
      // is still pending.
      saveOne(context, "home", shortcut);
      getHomeShortcut(context).postValue(shortcut);
   }

   public void setWorkShortcut(Context context, Shortcut shortcut) {
      saveOne(context, "work", shortcut);
      getWorkShortcut(context).postValue(shortcut);
   }

   public void loadHomeShortcut(Context context) {
      // Rereads storage and posts the result, discarding any value set on the LiveData that was
      // never saved.
      getHomeShortcut(context).postValue(loadOne(context, "home"));
   }

   public void loadWorkShortcut(Context context) {
      getWorkShortcut(context).postValue(loadOne(context, "work"));
   }

   /** Reads the saved shortcuts; an unreadable store gives an empty map. */
   public static HashMap<String, Shortcut> load(Context context) {
      HashMap<String, Shortcut> map = new HashMap<>();
      try {
         // A missing key reads as an empty object and gives an empty map. An entry that is not an
         // object makes getJSONObject throw, which ends the loop and returns the entries read so
         // far.
         JSONObject json = new JSONObject(prefs(context).getString("shortcuts", "{}"));
         Iterator<String> keys = json.keys();
         while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, fromJson(json.getJSONObject(key)));
         }
      } catch (JSONException e) {
         e.printStackTrace();
      }
      return map;
   }

   public static void save(Context context, HashMap<String, Shortcut> map) {
      JSONObject json = new JSONObject();
      try {
         // Keys come from each shortcut's id rather than from the map's keys, so when two
         // shortcuts share an id only the last one is kept.
         for (Shortcut shortcut : map.values()) {
            json.put(shortcut.id, toJson(shortcut));
         }
      } catch (JSONException e) {
         e.printStackTrace();
      }
      // apply updates the in-memory preferences at once and writes to disk later, so a load right
      // after this call already sees the new map.
      prefs(context).edit().putString("shortcuts", json.toString()).apply();
   }

   private static Shortcut loadOne(Context context, String key) {
      String text = prefs(context).getString(key, null);
      // No stored value means no shortcut, and unreadable JSON is treated the same way.
      if (text == null) {
         return null;
      }
      try {
         return fromJson(new JSONObject(text));
      } catch (JSONException e) {
         e.printStackTrace();
         return null;
      }
   }

   private static void saveOne(Context context, String key, Shortcut shortcut) {
      try {
         // Putting a null string removes the key, so a null shortcut reads back as null.
         prefs(context).edit().putString(key, shortcut == null ? null : toJson(shortcut).toString()).apply();
      } catch (JSONException e) {
         e.printStackTrace();
      }
   }

   private static SharedPreferences prefs(Context context) {
      return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
   }

   private static JSONObject toJson(Shortcut shortcut) throws JSONException {
      // A null name or address drops that key, and fromJson then reads it back as an empty string.
      return new JSONObject().put("id", shortcut.id).put("name", shortcut.name)
              .put("address", shortcut.address).put("createdAt", shortcut.createdAt);
   }

   private static Shortcut fromJson(JSONObject json) {
      Shortcut shortcut = new Shortcut(json.optString("id"), json.optString("name"), json.optString("address"));
      // A missing createdAt keeps whatever value the constructor set, rather than zero.
      shortcut.createdAt = json.optLong("createdAt", shortcut.createdAt);
      return shortcut;
   }
}
