package app.rx.ops;

/** Stand-in for the Rx emitter programmatic triggers are pushed into. */
public interface FlowEmitter {
    void emit(String value);
}
