// Stand-in for a minified library type (p2.h_2: a value with a time unit, built by ClusterCallback kind 23).
package p2;

import java.util.concurrent.TimeUnit;

public class h_2 {
    public final Object value;
    public final TimeUnit unit;

    public h_2(Object value, TimeUnit unit) {
        this.value = value;
        this.unit = unit;
    }
}
