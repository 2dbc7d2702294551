// Stand-in for a gRPC internal controller with its pending load (DelayedAction case 10).
package loadbalancer;

import app.galsatro.AdLoader;

public class LayoutController {
    public AdLoader loader;
    public Object pendingAction;
}
