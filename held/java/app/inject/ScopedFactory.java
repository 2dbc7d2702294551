package app.inject;

import provider.Provider;

/**
 * Factory type whose result ScopedProvider.wrap caches once.
 */
public interface ScopedFactory extends Provider {
}
