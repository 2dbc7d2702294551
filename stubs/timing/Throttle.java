package timing;

/** Stand-in for the library's throttle: the interval it keeps between runs. */
public final class Throttle {
    public final long intervalMillis;

    public Throttle(long intervalMillis) {
        this.intervalMillis = intervalMillis;
    }
}
