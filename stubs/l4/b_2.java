// Stand-in for the minified RxJava type l4.b_2 (the empty, already disposed subscription).
package l4;

public enum b_2 implements i4.b_2 {
    INSTANCE
}
