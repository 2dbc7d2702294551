/*
 * Provides one-argument functions that return a serializer for a KClass: the serializer compiled
 * for the class when one exists, otherwise the entry for that class in BuiltinSerializers.all. The
 * companion exposes a plain instance and one that wraps the result as nullable.
 */
package app.serial

import kotlin.jvm.internal.Lambda
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.nullable
import kotlin.reflect.KClass
import support.BuiltinSerializers
import support.Platform

// Variant 0 looks up a serializer for a class; variant 1 also makes it nullable
class SerializerLookup(arity: Int, @JvmField val variant: Int) : Lambda<Any?>(arity), (Any?) -> Any? {

   override fun invoke(o: Any?): Any? {
      when (variant) {
         0 -> {
            val clazz = o as KClass<*>
            val serializer = Platform.compiledSerializer(clazz)
            // Returns null when the class has neither a compiled serializer nor a built-in entry.
            return serializer ?: (BuiltinSerializers.all as Map<*, *>)[clazz] as KSerializer<*>?
         }
         else -> {
            val clazz = o as KClass<*>
            var serializer = Platform.compiledSerializer(clazz)
            if (serializer == null) {
               serializer = (BuiltinSerializers.all as Map<*, *>)[clazz] as KSerializer<*>?
            }
            // Only a found serializer is wrapped as nullable; when nothing is found, the result
            // stays null.
            return if (serializer != null) (serializer as KSerializer<Any>).nullable else null
         }
      }
   }

   companion object {
      /**
       * Arity 1 matches the single class argument of invoke.
       */
      @JvmField
      val SERIALIZER = SerializerLookup(1, 0)

      @JvmField
      val NULLABLE_SERIALIZER = SerializerLookup(1, 1)
   }
}
