package loadbalancer;

/** Stand-in for a marker interface of the bundled library code. */
public interface MessageListener {
}
