// Stand-in for the Google Analytics for Firebase measurement SDK's internal event listener
// interface (zzjl; the measurement internals are not served). Only the type is named by the code.
package com.google.android.gms.measurement.internal;

public interface zzjl {
}
