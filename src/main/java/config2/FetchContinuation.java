/*
 * Coroutine continuation for ConfigOwner.resume. On resumption it records the result, sets the top
 * bit of stateBits and calls resume again, passing itself, so the owner continues with this same
 * object.
 */
package config2;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Coroutine continuation for {@link ConfigOwner#resume}.
 */
public final class FetchContinuation extends ContinuationImpl {
    public int stateBits;
    public final ConfigOwner owner;
    public j5.a_2 collector;
    public Object result;
    public Object input;

    public FetchContinuation(ConfigOwner owner, ContinuationImpl completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        stateBits |= Integer.MIN_VALUE;
        return owner.resume(this);
    }
}
