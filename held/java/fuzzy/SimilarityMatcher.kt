package fuzzy

import app.util2.similarity

/** Scores two strings 0 to 100 by their similarity (AppServices.rankSimilarStrings). */
class SimilarityMatcher(@JvmField val kind: Int) {
    /** The matcher's options; none are read. */
    @JvmField val table: Any? = null

    fun score(target: String, candidate: String, table: Any?): Int = Math.round(similarity(target, candidate) * 100.0).toInt()
}
