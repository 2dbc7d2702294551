/*
 * Wraps a DependencyProvider so that its get runs once and every later call returns the cached
 * result. UNINITIALIZED marks the empty state, because null is a valid result to cache.
 */
package app.provider;

import javax.inject.Provider;

public final class ScopedProvider implements Provider {
    public static final Object UNINITIALIZED = new Object();

    public volatile Object value;
    public volatile DependencyProvider provider;

    public static Provider of(DependencyProvider provider) {
        if ((Object) provider instanceof ScopedProvider) {
            return provider;
        }
        ScopedProvider scopedProvider = new ScopedProvider();
        scopedProvider.value = UNINITIALIZED;
        scopedProvider.provider = provider;
        return scopedProvider;
    }

    @Override
    public final Object get() {
        Object obj = this.value;
        // Double-checked locking: the delegate is queried at most once.
        if (obj == UNINITIALIZED) {
            synchronized (this) {
                obj = this.value;
                if (obj == UNINITIALIZED) {
                    obj = this.provider.get();
                    Object current = this.value;

                    // If the delegate re-entered this get on the same thread (the lock is
                    // reentrant) and a value was stored, a differing second result is treated as a
                    // cycle and rejected.
                    if (current != UNINITIALIZED && current != obj) {
                        throw new IllegalStateException("Scoped provider was invoked recursively returning different results: " + current + " & " + obj + ". This is likely due to a circular dependency.");
                    }

                    this.value = obj;
                    // Dropping the delegate lets it be garbage collected, and the volatile write
                    // of value publishes the result to readers that skip the lock.
                    this.provider = null;
                }
            }
        }
        return obj;
    }
}
