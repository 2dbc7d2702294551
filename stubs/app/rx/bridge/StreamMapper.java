package app.rx.bridge;

/**
 * Stand-in for in-app messaging's per-trigger lambda that looks up the campaigns for a trigger;
 * the campaign service is not available here, so the stream reports that as its error.
 */
public final class StreamMapper {
    public final Object owner;
    public final int kind;

    public StreamMapper(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    public Object apply(Object trigger) {
        throw new UnsupportedOperationException("in-app messaging campaigns are not available");
    }
}
