// Stand-in for Firebase components/inject internals: Provider, a value supplied later.
package inject

interface ValueProvider<T> {
    fun get(): T
}
