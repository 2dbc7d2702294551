/*
 * Keeps the saved state of a suspended ClusterCallback.collect call. invokeSuspend stores the
 * resumed value and re-enters collect with this same object, which carries the collector across
 * suspension points.
 */
package app.support;

import app.map.ClusterCallback;

import flowinternal.CollectorHolder;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class CollectContinuation extends ContinuationImpl {
    public CollectorHolder collector;
    public final ClusterCallback flow;
    public int label;
    public Object result;

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit tells collect's state machine that this continuation is being
        // resumed, not newly created.
        this.label |= Integer.MIN_VALUE;
        return this.flow.collect(null, this);
    }

    public CollectContinuation(ClusterCallback clusterCallback, Continuation continuation) {
        super(continuation);
        this.flow = clusterCallback;
    }
}
