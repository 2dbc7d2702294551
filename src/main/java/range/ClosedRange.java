package range;

/**
 * A range of comparable values with an inclusive start and end.
 */
public interface ClosedRange {
    /** Maximum value in the range (inclusive). */
    Comparable getEndInclusive();

    /** Minimum value in the range. */
    Comparable getStart();
}
