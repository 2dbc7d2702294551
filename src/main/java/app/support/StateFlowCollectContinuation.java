package app.support;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Saves the state of a suspended collect call on the owning handler.
 */
public final class StateFlowCollectContinuation extends ContinuationImpl {
    public FlowCollector collector;
    public final MultiRoleHandler owner;
    public MultiRoleHandler stateFlow;
    public int label = 0;
    public Object result;

    public StateFlowCollectContinuation(MultiRoleHandler multiRoleHandler, Continuation continuation) {
        super(continuation);
        this.owner = multiRoleHandler;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit signals a resume, so collect continues from the saved label with result.
        this.label |= Integer.MIN_VALUE;
        return this.owner.collect(null, this);
    }
}
