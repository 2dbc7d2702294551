/*
 * Runs one of three deferred jobs chosen by mode, with the meaning of first, second and extra set
 * by the branch taken, so callers must pass objects that match that branch's casts. Modes 0 and 1
 * draw one route leg from a JSON object on a GeoMapFragment while extending a
 * LatLngBounds.Builder, and differ only in the flag given to drawLeg and in what they catch. Every
 * other mode hands a ResourceJob to a Loader: it queues a cache action, then loads at once on a
 * connected network or queues a RetryTask otherwise.
 */
package app.map2;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.android.datatransport.runtime.synchronization.SynchronizationException;
import com.google.android.gms.maps.model.LatLngBounds;

import org.json.JSONException;
import org.json.JSONObject;

import async.AsyncAction;
import jobs.ResourceJob;
import loader.Loader;
import loader.RetryTask;
import store.Cache;
import store.LiveDataHost;
import sync.Host;

public final class GenericTask implements Runnable {
    public final int mode;
    public final Object first;
    public final Object second;
    public final int index;
    public final Object extra;

    /**
     * Argument order differs from field order: mode comes last and index is the third parameter.
     */
    public GenericTask(Object obj, Object obj2, int i, Object obj3, int i2) {
        this.mode = i2;
        this.first = obj;
        this.second = obj2;
        this.index = i;
        this.extra = obj3;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.mode;
        Object obj = this.first;
        Object obj2 = this.second;
        int i2 = this.index;
        JSONObject jSONObject = null;
        Object obj3 = this.extra;
        switch (i) {
            case 0:
                jSONObject = (JSONObject) obj2;
                LatLngBounds.Builder builder = (LatLngBounds.Builder) obj3;
                GeoMapFragment geoMapFragment = (GeoMapFragment) obj;
                try {
                    // Only JSONException is caught here, so any other exception from drawLeg
                    // leaves run, unlike mode 1, which catches every Exception.
                    geoMapFragment.drawLeg(jSONObject, i2, builder, false);
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
            case 1:
                jSONObject = (JSONObject) obj2;
                LatLngBounds.Builder builder2 = (LatLngBounds.Builder) obj3;
                GeoMapFragment geoMapFragment2 = (GeoMapFragment) obj;
                try {
                    geoMapFragment2.drawLeg(jSONObject, i2, builder2, true);
                    return;
                } catch (Exception e2) {
                    e2.printStackTrace();
                    return;
                }
            default:
                ResourceJob resourceJob = (ResourceJob) obj2;
                Runnable runnable = (Runnable) obj3;
                Loader loader = (Loader) obj;
                Host host = loader.host;
                try {
                    Cache cache = loader.cache;
                    ((LiveDataHost) host).submit(new AsyncAction(cache, 11));
                    NetworkInfo activeNetworkInfo = ((ConnectivityManager) loader.context.getSystemService("connectivity")).getActiveNetworkInfo();
                    if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                        loader.load(resourceJob, i2);
                    } else {
                        ((LiveDataHost) host).submit(new RetryTask(loader, resourceJob, i2));
                    }
                } catch (SynchronizationException unused) {
                    // A synchronization failure is retried with the index raised by one, e.g.
                    // index 2 is retried as 3.
                    loader.retryHandler.retry(resourceJob, i2 + 1, false);
                } finally {
                    // The caller's completion callback runs on every path through this branch,
                    // including the queued retry and exceptions not caught here.
                    runnable.run();
                }
                return;
        }
    }
}
