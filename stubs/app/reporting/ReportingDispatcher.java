package app.reporting;

import kotlin.coroutines.Continuation;

/** Stand-in for the Firebase SDK's reporting dispatcher whose suspending body resumes through SuspendContinuation. */
public abstract class ReportingDispatcher {
    public abstract Object dispatch(Continuation continuation);
}
