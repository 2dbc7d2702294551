// Stand-in for a library load's state (finished / cancelled) as DelayedAction case 10 reads it.
package logging;

public class LoadState {
    public boolean finished;
    public boolean cancelled;
}
