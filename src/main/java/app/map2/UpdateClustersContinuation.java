/*
 * Holds the paused state of ClusterCallback.updateClusters between resumptions: the saved
 * fragment, callback and iterator, the resume label and the last result handed back.
 */
package app.map2;

import java.util.Iterator;

import app.map.ClusterCallback;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class UpdateClustersContinuation extends ContinuationImpl {
    public ClusterCallback callback;

    public GeoMapFragment fragment;
    public int label;
    public final ClusterCallback owner;

    public Iterator iterator;
    public Object result;

    public UpdateClustersContinuation(final ClusterCallback owner, final ContinuationImpl completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        // Setting the sign bit flags the label as a resumption. Each re-entry passes null and
        // false as the two middle arguments.
        this.label |= Integer.MIN_VALUE;
        return ClusterCallback.updateClusters(this.owner, null, false, this);
    }
}
