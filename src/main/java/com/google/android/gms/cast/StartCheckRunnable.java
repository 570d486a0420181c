/*
 * A delayed check that logs the service's started flag and stops CastRemoteDisplayLocalService if
 * the flag is still false when this runnable runs.
 */
package com.google.android.gms.cast;

final class StartCheckRunnable implements Runnable {
    private final CastRemoteDisplayLocalService service;

    StartCheckRunnable(CastRemoteDisplayLocalService service) {
        this.service = service;
    }

    public final void run() {
        CastRemoteDisplayLocalService.logDebug(this.service,
                "onCreate after delay. The local service been started: " + this.service.started);
        if (!this.service.started) {
            CastRemoteDisplayLocalService.logError(this.service, "The local service has not been been started, stopping it");
            // Only an unstarted service is stopped; a started one keeps running.
            this.service.stopSelf();
        }
    }
}
