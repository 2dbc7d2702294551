// Stand-in for a minified library type (l4.a_2: DisposableHelper-style set-once of a subscription on an operator).
package l4;

public final class a_2 {
    public static boolean d(r4.b_2 holder, i4.b_2 subscription) {
        // Stores nothing and accepts any non-null subscription each time, whereas RxJava's setOnce
        // sets the holder only once, disposes a second subscription and throws on null.
        return subscription != null;
    }
}
