package support

import kotlin.reflect.KClass
import kotlinx.serialization.KSerializer

/**
 * Stand-in for kotlinx.serialization's internal table of builtin serializers. Platform's public
 * lookup already returns builtin serializers, so no class is left for this table to answer.
 */
object BuiltinSerializers {
    @JvmField
    val all: Map<KClass<*>, KSerializer<*>> = emptyMap()
}
