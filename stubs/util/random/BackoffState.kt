package util.random

/**
 * Stand-in for kotlin.random.AbstractPlatformRandom (internal to the Kotlin standard library): a
 * Kotlin Random that draws its bits from a java.util.Random.
 */
abstract class BackoffState : kotlin.random.Random() {
    abstract fun getRandom(): java.util.Random

    override fun nextBits(bitCount: Int): Int =
        getRandom().nextInt().ushr(32 - bitCount) and (-bitCount).shr(31)
}
