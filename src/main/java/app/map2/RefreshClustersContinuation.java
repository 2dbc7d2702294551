/*
 * Holds the paused state of ClusterCallback.refreshClusters between resumptions: the saved
 * fragment, callback and iterator, the resume label and the last result handed back.
 */
package app.map2;

import java.util.Iterator;

import app.map.ClusterCallback;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class RefreshClustersContinuation extends ContinuationImpl {
    public GeoMapFragment fragment;
    public ClusterCallback callback;

    public final ClusterCallback owner;
    public Iterator iterator;

    public int label;
    public Object result;

    public RefreshClustersContinuation(final ClusterCallback owner, final ContinuationImpl completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        // Setting the sign bit flags the label as a resumption before control re-enters
        // refreshClusters with this same continuation object.
        this.label |= Integer.MIN_VALUE;
        return ClusterCallback.refreshClusters(this.owner, null, this);
    }
}
