/*
 * Runnable that applies an int code to the zzbk held by a zzbj. A code of 0 sets zzz to 2, calls
 * access$22600 and access$22700 with true, and calls zza on each zzp in zzy. Any other code sets
 * zzz to 1, passes the code to zzb on each zzp, then calls zzV.
 */
package com.google.android.gms.cast;

import java.util.Iterator;

final class zzbd implements Runnable {
    private final zzbj zza;
    private final int zzb;

    zzbd(zzbj sessionHolder, int i) {
        this.zza = sessionHolder;
        this.zzb = i;
    }

    public final void run() {
        zzbj sessionHolder = this.zza;
        int i = this.zzb;
        if (i == 0) {
            sessionHolder.zza.zzz = 2;
            zzbk.access$22600(sessionHolder.zza, true);
            zzbk.access$22700(sessionHolder.zza, true);
            // Both branches walk the listeners while holding zzy's lock.
            synchronized (sessionHolder.zza.zzy) {
                Iterator it = sessionHolder.zza.zzy.iterator();
                while (it.hasNext()) {
                    ((zzp) it.next()).zza();
                }
            }
        } else {
            sessionHolder.zza.zzz = 1;
            synchronized (sessionHolder.zza.zzy) {
                Iterator it2 = sessionHolder.zza.zzy.iterator();
                while (it2.hasNext()) {
                    ((zzp) it2.next()).zzb(i);
                }
            }
            sessionHolder.zza.zzV();
        }
    }
}
