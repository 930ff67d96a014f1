/*
 * Runnable that, when run, logs whether the service's zzr flag is set and, if it is not, logs a
 * reason through access$8700 and stops the service.
 */
package com.google.android.gms.cast;

final class zzaa implements Runnable {
    final CastRemoteDisplayLocalService zza;

    zzaa(CastRemoteDisplayLocalService castRemoteDisplayLocalService) {
        this.zza = castRemoteDisplayLocalService;
    }

    public final void run() {
        CastRemoteDisplayLocalService castRemoteDisplayLocalService = this.zza;
        boolean started = castRemoteDisplayLocalService.zzr;
        // The initial capacity of 59 covers the fixed message text plus the appended boolean.
        StringBuilder stringBuilder = new StringBuilder(59);
        stringBuilder.append("onCreate after delay. The local service been started: ");
        stringBuilder.append(started);
        castRemoteDisplayLocalService.zzx(stringBuilder.toString());
        if (!this.zza.zzr) {
            CastRemoteDisplayLocalService.access$8700(this.zza, "The local service has not been been started, stopping it");
            this.zza.stopSelf();
        }
    }
}
