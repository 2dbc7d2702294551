/*
 * Lazy singleton per key: the first get creates the instance from the application context. Because
 * get is synchronized, concurrent first calls cannot create two instances.
 */
package singleton;

import android.content.Context;

/** Key of a per-application singleton: get(context) gives the one instance. */
public abstract class ProviderKey<T> {
    private T instance;

    protected abstract T create(Context context);

    public synchronized T get(Context context) {
        if (instance == null) instance = create(context.getApplicationContext());
        return instance;
    }
}
