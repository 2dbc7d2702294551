/*
 * Marker interface narrowing javax.inject.Provider to the delegate type that ScopedProvider.of
 * accepts.
 */
package app.provider;

import javax.inject.Provider;

public interface DependencyProvider extends Provider {}
