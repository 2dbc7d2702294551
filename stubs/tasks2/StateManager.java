// Stand-in for a library state holder whose minified refresh lambda DelayedAction case 7 runs.
package tasks2;

public class StateManager {
    public static void refresh(StateManager manager) {
    }
}
