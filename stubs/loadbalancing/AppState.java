package loadbalancing;

import io.grpc.ConnectivityState;
import io.grpc.LoadBalancer;
import io.grpc.Status;

/**
 * Stand-in for gRPC's round-robin load balancer (package-private in grpc-util). It holds the
 * helper and reports a name-resolution error as a transient failure, as the real one does.
 */
public final class AppState extends LoadBalancer {
    public final LoadBalancer.Helper helper;

    public AppState(LoadBalancer.Helper helper) {
        this.helper = helper;
    }

    @Override
    public void handleNameResolutionError(Status error) {
        // Reports TRANSIENT_FAILURE on every error, whereas gRPC's round-robin balancer leaves a
        // READY state unchanged.
        helper.updateBalancingState(ConnectivityState.TRANSIENT_FAILURE, new FixedResultPicker(PickResult.withError(error)));
    }

    @Override
    public void shutdown() {
    }
}
