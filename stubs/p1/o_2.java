// Stand-in for the minified gRPC/Guava type p1.o_2 (Preconditions.checkArgument).
package p1;

public final class o_2 {
    public static void J(Object message, boolean expression) {
        if (!expression) throw new IllegalArgumentException(String.valueOf(message));
    }
}
