/*
 * Integer helpers over a fixed 1–14 sequence, where the two arithmetic checks reject a first
 * argument of zero by throwing a NullPointerException.
 */
package app.async;

public abstract class IntUtils
{
    public static final int[] SEQUENCE = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14 };

    public static boolean isEqual(int a, int b) {
        if (a == 0) {
            throw null;
        }
        return a == b;
    }

    public static int minusOne(int a) {
        if (a == 0) {
            throw null;
        }
        return a - 1;
    }

    /**
     * Returns the first length values of SEQUENCE, so copyPrefix(3) gives {1, 2, 3}; a length
     * above 14 makes arraycopy throw.
     */
    public static int[] copyPrefix(int length) {
        int[] out = new int[length];
        System.arraycopy(SEQUENCE, 0, out, 0, length);
        return out;
    }
}
