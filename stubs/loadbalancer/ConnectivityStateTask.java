// Stand-in for gRPC's Android channel network-change task (library internal): the project's own
// network callbacks (mode 0) never post it; no gRPC channel is built here.
package loadbalancer;

public class ConnectivityStateTask implements Runnable {
    public final int kind;
    public final Object owner;
    public final boolean available;

    public ConnectivityStateTask(int kind, Object owner, boolean available) {
        this.kind = kind;
        this.owner = owner;
        this.available = available;
    }

    @Override
    public void run() {
    }
}
