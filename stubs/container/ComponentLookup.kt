// Stand-in for Firebase components/inject internals: ComponentContainer, where a component's dependencies are looked up.
package container

interface ComponentLookup {
    fun get(type: Class<*>): Any?
}
