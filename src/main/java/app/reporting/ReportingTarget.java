/*
 * Lists the three reporting targets; SuspendContinuation keeps one in its target field.
 */
package app.reporting;

public enum ReportingTarget {
    CRASHLYTICS,
    PERFORMANCE,
    MATT_SAYS_HI
}
