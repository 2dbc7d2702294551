package modules

import kotlinx.serialization.modules.EmptySerializersModule
import kotlinx.serialization.modules.SerializersModule

/** Stand-in for kotlinx.serialization's shared empty module (internal there). */
object EmptyModule {
    @JvmField
    val instance: SerializersModule = EmptySerializersModule()
}
