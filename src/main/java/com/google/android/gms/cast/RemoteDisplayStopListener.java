package com.google.android.gms.cast;

import android.support.annotation.NonNull;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

final class RemoteDisplayStopListener implements OnCompleteListener<Void> {
    private final CastRemoteDisplayLocalService service;

    RemoteDisplayStopListener(CastRemoteDisplayLocalService service) {
        this.service = service;
    }

    public final void onComplete(@NonNull Task<Void> task) {
        if (task.isSuccessful()) {
            CastRemoteDisplayLocalService.access$1000(this.service, "remote display stopped");
        } else {
            CastRemoteDisplayLocalService.access$1000(this.service, "Unable to stop the remote display, result unsuccessful");
            if (this.service.zzbs.get() != null) {
                ((CastRemoteDisplayLocalService.Callbacks) this.service.zzbs.get()).onRemoteDisplaySessionError(new Status(2202));
            }
        }
        CastRemoteDisplayLocalService.access$3900(this.service, null);
    }
}
