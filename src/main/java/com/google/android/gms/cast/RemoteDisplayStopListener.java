/*
 * Handles the result of the task that stops a remote display for CastRemoteDisplayLocalService. It
 * logs the outcome, reports a failure to the registered callback if there is one, and then clears
 * the service's display.
 */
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
            CastRemoteDisplayLocalService.logDebug(this.service, "remote display stopped");
        } else {
            CastRemoteDisplayLocalService.logDebug(this.service, "Unable to stop the remote display, result unsuccessful");
            if (this.service.callbacks.get() != null) {
                this.service.callbacks.get().onRemoteDisplaySessionError(new Status(2202));
            }
        }
        // This runs on both success and failure, so the display reference is cleared even when
        // stopping failed.
        CastRemoteDisplayLocalService.setDisplay(this.service, null);
    }
}
