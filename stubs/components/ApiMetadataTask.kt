package components

import com.google.firebase.components.Component

/**
 * Stand-in for firebase-components' private CycleDetector.ComponentNode: one component with the
 * nodes it depends on and the nodes that depend on it.
 */
class ApiMetadataTask(@JvmField val component: Component<*>) {
    @JvmField val dependencies: MutableSet<ApiMetadataTask> = HashSet()
    @JvmField val dependents: MutableSet<ApiMetadataTask> = HashSet()
}
