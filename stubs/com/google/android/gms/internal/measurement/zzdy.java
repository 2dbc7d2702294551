// Stand-in for the measurement SDK's internal service client (zzdy; the measurement internals are
// not served and the measurement service cannot run here). Calls are dropped; queries answer
// nothing (no value, empty lists and maps).
package com.google.android.gms.internal.measurement;

import android.os.Bundle;

import com.google.android.gms.measurement.internal.zzjl;
import com.google.android.gms.measurement.internal.zzjm;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class zzdy {
    public int zza(String str) { return 0; }
    public Object zza(int i) { return null; }
    public List zza(String str, String str2) { return Collections.emptyList(); }
    public Map zza(String str, String str2, boolean z) { return Collections.emptyMap(); }
    public void zza(Bundle bundle) { }
    public void zza(zzjl zzjl) { }
    public void zza(zzjm zzjm) { }
    public void zza(String str, String str2, Bundle bundle) { }
    public void zza(String str, String str2, Bundle bundle, long j) { }
    public void zzb(zzjl zzjl) { }
    public void zzb(String str) { }
    public void zzb(String str, String str2, Bundle bundle) { }
    public void zzc(String str) { }
    public long zza() { return 0L; }
    public String zzf() { return null; }
    public String zzg() { return null; }
    public String zzh() { return null; }
    public String zzi() { return null; }
}
