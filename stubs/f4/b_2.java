// Stand-in for a minified library type (f4.b_2: c() opens a scope closed after a request is written; nothing to release here).
package f4;

import java.io.Closeable;

public final class b_2 {
    public static Closeable c() {
        return () -> { };
    }
}
