package com.jalrevel.remotetimer;

import static com.jalrevel.remotetimer.AppDriver.addLogin;
import static com.jalrevel.remotetimer.AppDriver.click;
import static com.jalrevel.remotetimer.AppDriver.tapRow;
import static com.jalrevel.remotetimer.AppDriver.waitForToast;
import static com.jalrevel.remotetimer.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.widget.ListView;

import java.io.DataInputStream;
import java.net.Socket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Connecting to the STB stand-in with a saved login. */
@RunWith(RobolectricTestRunner.class)
public class ConnectTest {
    /**
     * JUnit builds a new test instance for each test method, so each test gets its own driver;
     * startBox fills its port.
     */
    private final AppDriver mApp = new AppDriver();

    @Before
    public void setUp() throws Exception {
        mApp.startBox();
    }

    @After
    public void tearDown() throws Exception {
        mApp.close();
    }

    @Test
    public void connectWithTheRightPasswordOpensTheTimerList() {
        TimerListActivity timers = mApp.connect();
        assertFalse(timers.isFinishing());
        // SocketManager keeps the socket that openSocket returned, so a non-null socket here means
        // the link stays open while the timer list is up.
        assertNotNull(SocketManager.getInstance().getSocket());
    }

    @Test
    public void connectWorksWhenTheBoxRepliesArriveInPieces() throws Exception {
        // Pointing port at the slow link before connect makes the saved login go through it, so
        // each box reply reaches the app in a 2-byte piece and then 500-byte pieces, and the app
        // must put it together over several reads.
        mApp.port = mApp.startSlowLink();
        TimerListActivity timers = mApp.connect();
        assertFalse(timers.isFinishing());
    }

    @Test
    public void wrongPasswordFullBoxAndClosedPortGiveTheirMessages() throws Exception {
        ConnectInfoActivity activity = mApp.start(ConnectInfoActivity.class, null);
        String port = String.valueOf(mApp.port);
        addLogin(activity, "Wrong password", "127.0.0.1", port, "9999");
        addLogin(activity, "Right password", "127.0.0.1", port, AppDriver.PASSWORD);
        // freePort closes its ServerSocket before it returns, so this login points at a port that
        // nothing here listens on.
        addLogin(activity, "Nothing there", "127.0.0.1", String.valueOf(AppDriver.freePort()), AppDriver.PASSWORD);
        ListView list = activity.findViewById(R.id.login_info_list);

        // Row 0 is the first login added, the one with the wrong password.
        tapRow(list, 0);
        click(activity, R.id.IV_CONNECT);
        waitForToast(activity, R.string.activity_password_text_password_invalid);
        // Waiting until the socket is null makes the next attempt start without a socket left over
        // from this one.
        waitUntil(() -> SocketManager.getInstance().getSocket() == null);

        try (Socket other = new Socket("127.0.0.1", mApp.port)) {
            // another client takes the box: 107 on accept, then its app code 11 is accepted
            DataInputStream in = new DataInputStream(other.getInputStream());
            byte[] reply = new byte[1024];
            // readFully blocks until all 1024 bytes have arrived, so each reply is taken as one
            // whole fixed-size block.
            in.readFully(reply);
            byte[] appCode = new byte[1024];
            appCode[3] = 11;
            other.getOutputStream().write(appCode);
            in.readFully(reply);
            // Masking with 0xff turns the signed byte into 0 to 255, so the code compares as an
            // int.
            assertEquals(107, reply[3] & 0xff);

            // While the other client holds the box, the login with the right password gets through
            // to the capacity check and fails there.
            tapRow(list, 1);
            click(activity, R.id.IV_CONNECT);
            waitForToast(activity, R.string.activity_connect_text_fail_to_stb_capacity_check);
            waitUntil(() -> SocketManager.getInstance().getSocket() == null);
        }

        // The other client is closed by now, and row 2 fails while opening the socket itself, so
        // no socket is kept and the login screen stays open.
        tapRow(list, 2);
        click(activity, R.id.IV_CONNECT);
        waitForToast(activity, R.string.activity_connect_text_fail_to_socket);
        assertNull(SocketManager.getInstance().getSocket());
        assertFalse(activity.isFinishing());
    }
}
