// Stand-in for the transport runtime's event store clean-up section (minified lambda): kind 11 cleans the store.
package async;

import store.Cache;

public final class AsyncAction implements Runnable {
    public final Cache cache;
    public final int kind;

    public AsyncAction(Cache cache, int kind) {
        this.cache = cache;
        this.kind = kind;
    }

    @Override
    public void run() {
        cache.cleanUp();
    }
}
