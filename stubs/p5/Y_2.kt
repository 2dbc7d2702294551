package p5

import kotlin.reflect.KClass
import kotlinx.serialization.KSerializer

/** Stand-in for kotlinx.serialization's internal SerializerCache: the cached serializer of a class. */
interface Y_2<T> {
    fun b(kClass: KClass<Any>): KSerializer<T>?
}
