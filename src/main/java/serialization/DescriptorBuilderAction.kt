/*
 * A shared builder action whose invoke leaves the builder unchanged.
 */
package serialization

class DescriptorBuilderAction : (SerialDescriptorBuilder) -> Unit {
        companion object {
            val instance = DescriptorBuilderAction()
        }
        override fun invoke(p1: SerialDescriptorBuilder) {}
    }
