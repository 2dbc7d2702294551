/*
 * Keeps the resume state for ShortcutsCallback.emit. invokeSuspend saves the result, flags label
 * and re-enters emit with null, because the real state lives in this object.
 */
package app.support;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class EmitContinuation extends ContinuationImpl {
    public final ShortcutsCallback owner;
    public int label;
    public Object result;

    public EmitContinuation(ShortcutsCallback shortcutsCallback, Continuation continuation) {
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
