/*
 * Checks that the dialogs and the EPG's bottom buttons fit on the default screen, with native
 * graphics mode so text is measured with real fonts. Each test builds its screen, lets the main
 * looper lay it out, and then compares view edges. bottomIn gives a view's bottom edge relative to
 * a panel that contains it, so it can be compared with the panel's height. The checks cover the
 * timeout dialog with both its timeout and its disconnect texts, the login dialog's OK image, and
 * the four EPG buttons sharing one row.
 */
package com.jalrevel.remotetimer;

import static com.jalrevel.remotetimer.AppDriver.click;
import static com.jalrevel.remotetimer.AppDriver.latestDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The dialogs and the EPG's button bar show whole on the default screen, with real text measuring. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreensFitTest {
    private final AppDriver mApp = new AppDriver();

    @After
    public void tearDown() throws Exception {
        mApp.close();
    }

    /** The view's bottom edge, counted from the top of the given ancestor. */
    private static int bottomIn(View view, View ancestor) {
        // Starts from the view's height and adds each getTop up the parent chain. An OK image 40
        // high at top 200 in a child placed at 30 gives 270. The ancestor must be on that chain,
        // or the walk goes past it.
        int bottom = view.getHeight();
        for (View v = view; v != ancestor; v = (View) v.getParent()) {
            bottom += v.getTop();
        }
        return bottom;
    }

    @Test
    public void timeoutAndDisconnectDialogsShowTheirWholeMessageAndOk() {
        ConnectInfoActivity activity = mApp.start(ConnectInfoActivity.class, null);
        int[][] texts = {{R.string.activity_base_text_timeout_title, R.string.activity_base_text_timeout_message},
                {R.string.activity_base_text_stb_disconnect_title, R.string.activity_base_text_stb_disconnect_message}};
        for (int[] text : texts) {
            // One dialog class shows both texts, so each title and message pair is checked on its
            // own fresh dialog.
            Dialog dialog = new TimeoutDialog(activity, null, activity.getString(text[0]), activity.getString(text[1]));
            dialog.show();
            shadowOf(Looper.getMainLooper()).idle();
            View panel = dialog.findViewById(R.id.timeout_dialog);
            TextView message = dialog.findViewById(R.id.timeout_dialog_contents);
            // The layout's height is the height the text needs; if it is no more than the view's
            // height, no line is cut off.
            assertTrue(message.getText().toString(), message.getLayout().getHeight() <= message.getHeight());
            assertTrue(bottomIn(dialog.findViewById(R.id.IV_OK), panel) <= panel.getHeight());
            dialog.dismiss();
        }
    }

    @Test
    public void editLoginDialogWrapsItsFieldsAndOk() {
        ConnectInfoActivity activity = mApp.start(ConnectInfoActivity.class, null);
        click(activity, R.id.IV_NEW);
        View panel = latestDialog().findViewById(R.id.edit_login_info_dialog);
        // Equality means the OK image ends exactly at the panel's bottom padding, so the panel
        // wraps its fields and OK with nothing cut and no gap.
        assertEquals(panel.getHeight() - panel.getPaddingBottom(), bottomIn(latestDialog().findViewById(R.id.IV_OK), panel));
    }

    @Test
    public void epgBarButtonsLineUpInsideTheScreen() {
        // A plain Activity inflates only the EPG layout, with none of the EPG screen's own logic
        // and no socket.
        Activity activity = mApp.start(Activity.class, null);
        activity.setContentView(R.layout.activity_epg_list);
        shadowOf(Looper.getMainLooper()).idle();
        View screen = activity.findViewById(android.R.id.content);
        int[] ids = {R.id.activity_epg_list_layout_bottom_buttons_previous_day,
                R.id.activity_epg_list_layout_bottom_buttons_save_reservation,
                R.id.activity_epg_list_layout_bottom_buttons_delete_reservation,
                R.id.activity_epg_list_layout_bottom_buttons_next_day};
        int top = activity.findViewById(ids[0]).getTop();
        for (int id : ids) {
            View button = activity.findViewById(id);
            // A shared top puts the four buttons on one row, and each must also end inside the
            // screen's height.
            assertEquals(top, button.getTop());
            assertTrue(bottomIn(button, screen) <= screen.getHeight());
        }
    }
}
