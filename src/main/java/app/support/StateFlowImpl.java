/*
 * Gives a read-only view of a MutableStateFlow. collect and getValue forward to the delegate, and
 * buffer hands this view to TokenCallback.buffer along with the given context, capacity and
 * overflow setting.
 */
package app.support;

import flowinternal.StateHolder;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

public final class StateFlowImpl implements ReadonlyStateFlow, Flow, StateHolder {
    public final MutableStateFlow delegate;

    public StateFlowImpl(MutableStateFlow mutableStateFlow) {
        this.delegate = mutableStateFlow;
    }

    /**
     * The delegate must also be an InterstitialListener or the cast throws ClassCastException. The
     * delegate's own return value is dropped, and COROUTINE_SUSPENDED is always returned.
     */
    @Override
    public final Object collect(FlowCollector flowCollector, Continuation continuation) {
        ((InterstitialListener) this.delegate).collect(flowCollector, continuation);
        return CoroutineSingletons.COROUTINE_SUSPENDED;
    }

    @Override
    public final Flow buffer(CoroutineContext coroutineContext, int capacity, int overflow) {
        return TokenCallback.buffer(this, coroutineContext, capacity, overflow);
    }

    @Override
    public final Object getValue() {
        return ((InterstitialListener) this.delegate).getValue();
    }
}
