/*
 * Lazily created singleton around FirebaseRemoteConfig. Any getter or whenReady call first creates
 * the client through initialise(). onFetchFinished marks the fetch as done and posts refresh(),
 * which tells every listener on the main looper. whenReady runs its action at once after the first
 * fetch; before that, it adds the action to listeners, which every later refresh walks.
 */
package remoteconfig;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The app's remote config: defaults from the XML named by defaultsResId, a fetch when it is set
 * up, and listeners told on the main thread each time a fetch has finished. Actions queued with
 * whenReady run once the first fetch has finished, or at once after that.
 */
public final class RemoteConfig {
    public static int defaultsResId;
    // Switched from the debug menu; remote config logging goes to Logcat only while it is on.
    public static boolean debugOverride = false;
    private static RemoteConfig instance;

    public FirebaseRemoteConfig client;
    public final CopyOnWriteArrayList<ConfigListener> listeners = new CopyOnWriteArrayList<>();
    // The same list, under the name HomeActivity uses for the actions waiting for a fetch.
    public final CopyOnWriteArrayList<ConfigListener> pendingCallbacks = listeners;
    public final AtomicBoolean defaultsLoaded = new AtomicBoolean(false);
    public final AtomicBoolean fetched = new AtomicBoolean(false);
    /**
     * Bound to the main looper, so listener calls land on the main thread whichever thread
     * triggers them.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized RemoteConfig getInstance() {
        if (instance == null) instance = new RemoteConfig();
        return instance;
    }

    public static RemoteConfig get() {
        return getInstance();
    }

    public static RemoteConfig instance() {
        return getInstance();
    }

    public static void log(String message) {
        if (debugOverride) Log.d("RemoteConfig", message);
    }

    /** Creates the client, then loads the defaults and fetches (see FetchCallbacks). */
    public synchronized void initialise() {
        // Together with the synchronized method, this early return means the client and its
        // settings task are set up only once, even when called from two threads.
        if (client != null) return;
        client = FirebaseRemoteConfig.getInstance();
        log("initialise");
        client.setConfigSettingsAsync(new FirebaseRemoteConfigSettings.Builder().build())
                .addOnCompleteListener(new FetchCallbacks(this, 0));
    }

    private FirebaseRemoteConfig client() {
        // Every getter goes through here, so reading a value before setup triggers initialise().
        if (client == null) initialise();
        return client;
    }

    /** Fetches and activates; the listeners are told when it has finished. */
    public void fetch() {
        client().fetch().addOnCompleteListener(new FetchCallbacks(this, 2));
    }

    public void onFetchFinished() {
        // Set before refresh, so a whenReady call made while listeners are being told runs its
        // action at once.
        fetched.set(true);
        refresh();
    }

    /** Tells every listener, on the main thread. */
    public void refresh() {
        handler.post(() -> {
            // A CopyOnWriteArrayList iterates over a snapshot, so listeners added during the loop
            // wait for the next refresh.
            for (ConfigListener listener : listeners) {
                if (listener != null) listener.onConfigReady();
            }
        });
    }

    public void whenReady(Runnable action) {
        client();
        if (fetched.get()) {
            log("whenFetchedAndReady ready");
            // Runs on the caller's thread; it is not posted.
            action.run();
        } else {
            // The wrapper goes into listeners, so it is told on the main thread at a later
            // refresh.
            listeners.add(new ConfigReadyListener(this, action));
        }
    }

    public void execute(Runnable action) {
        // execute, post, addListener and fetchConfig all behave exactly like whenReady.
        whenReady(action);
    }

    public void post(Runnable action) {
        whenReady(action);
    }

    public void addListener(Runnable action) {
        whenReady(action);
    }

    public void fetchConfig(Runnable action) {
        whenReady(action);
    }

    public long lastFetchTime() {
        return client().getInfo().getFetchTimeMillis();
    }

    public String getString(String key) {
        // For a key with neither a fetched nor a default value, Firebase returns an empty string,
        // 0 or false.
        return client().getString(key);
    }

    public long getLong(String key) {
        return client().getLong(key);
    }

    public boolean getBoolean(String key) {
        return client().getBoolean(key);
    }

    public boolean hasFlag(String key) {
        return getBoolean(key);
    }
}
