// Stand-in for the fuzzy-matching library's ratio algorithm interface (score in percent).
package fuzzy;

public interface RatioScorer {
    int score(String left, String right);
}
