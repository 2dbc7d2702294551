/*
 * Holds the paused state of ClusterCallback.clearClusters between resumptions: the saved fragment,
 * callback and iterator, the resume label and the last result handed back.
 */
package app.map2;

import java.util.Iterator;

import app.map.ClusterCallback;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ClearClustersContinuation extends ContinuationImpl {
    public ClusterCallback callback;

    public GeoMapFragment fragment;
    public int label;
    public final ClusterCallback owner;

    public Iterator iterator;
    public Object result;

    public ClearClustersContinuation(final ClusterCallback owner, final ContinuationImpl completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        // Setting the sign bit flags the label as a resumption before control re-enters
        // clearClusters with this same continuation object.
        this.label |= Integer.MIN_VALUE;
        return ClusterCallback.clearClusters(this.owner, null, this);
    }
}
