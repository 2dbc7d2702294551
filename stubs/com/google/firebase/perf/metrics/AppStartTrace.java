// Stand-in for com.google.firebase.perf.metrics.AppStartTrace (Firebase Performance Monitoring is
// not served here): l is the first-activity timer, u the flag set while it is unset.
package com.google.firebase.perf.metrics;

public class AppStartTrace {
    public Object l;
    public boolean u;
}
