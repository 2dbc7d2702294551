package app.functions;

/** Stand-in for Rx's Function. */
public interface Mapper {
    Object apply(Object value);
}
