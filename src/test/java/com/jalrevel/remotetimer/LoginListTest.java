package com.jalrevel.remotetimer;

import static com.jalrevel.remotetimer.AppDriver.addLogin;
import static com.jalrevel.remotetimer.AppDriver.click;
import static com.jalrevel.remotetimer.AppDriver.fillLoginDialog;
import static com.jalrevel.remotetimer.AppDriver.latestDialog;
import static com.jalrevel.remotetimer.AppDriver.row;
import static com.jalrevel.remotetimer.AppDriver.tapRow;
import static com.jalrevel.remotetimer.AppDriver.text;
import static com.jalrevel.remotetimer.AppDriver.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Start, the saved STB logins, and adding, editing and deleting them. */
@RunWith(RobolectricTestRunner.class)
public class LoginListTest {
    /**
     * No box is started in these tests, so the driver's port stays -1 and is never used.
     */
    private final AppDriver mApp = new AppDriver();

    @After
    public void tearDown() throws Exception {
        mApp.close();
    }

    private ListView list(ConnectInfoActivity activity) {
        return activity.findViewById(R.id.login_info_list);
    }

    private String rowText(ConnectInfoActivity activity, int position) {
        View row = row(list(activity), position);
        return text(row, R.id.login_info_textview_index) + text(row, R.id.login_info_textview_nickname) + " "
                + text(row, R.id.login_info_textview_ip) + ":" + text(row, R.id.login_info_textview_port);
    }

    @Test
    public void startShowsTheLoginListAndASplashThatClosesItself() {
        ConnectInfoActivity activity = mApp.start(ConnectInfoActivity.class, null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.activity_login_info_list_text_no_login_info).getVisibility());

