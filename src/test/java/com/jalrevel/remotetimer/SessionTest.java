/*
 * Robolectric tests of how a connected session ends, each starting on the timer list that
 * AppDriver connects to a started box and closed again after the test. One test stops the box and
 * waits for the disconnect TimeoutDialog. The other moves the main looper's clock forward to reach
 * the idle timeout. Both finish in closeWithDialog, which requires the socket to be gone already
 * and the screen to close with ACTIVITY_CLOSE_BY_TIMEOUT once OK is tapped.
 */
package com.jalrevel.remotetimer;

import static com.jalrevel.remotetimer.AppDriver.text;
import static com.jalrevel.remotetimer.AppDriver.touch;
import static com.jalrevel.remotetimer.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The heartbeat with the box going away, and the idle timeout. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {
    /**
     * JUnit builds a new instance for each test method, so every test gets its own driver and
     * nothing carries over between tests.
     */
    private final AppDriver mApp = new AppDriver();
    private TimerListActivity mTimers;

    @Before
    public void setUp() throws Exception {
        mApp.startBox();
        mTimers = mApp.connect();
    }

    @After
    public void tearDown() throws Exception {
        // Runs after every test, including one that failed, so a started box does not outlive its
        // test.
        mApp.close();
    }

    /**
     * False when the latest dialog is of another type, has been dismissed, or there is none, since
     * instanceof is false for null.
     */
    private static boolean timeoutDialogShows() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof TimeoutDialog && dialog.isShowing();
    }

    /** Checks the dialog's title, then taps its OK image, which closes the screen. */
    private void closeWithDialog(int titleId) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(mTimers.getString(titleId), text(dialog.getWindow().getDecorView(), R.id.timeout_dialog_title_textview));
        // The connection must already be dropped while the dialog is still up, before the user
        // answers it.
        assertNull(SocketManager.getInstance().getSocket());
        touch(dialog.findViewById(R.id.IV_OK));
        assertTrue(mTimers.isFinishing());
        assertEquals(BaseActivity.ACTIVITY_CLOSE_BY_TIMEOUT, shadowOf(mTimers).getResultCode());
    }

    @Test
    public void heartbeatStaysQuietWhileTheBoxAnswersAndItsLossShowsTheDisconnectDialog() throws Exception {
        // the first heartbeat went out with the screen and was answered with 1008
        assertFalse(timeoutDialogShows());

        mApp.stopBox();
        // The dialog comes some time after the box stops, so the test waits for it instead of
        // checking once.
        waitUntil(SessionTest::timeoutDialogShows);
        closeWithDialog(R.string.activity_base_text_stb_disconnect_title);
    }

    @Test
    public void fiveMinutesWithoutATouchShowTheTimeoutDialogAndATouchRestartsTheCount() {
        Looper main = Looper.getMainLooper();
        // idleFor advances the looper's clock and runs what falls due within it. Four minutes, a
        // touch, then four more gives eight minutes in all but only four since the touch, so no
        // dialog is expected yet.
        shadowOf(main).idleFor(Duration.ofMinutes(4));
        long now = SystemClock.uptimeMillis();
        // A down event at (1, 1) stamped with the current uptime, sent through the activity as a
        // real touch would be.
        mTimers.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(main).idleFor(Duration.ofMinutes(4));
        assertFalse(timeoutDialogShows());

        // One more minute makes five since the touch, which brings the dialog.
        shadowOf(main).idleFor(Duration.ofMinutes(1));
        assertTrue(timeoutDialogShows());
        closeWithDialog(R.string.activity_base_text_timeout_title);
    }
}
