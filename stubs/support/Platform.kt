package support

import kotlin.reflect.KClass
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.serializerOrNull

/**
 * Stand-in for kotlinx.serialization's internal platform helpers. The serializer lookup goes
 * through the library's public serializerOrNull, which finds generated and builtin serializers.
 */
object Platform {
    @OptIn(InternalSerializationApi::class)
    @JvmStatic
    fun compiledSerializer(clazz: KClass<*>): KSerializer<*>? = (clazz as KClass<Any>).serializerOrNull()

    @JvmStatic
    fun serializerNotRegistered(kClass: KClass<*>): Nothing {
        throw SerializationException(
            "Serializer for class '${kClass.simpleName}' is not found.\n" +
                "Please ensure that class is marked as '@Serializable' and that the serialization compiler plugin is applied.\n"
        )
    }
}
