// Stand-in for a library session timer state DelayedAction case 9 updates.
package app.rx.bridge;

public class ViewState {
    public boolean active;
    public boolean stopped;
}
