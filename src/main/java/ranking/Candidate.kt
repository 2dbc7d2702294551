package ranking

/** One string that matched a search, its score and its index in the searched list; ordered by score. */
class Candidate : Comparable<Candidate> {
    @JvmField var text: String? = null
    @JvmField var score: Int = 0
    @JvmField var index: Int = 0

    override fun compareTo(other: Candidate): Int = score.compareTo(other.score)

    override fun toString(): String = "(string: $text, score: $score, index: $index)"
}
