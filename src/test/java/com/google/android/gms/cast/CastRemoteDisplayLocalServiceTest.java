/*
 * Checks two behaviours of CastRemoteDisplayLocalService under Robolectric. First, a service that
 * was created but never received a start command stops itself once START_CHECK_DELAY_MILLIS has
 * passed on the main looper, while a started one keeps running. Second, stopRemoteDisplay reports
 * a failed stop task to the registered callbacks as a Status, and reports nothing for a successful
 * one.
 */
package com.google.android.gms.cast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Tasks;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.ref.WeakReference;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CastRemoteDisplayLocalServiceTest {
    /**
     * The same delay the service waits for, so idling the looper by this amount reaches the check.
     */
    private static final Duration START_CHECK = Duration.ofMillis(CastRemoteDisplayLocalService.START_CHECK_DELAY_MILLIS);

    @Test
    public void aServiceNotStartedAfterTheDelayStopsItself() {
        CastRemoteDisplayLocalService idle = Robolectric.buildService(CastRemoteDisplayLocalService.class).create().get();
        CastRemoteDisplayLocalService started = Robolectric.buildService(CastRemoteDisplayLocalService.class).create().startCommand(0, 1).get();
        // Advances the paused main looper by the delay and runs whatever both services scheduled
        // within it.
        shadowOf(Looper.getMainLooper()).idleFor(START_CHECK);
        assertTrue(shadowOf(idle).isStoppedBySelf());
        assertFalse(shadowOf(started).isStoppedBySelf());
    }

    @Test
    public void aFailedStopReportsStatus2202AndASuccessfulOneNothing() {
        CastRemoteDisplayLocalService service = Robolectric.buildService(CastRemoteDisplayLocalService.class).create().startCommand(0, 1).get();
        List<Status> errors = new ArrayList<>();
        // Callbacks is used here as a single-method interface that takes a Status, so every
        // reported error lands in the list.
        CastRemoteDisplayLocalService.Callbacks callbacks = errors::add;
        // The service holds this only weakly; the local variable callbacks keeps it reachable for
        // the whole test.
        service.callbacks = new WeakReference<>(callbacks);
        service.stopRemoteDisplay(Tasks.<Void>forResult(null));
        // Idles the main looper so that results delivered there arrive before the assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(errors.isEmpty());
        service.stopRemoteDisplay(Tasks.<Void>forException(new IllegalStateException("no display")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, errors.size());
        assertEquals(2202, errors.get(0).getStatusCode());
    }
}
