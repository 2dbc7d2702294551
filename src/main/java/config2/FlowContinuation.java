/*
 * Continuation for PreferenceEditor.update. When resumed, it stores the result, sets the top bit
 * of stateBits and calls update again with null arguments and itself.
 */
package config2;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FlowContinuation extends ContinuationImpl {
    public int stateBits;
    public final PreferenceEditor owner;
    public Object result;

    public FlowContinuation(PreferenceEditor owner, ContinuationImpl completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        stateBits |= Integer.MIN_VALUE;
        return owner.update(null, null, this);
    }
}
