package lookup

import kotlin.reflect.KClass
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.modules.EmptySerializersModule
import kotlinx.serialization.serializer
import kotlinx.serialization.serializerOrNull
import kotlinx.serialization.modules.SerializersModule
import kotlin.reflect.KType

/**
 * Stand-in for kotlinx.serialization's internal serializersForParameters and
 * parametrizedSerializerOrNull, over the library's public lookups.
 */
object SerializerResolver {
    /** The serializers of the type arguments; null when one is missing and failOnMissing is false. */
    @JvmStatic
    fun serializersForParameters(module: SerializersModule, types: List<*>, failOnMissing: Boolean): List<KSerializer<Any?>>? =
        types.map { type ->
            if (failOnMissing) module.serializer(type as KType) else module.serializerOrNull(type as KType) ?: return null
        }

    /** The serializer of a generic class for the given type-argument serializers, or null. */
    @JvmStatic
    fun constructSerializer(clazz: KClass<*>, types: List<*>, serializers: List<KSerializer<Any?>>): KSerializer<*>? =
        try {
            EmptySerializersModule().serializer(clazz, serializers, false)
        } catch (e: SerializationException) {
            null
        }
}
