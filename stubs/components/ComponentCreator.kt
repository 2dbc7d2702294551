// Stand-in for Firebase components/inject internals: ComponentFactory, which builds a component from its container.
package components

import container.ComponentLookup

interface ComponentCreator<T> {
    fun getComponents(value: ComponentLookup): T
}
