/*
 * Runnable that calls access$21800 on the zzbk held by the given zzbj and sets its zzz field to 1.
 * It then passes the int to zzd on each zzp in zzy, and finally calls zzV and zzU.
 */
package com.google.android.gms.cast;

import java.util.Iterator;

final class zzbc implements Runnable {
    private final zzbj zza;
    private final int zzb;

    zzbc(zzbj sessionHolder, int i) {
        this.zza = sessionHolder;
        this.zzb = i;
    }

    public final void run() {
        zzbj sessionHolder = this.zza;
        int i = this.zzb;
        zzbk.access$21800(sessionHolder.zza);
        sessionHolder.zza.zzz = 1;
        // Holding zzy's lock keeps the listener set stable during the loop.
        synchronized (sessionHolder.zza.zzy) {
            Iterator it = sessionHolder.zza.zzy.iterator();
            while (it.hasNext()) {
                ((zzp) it.next()).zzd(i);
            }
        }
        sessionHolder.zza.zzV();
        sessionHolder.zza.zzU(sessionHolder.zza.zza);
    }
}
