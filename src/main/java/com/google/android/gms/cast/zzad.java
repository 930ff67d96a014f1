/*
 * Runnable that holds a service and its NotificationSettings and, when run, passes both to the
 * service's static helper access$16700.
 */
package com.google.android.gms.cast;

final class zzad implements Runnable {
    final CastRemoteDisplayLocalService zzb;
    final CastRemoteDisplayLocalService.NotificationSettings zza;

    zzad(CastRemoteDisplayLocalService castRemoteDisplayLocalService, CastRemoteDisplayLocalService.NotificationSettings notificationSettings) {
        this.zzb = castRemoteDisplayLocalService;
        this.zza = notificationSettings;
    }

    public final void run() {
        CastRemoteDisplayLocalService.access$16700(this.zzb, this.zza);
    }
}
