// Stand-in for the minified library job TaskRunner kind 0 runs: a source read under a shared lock,
// delivered to a callback.
package app.async;

import java.util.concurrent.Semaphore;

import app.callback.ResultCallback;

public class DownloadJob {
    public interface Source {
        Object read();
    }

    public final Semaphore lock;
    public final ResultCallback callback;
    public final Source source;

    public DownloadJob(Semaphore lock, ResultCallback callback, Source source) {
        this.lock = lock;
        this.callback = callback;
        this.source = source;
    }
}
