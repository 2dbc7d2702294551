package range;

import kotlin.collections.IntIterator;

import java.util.NoSuchElementException;

/**
 * An iterator over a progression of values of type `Int`.
 */
public final class IntProgressionIterator extends IntIterator {
    /** The number by which the value is incremented on each step. */
    public final int step;
    public int next;
    public final int finalElement;
    public boolean hasNext;

    public IntProgressionIterator(int first, int last, int step) {
        this.step = step;
        this.finalElement = last;
        // Empty when first lies past last in the step's direction, e.g. first 5, last 3, step 1.
        this.hasNext = (step > 0) ? (first <= last) : (first >= last);
        // When empty, next starts at finalElement, so the first nextInt call throws.
        this.next = this.hasNext ? first : this.finalElement;
    }

    @Override
    public final boolean hasNext() {
        return hasNext;
    }

    @Override
    public final int nextInt() {
        int value = next;
        // The last element is returned once and clears hasNext; a later call still finds next
        // equal and throws.
        if (value == finalElement) {
            if (!hasNext) throw new NoSuchElementException();
            hasNext = false;
        }
        else {
            next += step;
        }
        return value;
    }
}
