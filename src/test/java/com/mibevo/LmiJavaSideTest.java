/*
 * Runs the video SDK's Java classes under Robolectric without loading its native library. It
 * checks battery readings from the sticky battery intent, location updates gated by permission and
 * an enabled provider, a video frame built from a byte buffer, the main-thread runners called from
 * the main thread and from others, and a window's touch handling after stopCallbacks. System state
 * is set through Robolectric shadows before the classes read it.
 */
package com.mibevo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.mibevo.LmiDeviceManager.LmiLocationManager;
import com.mibevo.LmiDeviceManager.LmiVideoFrame;
import com.mibevo.LmiOs.LmiBattery;
import com.mibevo.LmiUi.LmiSchedulerKt;
import com.mibevo.LmiUi.LmiWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

/** The video SDK's Java side, as its native library drives it (the native methods themselves are not loaded). */
@RunWith(RobolectricTestRunner.class)
public class LmiJavaSideTest {
    /**
     * The Robolectric application serves as context and receives the sticky broadcasts.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void batteryReadsTheStickyIntentAndAnswersUnknownWithoutOne() {
        // No sticky ACTION_BATTERY_CHANGED exists yet: this is the unknown case, with level -1.0
        // and monitoring off.
        LmiBattery none = new LmiBattery(app, 0);
        assertEquals(-1.0, none.getLevel(), 0);
        assertEquals(2, none.getState());
        assertFalse(none.isMonitoringEnabled());

        // Level 45 on a scale of 100 gives 0.45; plugged 0 means running on battery, read as state
        // 1.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_PLUGGED, 0));
        LmiBattery onBattery = new LmiBattery(app, 0);
        assertEquals(0.45, onBattery.getLevel(), 1e-9);
        assertEquals(1, onBattery.getState());
        assertTrue(onBattery.isMonitoringEnabled());

        // This sticky intent replaces the earlier one; only the plug extra is set, and AC reads as
        // state 0.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC));
        assertEquals(0, new LmiBattery(app, 0).getState());
    }

    @Test
    public void locationUpdatesNeedPermissionAndAProviderThenReadTheFix() {
        LocationManager system = (LocationManager) app.getSystemService(LocationManager.class);
        // Every provider starts off, so only the permission and the GPS switch differ between the
        // three managers.
        shadowOf(system).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(system).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        shadowOf(system).setProviderEnabled(LocationManager.PASSIVE_PROVIDER, false);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(25.2);
        fix.setLongitude(55.3);
        fix.setAltitude(12);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());

        // Managers are created at three stages: before any permission, with coarse permission but
        // no provider, and with GPS on; only the last one gets the fix.
        LmiLocationManager noPermission = new LmiLocationManager(app);
        noPermission.startUpdates();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        LmiLocationManager noProvider = new LmiLocationManager(app);
        noProvider.startUpdates();
        shadowOf(system).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        LmiLocationManager located = new LmiLocationManager(app);
        located.startUpdates();
        shadowOf(system).simulateLocation(fix);
        // The simulated fix reaches listeners through the main looper, so it is idled before
        // anything is read.
        shadowOf(Looper.getMainLooper()).idle();

        // The first two managers got no fix and still report 0.0.
        assertEquals(0.0, noPermission.getLatitude(), 0);
        assertEquals(0.0, noProvider.getLatitude(), 0);
        assertEquals(25.2, located.getLatitude(), 1e-9);
        assertEquals(55.3, located.getLongitude(), 1e-9);
        assertEquals(12.0, located.getAltitude(), 1e-9);
        located.stopUpdates();
    }

    @Test
    public void frameFromABufferKeepsItsSizeAndFormat() {
        // NV21 uses 12 bits per pixel, so 640 by 480 needs 307200 times 3/2, which is 460800
        // bytes.
        byte[] pixels = new byte[640 * 480 * 3 / 2];
        LmiVideoFrame frame = new LmiVideoFrame("NV21", pixels, 640, 480);
        assertEquals("NV21", frame.getFormat());
        assertEquals(640, frame.getWidth());
        assertEquals(480, frame.getHeight());
        // assertSame shows the frame holds the very array it was given.
        assertSame(pixels, frame.getBuffer());
        assertNull(frame.getImage());
        // With no timestamp given, the frame reports Long.MAX_VALUE; an orientation of 360 is
        // refused.
        assertEquals(Long.MAX_VALUE, frame.getTimestamp());
        assertThrows(IllegalArgumentException.class, () -> frame.setOrientation(360));
    }

    @Test
    public void mainThreadRunnersRunInlineOnMainAndPostFromOtherThreads() throws Exception {
        AtomicReference<Thread> ranOn = new AtomicReference<>();
        // On the main thread both runners run the block before returning, so the reference is
        // already set.
        LmiSchedulerKt.runOnMainThread(() -> ranOn.set(Thread.currentThread()));
        assertSame(Thread.currentThread(), ranOn.get());
        LmiSchedulerKt.runOnMainThreadBlocking(() -> ranOn.set(null));
        assertNull(ranOn.get());

        // From another thread runOnMainThread only posts, so after join the block still waits
        // until the main looper is idled.
        Thread other = new Thread(() -> LmiSchedulerKt.runOnMainThread(() -> ranOn.set(Thread.currentThread())));
        other.start();
        other.join();
        assertNull("posted, not run on the calling thread", ranOn.get());
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(Thread.currentThread(), ranOn.get());

        AtomicReference<Throwable> failure = new AtomicReference<>();
        // runOnMainThreadBlocking from another thread waits for the main thread to run the block;
        // a failure in it is caught so the test can assert on it.
        Thread blocking = new Thread(() -> {
            try {
                LmiSchedulerKt.runOnMainThreadBlocking(() -> ranOn.set(null));
            } catch (Exception e) {
                failure.set(e);
            }
        });
        blocking.start();
        // The loop idles the main looper between 10 ms joins so the posted block can run and the
        // blocked thread can return.
        while (blocking.isAlive()) {
            shadowOf(Looper.getMainLooper()).idle();
            blocking.join(10);
        }
        assertNull(failure.get());
        assertNull(ranOn.get());
    }

    @Test
    public void windowConsumesTouchesWithoutForwardingAfterStopCallbacks() {
        // Before stopCallbacks the window reports a cancel event as consumed.
        LmiWindow window = new LmiWindow(app, 0);
        long now = SystemClock.uptimeMillis();
        assertTrue(window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 1, 1, 0)));
        window.stopCallbacks();
        // Forwarding would reach the native library, which is not loaded here.
        assertTrue(window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0)));
        // After stopCallbacks, down, move and up are each still reported as consumed.
        assertTrue(window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 12, 10, 0)));
        assertTrue(window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 12, 10, 0)));
    }
}
