// Stand-in for a gRPC internal container with its executor.
package loadbalancer;

import java.util.concurrent.Executor;

public class DelayedContainer {
    public Executor executor;
}
