package p5

/** Stand-in for kotlinx.serialization's internal per-class cache of parametrized results. */
class q_2 : ClassValue<X_2>() {
    override fun computeValue(type: Class<*>): X_2 = X_2()
}
