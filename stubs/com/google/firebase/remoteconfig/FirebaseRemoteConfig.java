// Stand-in for com.google.firebase.remoteconfig.FirebaseRemoteConfig (Firebase Remote Config is
// not served here). Defaults, fetched and activated values are held in memory. There is no server:
// a fetch reads the JSON object (key -> value) in the app's files/remote_config_fetch.json when
// that file exists, and otherwise completes with nothing new.
package com.google.firebase.remoteconfig;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.internal.ConfigCacheClient;
import com.google.firebase.remoteconfig.internal.ConfigContainer;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Executor;
import java.util.regex.Pattern;

public class FirebaseRemoteConfig {
    public static final String DEFAULT_VALUE_FOR_STRING = "";
    public static final long DEFAULT_VALUE_FOR_LONG = 0L;
    public static final double DEFAULT_VALUE_FOR_DOUBLE = 0D;
    public static final boolean DEFAULT_VALUE_FOR_BOOLEAN = false;
    public static final int LAST_FETCH_STATUS_SUCCESS = -1;
    public static final int LAST_FETCH_STATUS_NO_FETCH_YET = 0;
    public static final int LAST_FETCH_STATUS_FAILURE = 1;
    public static final String FETCH_FILE = "remote_config_fetch.json";
    private static final Pattern TRUE = Pattern.compile("^(1|true|t|yes|y|on)$", Pattern.CASE_INSENSITIVE);
    private static final Pattern FALSE = Pattern.compile("^(0|false|f|no|n|off|)$", Pattern.CASE_INSENSITIVE);

    private static FirebaseRemoteConfig instance;

    public final Context context;
    /**
     * Runs continuations inline on the calling thread; the real class uses background executors.
     */
    public final Executor executor = Runnable::run;
    public final ConfigCacheClient defaultsCache = new ConfigCacheClient();
    public final ConfigCacheClient fetchedCache = new ConfigCacheClient();
    public final ConfigCacheClient activatedCache = new ConfigCacheClient();
    private FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();
    private volatile FirebaseRemoteConfigInfo info = new FirebaseRemoteConfigInfo(-1L, LAST_FETCH_STATUS_NO_FETCH_YET);

    FirebaseRemoteConfig(Context context) {
        this.context = context;
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) instance = new FirebaseRemoteConfig(FirebaseApp.getInstance().getApplicationContext());
        return instance;
    }

    /**
     * Stored but never read, so fetch applies no minimum interval; the real fetch is throttled by
     * it.
     */
    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
        return Tasks.forResult(null);
    }

    public FirebaseRemoteConfigInfo getInfo() {
        return info;
    }

    public Task<Void> fetch() {
        try {
            File file = new File(context.getFilesDir(), FETCH_FILE);
            if (file.exists()) {
                ConfigContainer.Builder builder = ConfigContainer.newBuilder();
                builder.configs = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
                fetchedCache.put(builder.build());
            }
            info = new FirebaseRemoteConfigInfo(System.currentTimeMillis(), LAST_FETCH_STATUS_SUCCESS);
            return Tasks.forResult(null);
        } catch (Exception e) {
            info = new FirebaseRemoteConfigInfo(info.getFetchTimeMillis(), LAST_FETCH_STATUS_FAILURE);
            return Tasks.forException(new FirebaseRemoteConfigClientException("Fetch failed.", e));
        }
    }

    public Task<Boolean> activate() {
        Task<ConfigContainer> fetched = fetchedCache.get();
        Task<ConfigContainer> activated = activatedCache.get();
        return Tasks.whenAllComplete(fetched, activated).continueWithTask(executor, t -> activateFetched(fetched, activated));
    }

    /** Puts newly fetched values into the activated set; true if there were any. */
    public Task<Boolean> activateFetched(Task<ConfigContainer> fetched, Task<ConfigContainer> activated) {
        ConfigContainer fetchedContainer = fetched.isSuccessful() ? fetched.getResult() : null;
        if (fetchedContainer == null || (activated.isSuccessful() && activated.getResult() == fetchedContainer)) {
            return Tasks.forResult(false);
        }
        activatedCache.put(fetchedContainer);
        return Tasks.forResult(true);
    }

    /**
     * Returns the activated string whenever the key is there, even if getLong, getDouble or
     * getBoolean cannot parse it; those then give the static default, while the real getters try
     * the default value next. Example: activated "x", default "5" gives 0 from getLong here, 5 in
     * the real class.
     */
    private String value(String key) {
        for (ConfigCacheClient cache : new ConfigCacheClient[] {activatedCache, defaultsCache}) {
            ConfigContainer container = cache.getBlocking();
            if (container != null && container.getConfigs().has(key)) return container.getConfigs().optString(key);
        }
        return null;
    }

    public String getString(String key) {
        String value = value(key);
        return value != null ? value : DEFAULT_VALUE_FOR_STRING;
    }

    public long getLong(String key) {
        try {
            String value = value(key);
            return value != null ? Long.parseLong(value) : DEFAULT_VALUE_FOR_LONG;
        } catch (NumberFormatException e) {
            return DEFAULT_VALUE_FOR_LONG;
        }
    }

    public double getDouble(String key) {
        try {
            String value = value(key);
            return value != null ? Double.parseDouble(value) : DEFAULT_VALUE_FOR_DOUBLE;
        } catch (NumberFormatException e) {
            return DEFAULT_VALUE_FOR_DOUBLE;
        }
    }

    public boolean getBoolean(String key) {
        String value = value(key);
        if (value == null || FALSE.matcher(value).matches()) return DEFAULT_VALUE_FOR_BOOLEAN;
        return TRUE.matcher(value).matches();
    }
}
