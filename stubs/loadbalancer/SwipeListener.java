package loadbalancer;

/** Stand-in for a minified listener type a SwipeHolder's dispatcher delivers to. */
public interface SwipeListener {
}
