/*
 * Holds the state of a suspended ReportingDispatcher.dispatch call between resumptions. On resume,
 * invokeSuspend records the result, marks resumeState and hands itself back to dispatch, which
 * reads its saved fields to carry on.
 */
package app.reporting;

import app.coroutines.ContinuationFrame;
import app.reports.Reporter;

import java.util.Iterator;
import java.util.Map;

public final class SuspendContinuation extends ContinuationFrame {
    public Map attributes;
    public Reporter reporter;
    public final ReportingDispatcher host;
    public Iterator iterator;
    public Object result;
    public ReportingTarget target;
    public int resumeState;
    public Map cache;
    public Object current;

    public SuspendContinuation(ReportingDispatcher host, ContinuationFrame completion) {
        super(completion);
        this.host = host;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Flags the call as resumed so the dispatcher continues from the saved state.
        resumeState |= Integer.MIN_VALUE;
        return host.dispatch(this);
    }
}
