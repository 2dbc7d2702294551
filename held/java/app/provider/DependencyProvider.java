package app.provider;

import inject.BackoffState;

/**
 * Marker type for delegates that ScopedProvider.of wraps in a caching scope.
 */
public interface DependencyProvider extends BackoffState {}
