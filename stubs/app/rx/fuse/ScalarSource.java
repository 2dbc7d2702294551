package app.rx.fuse;

/** Stand-in for Rx's scalar (single known value) source. */
public interface ScalarSource {
    Object call();
}
