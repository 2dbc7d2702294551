package flow;

/** Stand-in for the Rx emitter in-app messaging hands analytics events to. */
public interface MigrationPhase {
    void emit(String events);
}
