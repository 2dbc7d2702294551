package app.support;

import kotlin.coroutines.Continuation;

/** Stand-in for a minified suspending flow step of the bundled coroutines code. */
public interface FlowHandler {
    Object process(Object value, Continuation continuation);
}
