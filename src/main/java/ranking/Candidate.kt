/*
 * Holds one match. compareTo orders by ascending score only, so a plain sort puts the lowest score
 * first, and equal scores compare as equal whatever the text.
 */
package ranking

/** One fuzzy-search match: the matched text, its score and its index in the searched list; ordered by score. */
class Candidate : Comparable<Candidate> {
    @JvmField var text: String? = null
    @JvmField var score = 0
    @JvmField var index = 0

    override fun compareTo(other: Candidate): Int = score.compareTo(other.score)
}
