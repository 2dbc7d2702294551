package loadbalancer;

/** Stand-in for the minified read-completion callback that MessageReader.read takes. */
public interface ShortcutsCallback {
}
