/*
 * Marker type for factories that ScopedProvider.wrap accepts and caches.
 */
package app.inject;

import javax.inject.Provider;

public interface ScopedFactory extends Provider {
}
