package loadbalancer;

/** Stand-in for a minified holder whose dispatcher delivers a listener with a flag. */
public final class SwipeHolder {
    public Dispatcher dispatcher;

    public interface Dispatcher {
        void dispatch(SwipeListener listener, boolean flag);
    }
}
