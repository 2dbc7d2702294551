/*
 * Keeps the saved state of a suspended ClickListener.emit call. invokeSuspend stores the resumed
 * result and calls emit again on the owning listener with this continuation.
 */
package app.support;

import firebase.sessions.state.ClickListener;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class CollectEmitContinuation extends ContinuationImpl {
    public ClickListener collector;
    public final ClickListener owner;
    public int label;
    public Object result;

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit marks a resume, so emit reuses this object and its saved collector.
        this.label |= Integer.MIN_VALUE;
        return this.owner.emit(null, this);
    }

    public CollectEmitContinuation(ClickListener clickListener, Continuation continuation) {
        super(continuation);
        this.owner = clickListener;
    }
}
