/*
 * Immutable pair of two int values, both set once by the constructor.
 */
package app.journey;

public class
IntRange {
    public final int first, second;

    public IntRange(int first, int second) {
        this.first = first;
        this.second = second;
    }
}
