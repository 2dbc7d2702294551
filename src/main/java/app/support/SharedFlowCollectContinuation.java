/*
 * Keeps the state of a suspended InterstitialListener.collect call: collector, subscription, flow,
 * slot and pending value. invokeSuspend saves the resumed result and calls collect again with this
 * continuation.
 */
package app.support;

import jobs.Subscription;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SharedFlowCollectContinuation extends ContinuationImpl {
    public final InterstitialListener owner;
    public FlowCollector collector;
    public Subscription subscription;
    public int label;
    public Object result;
    public InterstitialListener sharedFlow;
    public StateFlowSlot slot;
    public Object value;

    public SharedFlowCollectContinuation(InterstitialListener interstitialListener, Continuation continuation) {
        super(continuation);
        this.owner = interstitialListener;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        this.owner.collect(null, this);
        // Reports suspension to the resumer whatever collect itself returned.
        return CoroutineSingletons.COROUTINE_SUSPENDED;
    }
}
