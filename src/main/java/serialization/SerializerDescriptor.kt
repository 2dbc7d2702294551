package serialization

/** The project's name for kotlinx.serialization's SerialDescriptor. */
typealias SerializerDescriptor = kotlinx.serialization.descriptors.SerialDescriptor
