// Stand-in for the transport runtime's Uploader (minified internal): the members app.map2.GenericTask reads.
package loader;

import android.content.Context;

import jobs.ResourceJob;
import store.Cache;
import sync.Host;

public abstract class Loader {
    public Host host;
    public Cache cache;
    public Context context;
    public RetryHandler retryHandler;

    /** Uploads the events of the job (logAndUpdateState). */
    public abstract void load(ResourceJob job, int attempt);

    /** Stands for the transport runtime's WorkScheduler. */
    public interface RetryHandler {
        void retry(ResourceJob job, int attempt, boolean force);
    }
}
