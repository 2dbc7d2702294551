package range;

/**
 * Stand-in for kotlin.ranges.IntProgression, whose constructor is internal to the Kotlin standard
 * library: the first element, the last element and the step of a progression of ints.
 */
public class Logger2 {
    public final int start;
    public final int end;
    public final int step;

    public Logger2(int start, int endInclusive, int step) {
        // A step of Int.MIN_VALUE passes here; Kotlin's IntProgression rejects it.
        if (step == 0) throw new IllegalArgumentException("Step must be non-zero.");
        this.start = start;
        this.end = kotlin.internal.ProgressionUtilKt.getProgressionLastElement(start, endInclusive, step);
        this.step = step;
    }

    public boolean isEmpty() {
        return step > 0 ? start > end : start < end;
    }
}
