package p5

/**
 * Stand-in for kotlinx.serialization's internal per-class serializer cache: computes the entry of
 * a class once with a one-argument factory.
 */
class p_2(@JvmField val factory: (Any?) -> Any?) : ClassValue<j_2>() {
    override fun computeValue(type: Class<*>): j_2 = j_2(factory(type.kotlin))
}
