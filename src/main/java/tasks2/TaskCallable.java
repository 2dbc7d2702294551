/*
 * The payload's type depends on kind, and call casts the payload to that type, so a payload of the
 * wrong type fails with ClassCastException. Kinds 0 through 8 hand the payload to other code,
 * complete it, or return a value it holds. Any other kind reads a JSON settings file from
 * app-private storage while holding the store's lock.
 */
package tasks2;

import app.util.pair.LazyValue;

import app.rx.bridge.ValueHolder;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieResult;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.crashlytics.internal.common.CrashlyticsCore;
import com.vungle.ads.internal.m_2;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

import w2.MapClearTask;
import w2.RemoteConfigRuntime;

import x2.ConfigSettings;
import x2.MapFileStore;

// Runs one of several deferred tasks, selected by kind.
public final class TaskCallable implements Callable {
    public final int kind;
    public final Object payload;

    /**
     * The constructor takes the payload first and the kind second.
     */
    public TaskCallable(Object payload, int kind) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final Object call() throws IOException {
        switch (kind) {
            case 0: return StateManager.compute((StateManager) this.payload);
            case 1: return ((ValueHolder) this.payload).value;
            case 2:
                TaskCompletionSource tcs = (TaskCompletionSource) this.payload;
                // Completes the task with a null result, so listeners see success with no value.
                tcs.setResult(null);
                return null;
            case 3: return CrashlyticsCore.b((CrashlyticsCore) this.payload);
            case 4: return m_2.a((LazyValue) this.payload);
            // Parses a Lottie composition synchronously from in-memory JSON; the null cache key
            // keeps the result out of Lottie's cache.
            case 5: return LottieCompositionFactory.fromJsonInputStreamSync((ByteArrayInputStream) this.payload, null);
            case 6: return new LottieResult((LottieComposition) this.payload);
            case 7: return ((RemoteConfigRuntime) this.payload).load();
            case 8: return ((MapClearTask) this.payload).get("firebase");
            default:
                // Any kind outside 0 to 8 treats the payload as a MapFileStore.
                MapFileStore storage = (MapFileStore) this.payload;
                // Locking the store serializes this read with any other code that synchronizes on
                // the same object.
                synchronized (storage) {
                    ConfigSettings result = null;
                    FileInputStream fis = null;
                    try {
                        fis = storage.context.openFileInput(storage.fileName);
                        // The buffer is sized from available(), the byte count the stream reports
                        // as readable.
                        int size = fis.available();
                        byte[] data = new byte[size];
                        fis.read(data, 0, size);
                        String jsonString = new String(data, "UTF-8");
                        // The bytes are decoded as UTF-8 and parsed into ConfigSettings; a
                        // JSONException from parsing is caught below.
                        result = ConfigSettings.fromJson(new JSONObject(jsonString));
                    } catch (JSONException | FileNotFoundException e) {
                        // missing or malformed file: no stored settings
                    } finally {
                        // The stream is closed on every path, and an IOException from reading or
                        // closing propagates out of call.
                        if (fis != null) {
                            fis.close();
                        }
                    }
                    // This is null when the file is missing or its JSON is malformed.
                    return result;
                }
        }
    }
}
