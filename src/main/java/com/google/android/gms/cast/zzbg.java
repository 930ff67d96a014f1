/*
 * Runnable that keeps a zzbj and a com.google.android.gms.cast.internal.zzy value and, when run,
 * passes that value with the zzbj's zzbk to access$21600.
 */
package com.google.android.gms.cast;

final class zzbg implements Runnable {
    private final zzbj zza;
    private final com.google.android.gms.cast.internal.zzy zzb;

    zzbg(zzbj sessionHolder, com.google.android.gms.cast.internal.zzy data) {
        this.zza = sessionHolder;
        this.zzb = data;
    }

    public final void run() {
        zzbj sessionHolder = this.zza;
        com.google.android.gms.cast.internal.zzy data = this.zzb;
        zzbk.access$21600(sessionHolder.zza, data);
    }
}
