package p5

import kotlin.reflect.KClass

/**
 * Stand-in for kotlinx.serialization's internal ParametrizedSerializerCache: the cached result of
 * building a serializer for a class and its type arguments.
 */
interface k0_2<T> {
    fun d(kClass: KClass<Any>, types: ArrayList<*>): Any?
}
