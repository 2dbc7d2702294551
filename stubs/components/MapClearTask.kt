package components

import com.google.firebase.components.Qualified

/**
 * Stand-in for firebase-components' private CycleDetector.Dep: a provided interface and whether
 * it is provided as part of a set; compared by value.
 */
data class MapClearTask(@JvmField val anInterface: Qualified<*>, @JvmField val set: Boolean)
