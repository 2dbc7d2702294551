// Stand-in for the measurement SDK's internal event interceptor interface (zzjm; the measurement
// internals are not served). Only the type is named by the code.
package com.google.android.gms.measurement.internal;

public interface zzjm {
}
