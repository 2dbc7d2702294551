package loadbalancer;

import java.util.concurrent.Future;

/** Stand-in for gRPC's private scheduled name-resolution task: an enabled flag and its future. */
public class ScheduledTask {
    public boolean enabled;
    public Future future;
}
