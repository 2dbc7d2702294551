/*
 * Wraps a Provider so its factory is called at most once and the result is reused on every later
 * get(). It uses double-checked locking on volatile fields, with the UNINITIALIZED sentinel
 * marking "not yet created". After the first result is stored, the factory reference is dropped. A
 * re-entrant call that produces a different object is rejected.
 */
package scope;

import javax.inject.Provider;

public final class ScopedProvider implements Provider {
    /**
     * A private sentinel, so that even a null result from the factory counts as initialized and is
     * cached.
     */
    public static final Object UNINITIALIZED = new Object();
    public volatile Object instance;
    public volatile Provider factory;

    public static Provider scoped(Provider factory) {
        // Wrapping an existing ScopedProvider again would add nothing, so it is returned
        // unchanged.
        if (factory instanceof ScopedProvider) {
            return factory;
        }
        ScopedProvider scopedProvider = new ScopedProvider();
        scopedProvider.instance = UNINITIALIZED;
        scopedProvider.factory = factory;
        return scopedProvider;
    }

    @Override
    public final Object get() {
        Object result = this.instance;
        Object uninitialized = UNINITIALIZED;
        if (result == uninitialized) {
            synchronized (this) {
                result = this.instance;
                if (result == uninitialized) {
                    result = this.factory.get();
                    // If the factory re-entered get() on this same thread (the monitor is
                    // re-entrant), instance may already be set; an equal result is accepted, a
                    // different one throws.
                    Object current = this.instance;
                    if (current != uninitialized && current != result) {
                        throw new IllegalStateException("Scoped provider was invoked recursively returning different results: " + current + " & " + result + ". This is likely due to a circular dependency.");
                    }
                    this.instance = result;
                    // Releasing the factory lets it and its dependencies be garbage-collected once
                    // the single instance exists.
                    this.factory = null;
                }
            }
        }
        return result;
    }
}
