package com.google.android.gms.cast;

final class StartCheckRunnable implements Runnable {
    private final CastRemoteDisplayLocalService service;

    StartCheckRunnable(CastRemoteDisplayLocalService service) {
        this.service = service;
    }

    public final void run() {
        CastRemoteDisplayLocalService service = this.service;
        boolean started = this.service.zzcd;
        StringBuilder stringBuilder = new StringBuilder(59);
        stringBuilder.append("onCreate after delay. The local service been started: ");
        stringBuilder.append(started);
        CastRemoteDisplayLocalService.access$1000(service, stringBuilder.toString());
        if (!this.service.zzcd) {
            CastRemoteDisplayLocalService.access$2400(this.service, "The local service has not been been started, stopping it");
            this.service.stopSelf();
        }
    }
}
