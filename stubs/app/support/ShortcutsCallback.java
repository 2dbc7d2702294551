package app.support;

/** Stand-in for a minified flow collector class of the bundled coroutines code. */
public interface ShortcutsCallback extends FlowCollector {
}
