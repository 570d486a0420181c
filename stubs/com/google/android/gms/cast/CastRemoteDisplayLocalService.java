// Stand-in for the Cast SDK's remote display service (a device service, not rebuilt here): only
// the members that StartCheckRunnable and RemoteDisplayStopListener use, and what runs them.
package com.google.android.gms.cast;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.view.Display;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;

import java.lang.ref.WeakReference;

public class CastRemoteDisplayLocalService extends Service {
    private static final String TAG = "CastRemoteDisplayLocalService";
    static final long START_CHECK_DELAY_MILLIS = 100;

    public interface Callbacks {
        void onRemoteDisplaySessionError(Status status);
    }

    WeakReference<Callbacks> callbacks = new WeakReference<>(null);
    boolean started;
    private Display display;

    @Override
    public void onCreate() {
        super.onCreate();
        new Handler(Looper.getMainLooper()).postDelayed(new StartCheckRunnable(this), START_CHECK_DELAY_MILLIS);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        started = true;
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Hands the task that stops the remote display a RemoteDisplayStopListener. */
    public void stopRemoteDisplay(Task<Void> stopTask) {
        stopTask.addOnCompleteListener(new RemoteDisplayStopListener(this));
    }

    static void logDebug(CastRemoteDisplayLocalService service, String message) {
        Log.d(TAG, message);
    }

    static void logError(CastRemoteDisplayLocalService service, String message) {
        Log.e(TAG, message);
    }

    static void setDisplay(CastRemoteDisplayLocalService service, Display display) {
        service.display = display;
    }
}
