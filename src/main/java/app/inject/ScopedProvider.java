/*
 * Wraps a factory so its result is computed on the first get() and returned on every later call.
 * instance starts as the UNINITIALIZED sentinel; the first caller runs the delegate under the
 * object's lock, caches the result and drops the delegate, and later callers read the volatile
 * field without locking.
 */
package app.inject;

import javax.inject.Provider;

// Resolves the wrapped factory once and caches the result (double-checked locking).
public final class ScopedProvider implements Provider {
    public static final Object UNINITIALIZED = new Object();
    public volatile ScopedFactory delegate;
    public volatile Object instance;

    public static Provider wrap(ScopedFactory provider) {
        // Already-wrapped providers come back unchanged, avoiding a second cache layer.
        if ((Object) provider instanceof ScopedProvider) {
            return provider;
        }
        ScopedProvider p = new ScopedProvider();
        p.instance = UNINITIALIZED;
        p.delegate = provider;
        return p;
    }

    @Override
    public final Object get() {
        Object instance = this.instance;
        Object object = UNINITIALIZED;
        if (instance == object) {
            synchronized (this) {
                instance = this.instance;
                if (instance == object) {
                    instance = this.delegate.get();

                    Object prevInstance = this.instance;
                    // The delegate may call get() again on this thread, because the lock is
                    // reentrant, and cache a value first; that value is kept only if it is
                    // identical to this result.
                    if (prevInstance == object || prevInstance == instance) {
                        this.instance = instance;

                        // The delegate is released because instance no longer holds the sentinel,
                        // so it is never called again.
                        this.delegate = null;
                    } else {
                        throw new IllegalStateException(
                                "Scoped provider was invoked recursively returning different results: "
                                        + prevInstance
                                        + " & "
                                        + instance
                                        + ". This is likely due to a circular dependency.");
                    }
                }
            }
        }
        return instance;
    }
}
