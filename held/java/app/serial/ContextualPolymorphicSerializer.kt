package app.serial

import app.util2.DeviceUtils
import common.ArrayUtils
import common.BuilderAction
import encoding.Decoder
import encoding.Encoder
import serialization.ClassDescriptor
import serialization.ContextualKind
import serialization.SerializerDescriptor
import support.Platform

class ContextualPolymorphicSerializer(
   val kClass: kotlin.jvm.internal.d,
   serializers: Array<SerializerFactory>
) : SerializerFactory {

   /**
    * Kept as a list and passed unchanged to the module's contextual lookup in both serialize and
    * deserialize.
    */
   val typeArgumentsSerializers: List<*> = ArrayUtils.toList(serializers)

   /**
    * The descriptor is of contextual kind with no element descriptors, and is wrapped together
    * with kClass.
    */
   override val descriptor: SerializerDescriptor = ClassDescriptor(
      DeviceUtils.buildDescriptor(
         "kotlinx.serialization.ContextualSerializer",
         ContextualKind.instance,
         arrayOf<SerializerDescriptor>(),
         BuilderAction(this, 7)
      ),
      kClass
   )

   override fun serialize(encoder: Encoder, value: Any) {
      val module = encoder.module()
      module.getContextual(kClass, typeArgumentsSerializers)
      // No contextual serializer can be used here, so this always fails
      Platform.serializerNotRegistered(kClass)
   }

   override fun deserialize(decoder: Decoder): Any {
      val module = decoder.module()
      module.getContextual(kClass, typeArgumentsSerializers)
      // No contextual serializer can be used here, so this always fails
      Platform.serializerNotRegistered(kClass)
   }
}
