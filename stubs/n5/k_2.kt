// Stand-in for kotlinx.serialization's minified StructureKind holder (n5.k_2): b is
// StructureKind.CLASS, the kind of class descriptors.
package n5

import kotlinx.serialization.descriptors.StructureKind

object k_2 {
    @JvmField
    val b: Any = StructureKind.CLASS
}
