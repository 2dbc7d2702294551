/*
 * Coroutine continuation for ConfigLoader.load. When resumed, it stores the result, sets the top
 * bit of stateBits and calls load again, passing itself.
 */
package config2;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ConfigContinuation extends ContinuationImpl {
    public int stateBits;
    public final ConfigLoader owner;
    public Object result;
    public ConfigLoader callback;

    public ConfigContinuation(ConfigLoader owner, ContinuationImpl completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        stateBits |= Integer.MIN_VALUE;
        return owner.load(this);
    }
}
