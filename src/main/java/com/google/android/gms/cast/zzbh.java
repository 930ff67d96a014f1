/*
 * Runnable that keeps a zzbj and a com.google.android.gms.cast.internal.zza value and, when run,
 * passes that value with the zzbj's zzbk to access$18500.
 */
package com.google.android.gms.cast;

final class zzbh implements Runnable {
    private final zzbj zza;
    private final com.google.android.gms.cast.internal.zza zzb;

    zzbh(zzbj sessionHolder, com.google.android.gms.cast.internal.zza data) {
        this.zza = sessionHolder;
        this.zzb = data;
    }

    public final void run() {
        zzbj sessionHolder = this.zza;
        com.google.android.gms.cast.internal.zza data = this.zzb;
        zzbk.access$18500(sessionHolder.zza, data);
    }
}
