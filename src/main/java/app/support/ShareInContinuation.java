/*
 * Keeps the state of a suspended TokenCallback.share call. invokeSuspend re-enters share with
 * null, null and false, because the real shared flow, state flow, collector and started flag come
 * back from this object's fields.
 */
package app.support;

import flowstate.SharedFlowState;
import flowstate.StateFlowState;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ShareInContinuation extends ContinuationImpl {
    public FlowCollector collector;
    public int label;
    public SharedFlowState sharedFlow;
    public StateFlowState stateFlow;
    public boolean started;
    public Object result;

    public ShareInContinuation(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return TokenCallback.share(null, null, false, this);
    }
}
