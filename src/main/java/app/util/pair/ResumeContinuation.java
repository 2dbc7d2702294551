/*
 * Minimal continuation with an empty coroutine context that records whatever value it is resumed
 * with.
 */
package app.util.pair;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function3;

public final class ResumeContinuation implements Continuation {
    public Object result;
    public Continuation next;
    public Function3 delegate;

    @Override
    public CoroutineContext getContext() {
        return EmptyCoroutineContext.INSTANCE;
    }

    @Override
    public void resumeWith(Object obj) {
        // Resuming clears the next link and stores the value as passed, without unwrapping success
        // or failure.
        this.next = null;
        this.result = obj;
    }
}
