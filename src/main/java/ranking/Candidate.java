package ranking;

/**
 * One fuzzy-search match: the pool text, its score in percent and its position in the pool.
 * Ordered by score, so a reverse sort puts the best match first.
 */
public final class Candidate implements Comparable<Candidate> {
    public String text;
    public int score;
    public int index;

    @Override
    public int compareTo(Candidate other) {
        return Integer.compare(score, other.score);
    }

    @Override
    public String toString() {
        return "(string: " + text + ", score: " + score + ", index: " + index + ")";
    }
}
