package com.jalrevel.remotetimer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Test helper: runs the STB stand-in from stubs/ on a free loopback port and drives the app's
 * screens the way a user does (taps, list rows, the dialogs' OK image).
 */
class AppDriver {
    static final String PASSWORD = "1234";

    private final List<ActivityController<?>> mControllers = new ArrayList<>();
    private Process mBox = null;
    int port = -1;

    void startBox() throws Exception {
        port = freePort();
        mBox = new ProcessBuilder("java", "stubs/StbStandIn.java", String.valueOf(port), PASSWORD)
                .redirectErrorStream(true).start();
        String line = new BufferedReader(new InputStreamReader(mBox.getInputStream())).readLine();
        assertTrue(line, line != null && line.startsWith("STB stand-in listening"));
    }

    void stopBox() throws InterruptedException {
        if (mBox != null) {
            mBox.destroy();
            mBox.waitFor();
        }
    }

    /** Destroys every screen this driver started, which stops their timers and closes the socket. */
    void close() throws InterruptedException {
        for (int i = mControllers.size() - 1; i >= 0; i--) {
            mControllers.get(i).destroy();
        }
        stopBox();
    }

    /**
     * Starts a link to the box that hands each of its replies on in pieces, first 2 bytes and then
     * 500 at a time with a pause between, as a slow network may; returns the link's port.
     */
    int startSlowLink() throws Exception {
        ServerSocket link = new ServerSocket(0);
        int boxPort = port;
        new Thread(() -> {
            try (link; Socket app = link.accept(); Socket box = new Socket("127.0.0.1", boxPort)) {
                new Thread(() -> {
                    try {
                        app.getInputStream().transferTo(box.getOutputStream());
                    } catch (IOException closed) {
                        // the app or the box closed the connection
                    }
                }).start();
                OutputStream toApp = app.getOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = box.getInputStream().read(buffer)) > 0; ) {
                    for (int from = 0, to = Math.min(n, 2); from < n; from = to, to = Math.min(n, to + 500)) {
                        toApp.write(buffer, from, to - from);
                        toApp.flush();
                        Thread.sleep(100);
                    }
                }
            } catch (IOException | InterruptedException closed) {
                // the app or the box closed the connection
            }
        }).start();
        return link.getLocalPort();
    }

    static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    <T extends Activity> T start(Class<T> activityClass, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(activityClass, intent).setup();
        mControllers.add(controller);
        return controller.get();
    }

    /** Idles the main looper until the condition holds, while the app's worker threads talk to the box. */
    static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitForToast(Activity activity, int stringId) {
        String expected = activity.getString(stringId);
        waitUntil(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }

    /** Waits for the activity to start a screen of the given class, passing over others (the splash). */
    static Intent waitForStarted(Activity activity, Class<?> started) {
        ShadowActivity shadow = shadowOf(activity);
        Intent[] found = new Intent[1];
        waitUntil(() -> {
            Intent intent = shadow.getNextStartedActivity();
            if (intent != null && intent.getComponent().getClassName().equals(started.getName())) {
                found[0] = intent;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Hands the result of a finished child screen back to the screen that started it. */
    static void returnResult(Activity parent, Intent request, Activity child) {
        shadowOf(parent).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** A finger down and up on the view, as on the dialogs' OK image. */
    static void touch(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Checks a row, after the replies already waiting have been handled. */
    static void tapRow(ListView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(list).performItemClick(position);
    }

    /** The row view the list's adapter draws for the position. */
    static View row(ListView list, int position) {
        assertNotNull("the list has no rows", list.getAdapter());
        return list.getAdapter().getView(position, null, list);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static Dialog latestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        assertTrue("the dialog is not showing", dialog.isShowing());
        return dialog;
    }

    /** Opens the New dialog on the login list, fills the given fields and taps OK. */
    static void addLogin(ConnectInfoActivity activity, String nickname, String ip, String port, String password) {
        click(activity, R.id.IV_NEW);
        fillLoginDialog(nickname, ip, port, password);
    }

    static void fillLoginDialog(String nickname, String ip, String port, String password) {
        Dialog dialog = latestDialog();
        String[] values = {nickname, ip, port, password};
        int[] ids = {R.id.edit_login_info_nickname, R.id.edit_login_info_ip_address, R.id.edit_login_info_port_number,
                R.id.edit_login_info_password};
        for (int i = 0; i < ids.length; i++) {
            if (values[i] != null) {
                ((EditText) dialog.findViewById(ids[i])).setText(values[i]);
            }
        }
        touch(dialog.findViewById(R.id.IV_OK));
    }

    /** Saves a login to the stand-in, connects with it and returns the opened timer list. */
    TimerListActivity connect() {
        ConnectInfoActivity login = start(ConnectInfoActivity.class, null);
        addLogin(login, "Box", "127.0.0.1", String.valueOf(port), PASSWORD);
        tapRow(login.findViewById(R.id.login_info_list), 0);
        click(login, R.id.IV_CONNECT);
        TimerListActivity timers = start(TimerListActivity.class, waitForStarted(login, TimerListActivity.class));
        assertTrue(login.isFinishing());
        // A new box has no timers: its first timer reply (111) shows the "no timer" text.
        waitUntil(() -> timers.findViewById(R.id.activity_timer_list_text_no_timer_event).getVisibility() == View.VISIBLE);
        return timers;
    }
}
