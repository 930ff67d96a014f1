/*
 * Completion listener for the task that stops the remote display. It logs the outcome and, on
 * failure, reports status code 2202 to the service's callbacks. In both cases it then calls
 * access$22900 with null.
 */
package com.google.android.gms.cast;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

final class zzag implements OnCompleteListener<Void> {
    final CastRemoteDisplayLocalService zza;

    zzag(CastRemoteDisplayLocalService castRemoteDisplayLocalService) {
        this.zza = castRemoteDisplayLocalService;
    }

    public final void onComplete(Task<Void> task) {
        CastRemoteDisplayLocalService.Callbacks callbacks;
        if (task.isSuccessful()) {
            this.zza.zzx("remote display stopped");
        } else {
            this.zza.zzx("Unable to stop the remote display, result unsuccessful");
            // zzf is read with get() and can yield null, so the error is reported only while a
            // Callbacks instance is still held.
            callbacks = (CastRemoteDisplayLocalService.Callbacks) this.zza.zzf.get();
            if (callbacks != null) {
                callbacks.onRemoteDisplaySessionError(new Status(2202));
            }
        }
        CastRemoteDisplayLocalService.access$22900(this.zza, null);
    }
}
