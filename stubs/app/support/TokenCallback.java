package app.support;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

/**
 * Stand-in for the minified flow operators (shareIn/stateIn and buffer fusion) of the bundled
 * coroutines code. A state flow is already conflated, so buffering it with a conflating policy
 * gives the flow itself; the channel-backed cases are not part of this stand-in.
 */
public final class TokenCallback {
    private TokenCallback() {
    }

    public static Object share(FlowCollector collector, Object state, boolean started, Continuation continuation) {
        throw new UnsupportedOperationException("sharing is not part of this stand-in");
    }

    /** capacity 0, -1 (conflated) or -3 (default) with overflow 1 (drop oldest) keeps the flow. */
    public static Flow buffer(Flow flow, CoroutineContext context, int capacity, int overflow) {
        if ((capacity == 0 || capacity == -1 || capacity == -3) && overflow == 1) {
            return flow;
        }
        throw new UnsupportedOperationException("channel buffering is not part of this stand-in");
    }
}