        // Robolectric only records the splash start, so the test starts the splash itself from the
        // recorded intent.
        Intent splashIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splashIntent.getComponent().getClassName());
        SplashActivity splash = mApp.start(SplashActivity.class, splashIntent);
        assertFalse(splash.isFinishing());
        // Idling 3 s runs past the 2000 ms postDelayed in SplashActivity, whose runnable then
        // calls finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void addedLoginIsSavedAsJsonAndListedAgainAfterARestart() {
        ConnectInfoActivity activity = mApp.start(ConnectInfoActivity.class, null);
        click(activity, R.id.IV_NEW);
        Dialog dialog = latestDialog();
        // a new entry points at this machine and the stand-in's port
        assertEquals("127.0.0.1", ((EditText) dialog.findViewById(R.id.edit_login_info_ip_address)).getText().toString());
        assertEquals(activity.getString(R.string.activity_connect_text_default_port_number),
                ((EditText) dialog.findViewById(R.id.edit_login_info_port_number)).getText().toString());
        // fillLoginDialog skips null values, so the IP keeps its default, 127.0.0.1.
        fillLoginDialog("Living room", null, "4000", "1234");
        // OK with every field filled closes the dialog.
        assertFalse(dialog.isShowing());

        assertEquals("1. Living room 127.0.0.1:4000", rowText(activity, 0));
        // The first entry is saved under the key loginInfo1 in the named preferences, as JSON with
        // the field names checked below.
        String json = activity.getSharedPreferences("jalrevel_remote_timer", Context.MODE_PRIVATE).getString("loginInfo1", null);
        assertTrue(json, json.contains("\"stbNickname\":\"Living room\"") && json.contains("\"stbPassword\":\"1234\""));

        // A new activity reads the saved entry back, so the no-login text is gone and the one row
        // is listed again.
        ConnectInfoActivity again = mApp.start(ConnectInfoActivity.class, null);
        assertEquals(View.GONE, again.findViewById(R.id.activity_login_info_list_text_no_login_info).getVisibility());
        assertEquals(1, list(again).getAdapter().getCount());
        assertEquals("1. Living room 127.0.0.1:4000", rowText(again, 0));
    }

    @Test
    public void editOverwritesTheCheckedEntry() {
        ConnectInfoActivity activity = mApp.start(ConnectInfoActivity.class, null);
        addLogin(activity, "First", "10.0.0.1", "4000", "1");
        addLogin(activity, "Second", "10.0.0.2", "4001", "2");

        tapRow(list(activity), 1);
        // Row 1 is "Second"; Edit opens the dialog filled with that checked entry.
        click(activity, R.id.IV_EDIT);
        Dialog dialog = latestDialog();
        assertEquals("Second", ((EditText) dialog.findViewById(R.id.edit_login_info_nickname)).getText().toString());
        fillLoginDialog("Bedroom", null, "4100", null);

        assertEquals(2, list(activity).getAdapter().getCount());
        assertEquals("1. First 10.0.0.1:4000", rowText(activity, 0));
        assertEquals("2. Bedroom 10.0.0.2:4100", rowText(activity, 1));
        // The count is still 2, so the edit replaced the entry instead of adding one.
        assertEquals(2, LocalDatabase.getStbLoginInfoCnt());
    }

    @Test
    public void deleteRemovesTheEntryAndANewOneFillsTheGap() {
        ConnectInfoActivity activity = mApp.start(ConnectInfoActivity.class, null);
        addLogin(activity, "First", "10.0.0.1", "4000", "1");
        addLogin(activity, "Second", "10.0.0.2", "4001", "2");

        tapRow(list(activity), 0);
        click(activity, R.id.IV_DELETE);
        assertEquals(1, list(activity).getAdapter().getCount());
        // "Second" keeps its index 2 at list position 0, so the index follows the saved slot, not
        // the row position.
        assertEquals("2. Second 10.0.0.2:4001", rowText(activity, 0));

        addLogin(activity, "Third", "10.0.0.3", "4002", "3");
        // The new entry takes the freed slot 1 and is listed above "Second".
        assertEquals("1. Third 10.0.0.3:4002", rowText(activity, 0));
        assertEquals("2. Second 10.0.0.2:4001", rowText(activity, 1));

        tapRow(list(activity), 0);
        click(activity, R.id.IV_DELETE);
        tapRow(list(activity), 0);
        click(activity, R.id.IV_DELETE);
        // Deleting row 0 twice removes "Third" and then "Second"; the empty list shows the
        // no-login text again.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.activity_login_info_list_text_no_login_info).getVisibility());
    }

    @Test
    public void emptyFieldsUncheckedRowsAndASixthEntryAreRefused() {
        ConnectInfoActivity activity = mApp.start(ConnectInfoActivity.class, null);
        // The toasts are in the same order as the rows of values, and row i leaves field i empty.
        int[] emptyField = {R.string.dialog_edit_login_info_text_empty_nickname,
                R.string.dialog_edit_login_info_text_empty_ip_address, R.string.dialog_edit_login_info_text_empty_port_number,
                R.string.dialog_edit_login_info_text_empty_password};
        String[][] values = {{"", "1.2.3.4", "1", "1"}, {"n", "", "1", "1"}, {"n", "1.2.3.4", "", "1"}, {"n", "1.2.3.4", "1", ""}};
        for (int i = 0; i < values.length; i++) {
            addLogin(activity, values[i][0], values[i][1], values[i][2], values[i][3]);
            waitForToast(activity, emptyField[i]);
            Dialog dialog = latestDialog();
            assertTrue(dialog.isShowing());
            // A refused dialog stays open, so the test closes it before the next try.
            dialog.dismiss();
        }
        // None of the four attempts was saved.
        assertEquals(0, LocalDatabase.getStbLoginInfoCnt());

        click(activity, R.id.IV_EDIT);
        // With no row checked, Edit, Delete and Connect each give only a toast.
        waitForToast(activity, R.string.activity_connect_text_select_stb_info_to_edit);
        click(activity, R.id.IV_DELETE);
        waitForToast(activity, R.string.activity_connect_text_select_stb_info_to_delete);
        click(activity, R.id.IV_CONNECT);
        waitForToast(activity, R.string.activity_connect_text_select_stb_info_to_connect);

        for (int i = 1; i <= 5; i++) {
            addLogin(activity, "Box " + i, "10.0.0." + i, "4000", "1");
        }
        click(activity, R.id.IV_NEW);
        // With five entries saved, New toasts instead of opening the dialog, and the list stays at
        // five.
        waitForToast(activity, R.string.activity_connect_text_exceed_save_login_info);
        assertEquals(5, list(activity).getAdapter().getCount());
    }
}
