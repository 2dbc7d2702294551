/*
 * Closed integer range whose start, end and step come from the superclass; emptiness, equality,
 * hashing and text use start and end only, so step never affects them. Every empty range equals
 * every other and hashes to -1, so EMPTY (1..0) equals, say, 5..2.
 */
package range;

/**
 * A range of values of type `Int`.
 */
public final class IntRange extends Logger2 implements ClosedRange {

    @Override
    public final boolean isEmpty() {
        return start > end;
    }

    @Override
    public final boolean equals(Object other) {
        if (other instanceof IntRange) {
            return isEmpty() && ((IntRange) other).isEmpty() || start == ((IntRange) other).start && end == ((IntRange) other).end;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // For 2..5 this gives 31*2+5 = 67.
        return isEmpty() ? -1 : 31 * start + end;
    }

    @Override
    public final String toString() {
        return start + ".." + end;
    }

    public static final IntRange EMPTY = new IntRange(1, 0, 1);

    public IntRange(int start, int endInclusive, int step) {
        super(start, endInclusive, step);
    }

    @Override
    public final Comparable getEndInclusive() {
        return end;
    }

    @Override
    public final Comparable getStart() {
        return start;
    }
}
