/*
 * Keeps the saved state of a suspended ShortcutsCallback.emit call, so emit can be re-entered
 * after a suspension.
 */
package app.support;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class EmitCollectContinuation extends ContinuationImpl {
    public ShortcutsCallback collector;
    public final ShortcutsCallback owner;
    public int label;
    public Object result;
    /**
     * Keeps the pending item across the suspension, because emit is re-entered with null as its
     * item.
     */
    public Object value;

    public EmitCollectContinuation(ShortcutsCallback shortcutsCallback, Continuation continuation) {
        super(continuation);
        this.owner = shortcutsCallback;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.emit(null, this);
    }
}
