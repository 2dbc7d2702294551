/*
 * A Glide DataFetcher that wraps a list of fetchers and acts as their shared callback. loadData
 * starts the fetcher at currentIndex with this object as its callback. Real data goes straight to
 * the caller, while a null result or a failure moves on through startNextOrFail. cleanup returns
 * the exception list to the pool and cleans every fetcher, and cancel marks the whole chain as
 * cancelled.
 */
package app.marker;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.engine.GlideException;

import java.util.ArrayList;
import java.util.List;

import pool2.FactoryPool;

/**
 * Tries each fetcher in turn until one returns data; the failures are gathered in a list taken
 * from the pool and reported together when the last fetcher fails.
 */
public final class MultiFetcher implements DataFetcher, DataFetcher.DataCallback {
    public final ArrayList fetchers;
    public final FactoryPool throwableListPool;
    public int currentIndex;
    public Priority priority;
    public DataFetcher.DataCallback callback;
    public List exceptions;
    public boolean isCancelled;

    public MultiFetcher(ArrayList fetchers, FactoryPool throwableListPool) {
        this.fetchers = fetchers;
        this.throwableListPool = throwableListPool;
    }

    @Override
    public final void loadData(Priority priority, DataFetcher.DataCallback callback) {
        this.priority = priority;
        this.callback = callback;
        this.exceptions = (List) this.throwableListPool.acquire();
        ((DataFetcher) this.fetchers.get(this.currentIndex)).loadData(priority, this);
        // Checked after the start, so a cancel that came before or during it is passed on to every
        // fetcher.
        if (this.isCancelled) {
            cancel();
        }
    }

    @Override
    public final void cleanup() {
        if (this.exceptions != null) {
            this.throwableListPool.release(this.exceptions);
        }
        this.exceptions = null;
        for (Object fetcher : this.fetchers) {
            ((DataFetcher) fetcher).cleanup();
        }
    }

    @Override
    public final void cancel() {
        this.isCancelled = true;
        for (Object fetcher : this.fetchers) {
            ((DataFetcher) fetcher).cancel();
        }
    }

    @Override
    public final Class getDataClass() {
        // The data class and source always come from the first fetcher, whichever one delivers.
        return ((DataFetcher) this.fetchers.get(0)).getDataClass();
    }

    @Override
    public final DataSource getDataSource() {
        return ((DataFetcher) this.fetchers.get(0)).getDataSource();
    }

    @Override
    public final void onDataReady(Object data) {
        // A null payload counts as a miss, not a success, and the next fetcher is tried.
        if (data != null) {
            this.callback.onDataReady(data);
        } else {
            startNextOrFail();
        }
    }

    @Override
    public final void onLoadFailed(Exception e) {
        this.exceptions.add(e);
        startNextOrFail();
    }

    private void startNextOrFail() {
        if (this.isCancelled) {
            return;
        }
        // For example, with three fetchers a miss at index 0 or 1 moves on, and a miss at index 2
        // reports the failure.
        if (this.currentIndex < this.fetchers.size() - 1) {
            this.currentIndex++;
            loadData(this.priority, this.callback);
        } else {
            // The exceptions are copied into a new list, so releasing the pooled list in cleanup
            // does not change the reported GlideException.
            this.callback.onLoadFailed(new GlideException("Fetch failed", new ArrayList(this.exceptions)));
        }
    }
}
