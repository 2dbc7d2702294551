// Stand-in for Material's back orchestrator (library internal): the delegate, the back handler
// and the view it registers for.
package callback;

public class PendingCallback {
    public ViewCallback callback;
    public Object target;
    public Object payload;
}
