package flowinternal;

/** Stand-in for the minified shared-flow slot base class of the bundled coroutines code. */
public abstract class AbstractSlot {
}
