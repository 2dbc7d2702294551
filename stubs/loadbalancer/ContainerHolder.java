// Stand-in for a gRPC internal holder whose container DelayedAction case 12 runs on its executor.
package loadbalancer;

public class ContainerHolder {
    public DelayedContainer container;
}
