/*
 * Provides two-argument functions that build a serializer from a KClass and a list of type
 * arguments, with or without nullability. Both variants first resolve serializers for the type
 * arguments against EmptyModule, then construct the class serializer from them; the companion
 * exposes one shared instance per variant.
 */
package app.serial

import kotlin.jvm.internal.Lambda
import kotlin.reflect.KClass
import kotlinx.serialization.builtins.nullable
import lookup.SerializerResolver
import kotlinx.serialization.KSerializer
import modules.EmptyModule

// Variant 0 builds a serializer for a class and its type arguments; variant 1 also makes it nullable
class FunctionSerializerFactory(arity: Int, @JvmField val variant: Int) : Lambda<Any?>(arity), (Any?, Any?) -> Any? {

   override fun invoke(o: Any?, o1: Any?): Any? {
      when (variant) {
         0 -> {
            val clazz = o as KClass<*>
            val types = o1 as List<*>
            // The !! throws NullPointerException when no serializers can be resolved for the type
            // arguments.
            val serializers = SerializerResolver.serializersForParameters(EmptyModule.instance, types, true)!!
            return SerializerResolver.constructSerializer(clazz, types, serializers)
         }
         else -> {
            val clazz = o as KClass<*>
            val types = o1 as List<*>
            val serializers = SerializerResolver.serializersForParameters(EmptyModule.instance, types, true)!!
            val serializer = SerializerResolver.constructSerializer(clazz, types, serializers)
            // A null result from constructSerializer stays null instead of being wrapped as
            // nullable.
            return if (serializer != null) (serializer as KSerializer<Any>).nullable else null
         }
      }
   }

   companion object {
      /**
       * Arity 2 matches the two invoke parameters, the class and its type-argument list.
       */
      @JvmField
      val SERIALIZER = FunctionSerializerFactory(2, 0)

      @JvmField
      val NULLABLE_SERIALIZER = FunctionSerializerFactory(2, 1)
   }
}
