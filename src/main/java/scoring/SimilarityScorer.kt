/*
 * Declares only the scoring contract; implementations supply the behaviour.
 */
package scoring

/** Scores how alike two strings are, 0 to 100. */
interface SimilarityScorer {
    fun score(str: String, str2: String): Int
}
