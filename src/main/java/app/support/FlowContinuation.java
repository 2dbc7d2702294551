/*
 * Keeps the saved state of a suspended FlowHandler.process call. invokeSuspend stores the resumed
 * value and sets label's sign bit, then re-enters process with this continuation instead of its
 * original arguments.
 */
package app.support;

import flowstate.CollectorState;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FlowContinuation extends ContinuationImpl {
    public CollectorState collector;
    public Object result;
    public final FlowHandler owner;
    public int label = 0;

    public FlowContinuation(FlowHandler flowHandler, ContinuationImpl continuation) {
        super(continuation);
        this.owner = flowHandler;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.process(null, this);
    }
}
