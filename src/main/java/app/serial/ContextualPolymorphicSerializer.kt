/*
 * Serializes any value by looking up, at run time, the contextual serializer registered for kClass
 * in the serializers module of the current encoder or decoder, passing the stored type-argument
 * serializers along. Both directions use the same lookup, so the class must be registered in the
 * modules used for writing and for reading. The descriptor is a contextual-kind descriptor with no
 * elements, paired with kClass.
 */
package app.serial

import common.BuilderAction
import kotlin.reflect.KClass
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.SerialKind
import kotlinx.serialization.descriptors.buildSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import support.Platform
import serialization.ClassDescriptor

@OptIn(InternalSerializationApi::class, kotlinx.serialization.ExperimentalSerializationApi::class)
class ContextualPolymorphicSerializer(
   val kClass: KClass<Any>,
   serializers: Array<KSerializer<*>>
) : KSerializer<Any> {

   /**
    * asList wraps the given array rather than copying it, so the list reflects later writes to
    * that array.
    */
   val typeArgumentsSerializers: List<KSerializer<*>> = serializers.asList()

   /**
    * The serial name and SerialKind.CONTEXTUAL mark this as a contextual descriptor; no element
    * descriptors are passed.
    */
   override val descriptor: SerialDescriptor = ClassDescriptor(
      buildSerialDescriptor(
         "kotlinx.serialization.ContextualSerializer",
         SerialKind.CONTEXTUAL,
         *arrayOf<SerialDescriptor>(),
         builder = BuilderAction(this, 7)
      ),
      kClass
   )

   override fun serialize(encoder: Encoder, value: Any) {
      val module = encoder.serializersModule
      // Fails when no contextual serializer is registered for kClass
      val serializer = module.getContextual(kClass, typeArgumentsSerializers)
         ?: Platform.serializerNotRegistered(kClass)
      // Encoding is handed entirely to the resolved serializer, so the output format is whatever
      // that serializer writes.
      encoder.encodeSerializableValue(serializer, value)
   }

   override fun deserialize(decoder: Decoder): Any {
      val module = decoder.serializersModule
      // Fails when no contextual serializer is registered for kClass
      val serializer = module.getContextual(kClass, typeArgumentsSerializers)
         ?: Platform.serializerNotRegistered(kClass)
      return decoder.decodeSerializableValue(serializer)
   }
}
