/*
 * Scores how alike two strings are, from 0 to 100. score applies the processor to both texts, then
 * keeps the best of the plain edit ratio and the token-based ratios; when one text is at least 1.5
 * times as long as the other, the partial (sliding window) forms are used and scaled down. ratio
 * underlies every other measure: partial slides the shorter text over the longer, tokenSort
 * compares words in sorted order, and tokenSet compares the shared words against each side's
 * leftovers. kind is stored but not read by this class.
 */
package fuzzy;

import java.util.Arrays;
import java.util.Locale;
import java.util.TreeSet;
import java.util.function.UnaryOperator;

/**
 * Fuzzy string similarity in percent (0 to 100) for search. Kind 4 is the weighted ratio: the
 * best of the plain ratio, the partial ratio (the shorter text against each window of the longer)
 * and the token sort and token set ratios, the partial ones scaled down when the lengths differ
 * a lot. table normalises both texts first (lower case, punctuation to spaces, trimmed).
 */
public final class SimilarityMatcher {
    public final int kind;
    /**
     * Letters and digits survive and every other character becomes a space, so "St. Paul's"
     * becomes "st  paul s".
     */
    public final UnaryOperator<String> table =
            s -> s.toLowerCase(Locale.ROOT).replaceAll("[^\\p{L}\\p{N}]", " ").trim();

    public SimilarityMatcher(int kind) {
        this.kind = kind;
    }

    public int score(String s1, String s2, UnaryOperator<String> processor) {
        String a = processor.apply(s1);
        String b = processor.apply(s2);
        // An empty text after processing scores 0, which also keeps the length ratio below from
        // dividing by zero.
        if (a.isEmpty() || b.isEmpty()) return 0;
        // For example lengths 10 and 4 give 2.5, which takes the partial branch with scale 0.9.
        double lenRatio = (double) Math.max(a.length(), b.length()) / Math.min(a.length(), b.length());
        int best = ratio(a, b);
        if (lenRatio < 1.5) {
            // With near-equal lengths the token forms are capped at 95, so a reordered match ranks
            // below an exact one at 100.
            best = Math.max(best, (int) Math.round(tokenSort(a, b, false) * 0.95));
            return Math.max(best, (int) Math.round(tokenSet(a, b, false) * 0.95));
        }
        // Ratios from 1.5 up to but not including 8 scale by 0.9; 8 and above scale by 0.6.
        double scale = lenRatio < 8 ? 0.9 : 0.6;
        best = Math.max(best, (int) Math.round(partial(a, b) * scale));
        best = Math.max(best, (int) Math.round(tokenSort(a, b, true) * 0.95 * scale));
        return Math.max(best, (int) Math.round(tokenSet(a, b, true) * 0.95 * scale));
    }

    /** 100 * (1 - d / (len1 + len2)), d the edit distance with a substitution counted as two edits. */
    static int ratio(String a, String b) {
        int total = a.length() + b.length();
        if (total == 0) return 100;
        int[] prev = new int[b.length() + 1];
        int[] cur = new int[b.length() + 1];
        for (int j = 0; j <= b.length(); j++) prev[j] = j;
        for (int i = 1; i <= a.length(); i++) {
            cur[0] = i;
            for (int j = 1; j <= b.length(); j++) {
                // A mismatch costs 2, the same as a deletion plus an insertion, so the distance
                // counts only inserts and deletes.
                int sub = prev[j - 1] + (a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 2);
                cur[j] = Math.min(sub, Math.min(prev[j], cur[j - 1]) + 1);
            }
            // Swapping the two rows avoids a full matrix; after the last swap prev holds the final
            // row.
            int[] t = prev; prev = cur; cur = t;
        }
        // For example "abc" against "abd": total 6, distance 2, so round(100 * 4 / 6) gives 67.
        return (int) Math.round(100.0 * (total - prev[b.length()]) / total);
    }

    static int partial(String a, String b) {
        String shorter = a.length() <= b.length() ? a : b;
        String longer = a.length() <= b.length() ? b : a;
        int best = 0;
        // Each window is as long as the shorter text; for example "cat" against "concat" tries
        // con, onc, nca and cat, and stops at the exact match with 100.
        for (int start = 0; start + shorter.length() <= longer.length(); start++) {
            best = Math.max(best, ratio(shorter, longer.substring(start, start + shorter.length())));
            if (best == 100) break;
        }
        return best;
    }

    private static int compare(String a, String b, boolean partial) {
        return partial ? partial(a, b) : ratio(a, b);
    }

    static int tokenSort(String a, String b, boolean partial) {
        return compare(sorted(a), sorted(b), partial);
    }

    static int tokenSet(String a, String b, boolean partial) {
        TreeSet<String> ta = new TreeSet<>(Arrays.asList(a.split("\\s+")));
        TreeSet<String> tb = new TreeSet<>(Arrays.asList(b.split("\\s+")));
        TreeSet<String> common = new TreeSet<>(ta);
        common.retainAll(tb);
        ta.removeAll(common);
        tb.removeAll(common);
        // Sorted shared words form the base, and each side appends its own leftover words; for
        // example "new york city" and "york new" give base "new york", ca "new york city" and cb
        // "new york", and comparing base with cb scores 100.
        String base = String.join(" ", common);
        String ca = (base + " " + String.join(" ", ta)).trim();
        String cb = (base + " " + String.join(" ", tb)).trim();
        int best = compare(ca, cb, partial);
        // Without shared words, only the two full strings are compared.
        if (!base.isEmpty()) {
            best = Math.max(best, Math.max(compare(base, ca, partial), compare(base, cb, partial)));
        }
        return best;
    }

    private static String sorted(String s) {
        String[] tokens = s.split("\\s+");
        // Sorting the tokens by character code makes word order irrelevant, so "york new" and "new
        // york" compare equal.
        Arrays.sort(tokens);
        return String.join(" ", tokens);
    }
}
