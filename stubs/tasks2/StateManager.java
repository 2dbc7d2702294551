package tasks2;

/** Stand-in for a minified library task state: TaskCallable computes it, DelayedAction refreshes it. */
public abstract class StateManager {
    public abstract Object compute();

    public abstract void refresh();

    public static Object compute(StateManager manager) {
        return manager.compute();
    }

    public static void refresh(StateManager manager) {
        manager.refresh();
    }
}
