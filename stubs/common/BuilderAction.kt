package common

import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder

/**
 * Stand-in for the descriptor-building lambda of kotlinx.serialization's ContextualSerializer
 * (compiled into the library): with no fallback serializer, the descriptor gets no annotations.
 */
class BuilderAction(@JvmField val owner: Any?, @JvmField val mode: Int) : (ClassSerialDescriptorBuilder) -> Unit {
    /**
     * Ignores owner; the library keeps fallback serializer annotations.
     */
    override fun invoke(builder: ClassSerialDescriptorBuilder) {
        builder.annotations = emptyList()
    }
}
