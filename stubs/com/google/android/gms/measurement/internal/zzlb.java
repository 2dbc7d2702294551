// Stand-in for the measurement SDK's internal client interface (zzlb; the measurement internals
// are not served): the members the code implements.
package com.google.android.gms.measurement.internal;

import android.os.Bundle;

import java.util.List;
import java.util.Map;

public interface zzlb {
    int zza(String str);
    Object zza(int i);
    List zza(String str, String str2);
    Map zza(String str, String str2, boolean z);
    void zza(Bundle bundle);
    void zza(zzjl zzjl);
    void zza(zzjm zzjm);
    void zza(String str, String str2, Bundle bundle);
    void zza(String str, String str2, Bundle bundle, long j);
    void zzb(zzjl zzjl);
    void zzb(String str);
    void zzb(String str, String str2, Bundle bundle);
    void zzc(String str);
    long zzf();
    String zzg();
    String zzh();
    String zzi();
    String zzj();
}
