package app.util.pair;

import coroutines.Continuation2;
import coroutines.CoroutineContext;
import coroutines.EmptyCoroutineContext;
import tasks.DelegateTask;

public final class ResumeContinuation implements Continuation2 {
    public Object result;
    public Continuation2 next;
    public DelegateTask delegate;

    @Override
    public CoroutineContext getContext() {
        return EmptyCoroutineContext.INSTANCE;
    }

    @Override
    public void resumeWith(Object obj) {
        // Only the latest result is kept; a later resume overwrites it and drops the link to next.
        this.next = null;
        this.result = obj;
    }
}
