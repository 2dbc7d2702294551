// Stand-in for kotlinx.serialization's internal SerialDescriptorImpl (n5.h_2): a descriptor built
// from a SerialDescriptorBuilder, keeping its name, kind, element count, type parameters and the
// builder's element lists.
package n5

import serialization.SerialDescriptorBuilder
import serialization.SerializerDescriptor

class h_2(
    @JvmField val serialName: String,
    @JvmField val kind: Any,
    @JvmField val elementsCount: Int,
    @JvmField val typeParameters: List<SerializerDescriptor>,
    @JvmField val builder: SerialDescriptorBuilder
) {
    val elementNames: List<String> get() = builder.elementNames

    /**
     * Only names here; the library also prints each element's serial name.
     */
    override fun toString(): String = elementNames.joinToString(", ", "$serialName(", ")")
}
