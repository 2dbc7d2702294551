// Stand-in for Material's back-callback delegate (library internal) as DelayedAction case 8 calls it.
package callback;

public interface ViewCallback {
    void deliver(Object target, Object payload, boolean priorityOverlay);
}
