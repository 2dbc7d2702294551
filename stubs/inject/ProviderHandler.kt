// Stand-in for Firebase components/inject internals: Deferred.DeferredHandler, told once a provider is available.
package inject

interface ProviderHandler<T> {
    fun handle(provider: ValueProvider<T>)
}
