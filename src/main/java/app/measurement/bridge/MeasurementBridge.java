/*
 * Adapts a zzdy object to the zzlb interface from the Google Play services measurement packages by
 * forwarding every call to the wrapped delegate. Return values and arguments pass through
 * unchanged, and the class keeps no state of its own besides the delegate.
 */
package app.measurement.bridge;

import android.os.Bundle;

import com.google.android.gms.internal.measurement.zzdy;
import com.google.android.gms.measurement.internal.zzjl;
import com.google.android.gms.measurement.internal.zzjm;
import com.google.android.gms.measurement.internal.zzlb;

import java.util.List;
import java.util.Map;

public final class MeasurementBridge implements zzlb {
    /**
     * Set once by the constructor; a null delegate makes the first forwarded call throw a
     * NullPointerException.
     */
    public final zzdy delegate;

    /**
     * Most overrides forward to the delegate method with the same name and parameter list.
     */
    @Override // com.google.android.gms.measurement.internal.zzlb
    public final int zza(String str) {
        return this.delegate.zza(str);
    }

    @Override // com.google.android.gms.measurement.internal.zzlb
    public final Object zza(int i) {
        return this.delegate.zza(i);
    }

    @Override // com.google.android.gms.measurement.internal.zzlb
    public final List zza(String str, String str2) {
        return this.delegate.zza(str, str2);
    }

    @Override // com.google.android.gms.measurement.internal.zzlb
    public final Map zza(String str, String str2, boolean z) {
        return this.delegate.zza(str, str2, z);
    }

    @Override // com.google.android.gms.measurement.internal.zzlb
    public final void zza(Bundle bundle) {
        this.delegate.zza(bundle);
    }

    @Override // com.google.android.gms.measurement.internal.zzlb
    public final void zza(zzjl zzjl) {
        this.delegate.zza(zzjl);
    }

    @Override // com.google.android.gms.measurement.internal.zzlb
    public final void zza(zzjm zzjm) {
        this.delegate.zza(zzjm);
    }

    @Override // com.google.android.gms.measurement.internal.zzlb
    public final void zza(String str, String str2, Bundle bundle) {
        this.delegate.zza(str, str2, bundle);
    }

    @Override // com.google.android.gms.measurement.internal.zzlb
    public final void zza(String str, String str2, Bundle bundle, long j) {
        this.delegate.zza(str, str2, bundle, j);
    }

    @Override // com.google.android.gms.measurement.internal.zzlb
    public final void zzb(zzjl zzjl) {
        this.delegate.zzb(zzjl);
    }

    @Override // com.google.android.gms.measurement.internal.zzlb
    public final void zzb(String str) {
        this.delegate.zzb(str);
    }

    @Override // com.google.android.gms.measurement.internal.zzlb
    public final void zzb(String str, String str2, Bundle bundle) {
        this.delegate.zzb(str, str2, bundle);
    }

    @Override // com.google.android.gms.measurement.internal.zzlb
    public final void zzc(String str) {
        this.delegate.zzc(str);
    }

    /**
     * Takes the object that receives every forwarded call.
     */
    public MeasurementBridge(zzdy delegate) {
        this.delegate = delegate;
    }

    /**
     * Forwards to the delegate's no-argument zza, not to a method called zzf.
     */
    @Override // com.google.android.gms.measurement.internal.zzlb
    public final long zzf() {
        return this.delegate.zza();
    }

    /**
     * From here on each getter maps to the delegate method one letter earlier: zzg to zzf, zzh to
     * zzg, zzi to zzh and zzj to zzi.
     */
    @Override // com.google.android.gms.measurement.internal.zzlb
    public final String zzg() {
        return this.delegate.zzf();
    }

    @Override // com.google.android.gms.measurement.internal.zzlb
    public final String zzh() {
        return this.delegate.zzg();
    }

    @Override // com.google.android.gms.measurement.internal.zzlb
    public final String zzi() {
        return this.delegate.zzh();
    }

    @Override // com.google.android.gms.measurement.internal.zzlb
    public final String zzj() {
        return this.delegate.zzi();
    }
}
