package flowstate;

/** Stand-in for a minified flow state type of the bundled coroutines code (kept in a field). */
public interface StateFlowState {
}
