/*
 * IntRange with an extra mutable int that starts at zero.
 */
package app.journey;

public final class RangeWithExtra extends IntRange {
    public int extra;

    public RangeWithExtra(int first, int second) {
        super(first, second);
    }

}
