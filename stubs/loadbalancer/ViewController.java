// Stand-in for a gRPC internal refresh target (DelayedAction case 11).
package loadbalancer;

public class ViewController {
    public void refresh() {
    }
}
