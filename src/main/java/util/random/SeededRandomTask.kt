/*
 * Overrides getRandom to return the value held in threadRandom, cast to Random.
 */
package util.random

import java.util.Random

class SeededRandomTask : BackoffState() {
    @JvmField val threadRandom = ThreadLocalValue(0)

    override fun getRandom(): Random {
        val random = threadRandom.get()
        return random as Random
    }
}
