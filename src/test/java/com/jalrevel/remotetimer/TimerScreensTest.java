/*
 * Robolectric tests that drive the timer list and the add/edit screen against a box started by
 * AppDriver. open clicks a list button, keeps the intent it started in mRequest, and starts
 * AddTimerActivity with it. The pick helpers fill fields through their dialogs. saveAndReturn
 * saves, waits for the screen to finish, hands the result back through that same mRequest, and
 * then waits for the expected row count. For that reason open must come before saveAndReturn on
 * each screen. Answers from the box and the list's polling arrive later, so checks wait on
 * conditions rather than asserting at once.
 */
package com.jalrevel.remotetimer;

import static com.jalrevel.remotetimer.AppDriver.click;
import static com.jalrevel.remotetimer.AppDriver.latestDialog;
import static com.jalrevel.remotetimer.AppDriver.returnResult;
import static com.jalrevel.remotetimer.AppDriver.row;
import static com.jalrevel.remotetimer.AppDriver.tapRow;
import static com.jalrevel.remotetimer.AppDriver.text;
import static com.jalrevel.remotetimer.AppDriver.touch;
import static com.jalrevel.remotetimer.AppDriver.waitForToast;
import static com.jalrevel.remotetimer.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.NumberPicker;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The timer list, and adding, editing, deleting and deleting all timers on the box. */
@RunWith(RobolectricTestRunner.class)
public class TimerScreensTest {
    /**
     * The zero-padded date pattern that both the screens and the list rows display.
     */
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy/MM/dd");

    private final AppDriver mApp = new AppDriver();
    private TimerListActivity mTimers;
    private ListView mList;
    /**
     * Set by open and read by saveAndReturn, so only one add/edit screen can be handled at a time.
     */
    private Intent mRequest;

    @Before
    public void setUp() throws Exception {
        mApp.startBox();
        mTimers = mApp.connect();
        mList = mTimers.findViewById(R.id.activity_timer_list_list_contents);
    }

    @After
    public void tearDown() throws Exception {
        mApp.close();
    }

    private int rows() {
        // A list that has never been given an adapter counts as empty rather than failing.
        return mList.getAdapter() == null ? 0 : mList.getAdapter().getCount();
    }

    private AddTimerActivity open(int buttonId) {
        click(mTimers, buttonId);
        // Takes the intent that the click started for a result, which is the request the list
        // expects back.
        mRequest = shadowOf(mTimers).getNextStartedActivityForResult().intent;
        return mApp.start(AddTimerActivity.class, mRequest);
    }

    /**
     * Clicks the row to open its list dialog, taps the entry at position, and requires that
     * picking closes the dialog.
     */
    private static void pickFromList(AddTimerActivity add, int rowId, int listId, int position) {
        click(add, rowId);
        Dialog dialog = latestDialog();
        tapRow(dialog.findViewById(listId), position);
        assertFalse(dialog.isShowing());
    }

    private static void pickChannel(AddTimerActivity add, int position) {
        pickFromList(add, R.id.layout_timer_info_detail_layout_channel_name, R.id.channel_list_dialog_layout_contents, position);
    }

    private static void pickTime(AddTimerActivity add, int rowId, int hour, int min) {
        click(add, rowId);
        Dialog dialog = latestDialog();
        // The pickers are reached as static fields of DialogTimePicker and set directly, so they
        // must belong to the dialog just opened.
        DialogTimePicker.hourPicker.setValue(hour);
        DialogTimePicker.minPicker.setValue(min);
        touch(dialog.findViewById(R.id.IV_OK));
        assertFalse(dialog.isShowing());
    }

    private static void idleFor(long millis) {
        // Measured on the wall clock, not the looper's clock; the strict > ensures at least millis
        // have passed.
        long end = System.currentTimeMillis() + millis;
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    /** Types a number into the picker's field and leaves it, as a user does. */
    private static void type(NumberPicker picker, int value) {
        // Looks through the picker's children for its text field. Focus is given before the text
        // is set and taken away after, so the picker gets the value the way it gets a typed entry.
        for (int i = 0; i < picker.getChildCount(); i++) {
            if (picker.getChildAt(i) instanceof EditText input) {
                input.requestFocus();
                input.setText(String.valueOf(value));
                input.clearFocus();
            }
        }
    }

    /** Saves the add/edit screen, waits for the box's 102 and hands the result to the list. */
    private void saveAndReturn(AddTimerActivity add, int rowsAfter) {
        click(add, R.id.activity_add_timer_layout_bottom_buttons_save);
        waitUntil(add::isFinishing);
        returnResult(mTimers, mRequest, add);
        // The list may refresh after the result is handed over, so the test waits for the row
        // count, for example 1 after the first add.
        waitUntil(() -> rows() == rowsAfter);
    }

    /**
     * Only the channel position and the start hour are chosen, with minute 0. Every other field
     * keeps its default.
     */
    private void addTimer(int channel, int hour, int rowsAfter) {
        AddTimerActivity add = open(R.id.activity_timer_list_layout_bottom_buttons_add);
        pickChannel(add, channel);
        pickTime(add, R.id.layout_timer_info_detail_layout_start_time, hour, 0);
        saveAndReturn(add, rowsAfter);
    }

    private void saveExpecting(AddTimerActivity add, int messageId) {
        click(add, R.id.activity_add_timer_layout_bottom_buttons_save);
        waitForToast(add, messageId);
        // An error shows only a toast, and the screen stays open so the user can correct it.
        assertFalse(add.isFinishing());
    }

    @Test
    public void timerListShowsTheTickingBoxClockAndPollsTheBoxTimers() {
        String today = LocalDate.now().format(DATE);
        View clock = mTimers.findViewById(R.id.layout_stb_current_time_text_time);
        // The clock first shows a value once the box time arrives, so the test waits until it
        // starts with today's date.
        waitUntil(() -> text(clock, R.id.layout_stb_current_time_text_time).startsWith(today));
        String shown = text(clock, R.id.layout_stb_current_time_text_time);
        // Passing the shown text as the message puts the actual value in a failure.
        assertTrue(shown, shown.matches("\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        // A change in the text proves the clock ticks rather than showing a fixed time.
        waitUntil(() -> !shown.equals(text(clock, R.id.layout_stb_current_time_text_time)));
        // a clock built again (as when the screen is) stops the one before it
        new LayoutStbCurrentTime(mTimers);
        // The 300 ms lets any pending update land before the baseline is read. The next 2.5 s with
        // no change shows the old clock has stopped.
        idleFor(300);
        String stopped = text(clock, R.id.layout_stb_current_time_text_time);
        idleFor(2500);
        assertEquals(stopped, text(clock, R.id.layout_stb_current_time_text_time));

        // saved on the box but no result handed back: the 5 s poll brings it into the list
        AddTimerActivity add = open(R.id.activity_timer_list_layout_bottom_buttons_add);
        pickChannel(add, 0);
        String start = text(add.getWindow().getDecorView(), R.id.layout_timer_info_detail_text_start_time);
        click(add, R.id.activity_add_timer_layout_bottom_buttons_save);
        waitUntil(add::isFinishing);
        // No result is handed back here, so the only way the new timer can reach the list is the
        // polling.
        waitUntil(() -> rows() == 1);
        assertEquals(View.GONE, mTimers.findViewById(R.id.activity_timer_list_text_no_timer_event).getVisibility());

        View row = row(mList, 0);
        assertEquals("1", text(row, R.id.layout_timer_info_text_timer_index));
        assertEquals("News One", text(row, R.id.layout_timer_info_layout_bar_top_text_channel_name));
        assertEquals("Once", text(row, R.id.layout_timer_info_layout_bar_top_text_cycle));
        // Row values come from the add screen's defaults: today's date, the start time read above,
        // and a duration of 02:00.
        assertEquals(today + " " + start, text(row, R.id.layout_timer_info_layout_bar_bottom_text_start_time));
        assertEquals("02:00", text(row, R.id.layout_timer_info_layout_bottom_text_duration));
        View sunday = row.findViewById(R.id.layout_day_of_week_sunday);
        // A Once timer leaves its weekday marks neither enabled nor selected.
        assertFalse(sunday.isEnabled() || sunday.isSelected());
    }

    @Test
    public void addStartsFromTheBoxClockAndSavesThePickedValues() {
        AddTimerActivity add = open(R.id.activity_timer_list_layout_bottom_buttons_add);
        View screen = add.getWindow().getDecorView();
        assertEquals("Add timer", text(screen, R.id.activity_add_timer_layout_title_text_timer_list));
        assertEquals("Choose a channel", text(screen, R.id.layout_timer_info_detail_text_channel_name));
        assertEquals(LocalDate.now().format(DATE), text(screen, R.id.layout_timer_info_detail_text_date));
        // the box clock's minute, which may be a tick ahead of or behind this machine's
        String start = text(screen, R.id.layout_timer_info_detail_text_start_time);
        LocalDateTime now = LocalDateTime.now();
        DateTimeFormatter minute = DateTimeFormatter.ofPattern("HH:mm");
        // Accepts this minute, the next or the previous one, because the box clock and this
        // machine may be on different sides of a minute change.
        assertTrue(start, start.equals(now.format(minute)) || start.equals(now.plusMinutes(1).format(minute))
                || start.equals(now.minusMinutes(1).format(minute)));
        assertEquals("02:00", text(screen, R.id.layout_timer_info_detail_text_duration));
        // With no channel picked, saving is refused with a toast before anything else is checked.
        saveExpecting(add, R.string.activity_add_timer_text_no_channel_selected);

        pickChannel(add, 1);
        // Cycle position 2 is Weekly, as asserted below, which is why Monday and Friday are then
        // marked.
        pickFromList(add, R.id.layout_timer_info_detail_layout_cycle, R.id.cycle_list_dialog_layout_contents, 2);
        add.findViewById(R.id.layout_day_of_week_monday).performClick();
        add.findViewById(R.id.layout_day_of_week_friday).performClick();
        // the days follow the month: the 31st becomes the last day of February
        click(add, R.id.layout_timer_info_detail_layout_date);
        Dialog february = latestDialog();
        int year = LocalDate.now().getYear();
        // Year and day are set first and the month is typed last. A day of 31 then has to shrink
        // to February's last day, 28 or 29 depending on the year, as YearMonth computes below.
        DialogDatePicker.YearPicker.setValue(year);
        DialogDatePicker.DayPicker.setValue(31);
        type(DialogDatePicker.MonthPicker, 2);
        touch(february.findViewById(R.id.IV_OK));
        assertEquals(YearMonth.of(year, 2).atEndOfMonth().format(DATE), text(screen, R.id.layout_timer_info_detail_text_date));
        // Three days ahead may fall in another month or year, so all three pickers are set.
        LocalDate date = LocalDate.now().plusDays(3);
        click(add, R.id.layout_timer_info_detail_layout_date);
        Dialog dialog = latestDialog();
        DialogDatePicker.YearPicker.setValue(date.getYear());
        DialogDatePicker.MonthPicker.setValue(date.getMonthValue());
        DialogDatePicker.DayPicker.setValue(date.getDayOfMonth());
        touch(dialog.findViewById(R.id.IV_OK));
        pickTime(add, R.id.layout_timer_info_detail_layout_start_time, 21, 15);
        // The duration picker takes hours and minutes as well: 1 and 30 show as 01:30.
        pickTime(add, R.id.layout_timer_info_detail_layout_duration, 1, 30);
        assertEquals("Movie Two", text(screen, R.id.layout_timer_info_detail_text_channel_name));
        assertEquals("Weekly", text(screen, R.id.layout_timer_info_detail_text_cycle));
        assertEquals(date.format(DATE), text(screen, R.id.layout_timer_info_detail_text_date));
        assertEquals("21:15", text(screen, R.id.layout_timer_info_detail_text_start_time));
        assertEquals("01:30", text(screen, R.id.layout_timer_info_detail_text_duration));

        // The list started empty, so the saved timer is its only row.
        saveAndReturn(add, 1);
        View row = row(mList, 0);
        assertEquals("Movie Two", text(row, R.id.layout_timer_info_layout_bar_top_text_channel_name));
        assertEquals("Weekly", text(row, R.id.layout_timer_info_layout_bar_top_text_cycle));
        assertEquals(date.format(DATE) + " 21:15", text(row, R.id.layout_timer_info_layout_bar_bottom_text_start_time));
        assertEquals("01:30", text(row, R.id.layout_timer_info_layout_bottom_text_duration));
        assertTrue(row.findViewById(R.id.layout_day_of_week_monday).isSelected());
        assertTrue(row.findViewById(R.id.layout_day_of_week_friday).isSelected());
        assertFalse(row.findViewById(R.id.layout_day_of_week_sunday).isSelected());
    }

    @Test
    public void failCodesOfTheBoxShowTheirMessages() {
        // Channel 0 at 10:00, which the next save repeats on purpose.
        addTimer(0, 10, 1);

        AddTimerActivity add = open(R.id.activity_timer_list_layout_bottom_buttons_add);
        pickChannel(add, 0);
        // Same channel, same default date and same start time as the first timer, so the box
        // refuses it as a duplicate.
        pickTime(add, R.id.layout_timer_info_detail_layout_start_time, 10, 0);
        saveExpecting(add, R.string.activity_add_timer_text_timer_error_already_exist);

        pickTime(add, R.id.layout_timer_info_detail_layout_start_time, 11, 0);
        // With the start moved to 11:00, the remaining error is the duration of 0:00.
        pickTime(add, R.id.layout_timer_info_detail_layout_duration, 0, 0);
        saveExpecting(add, R.string.activity_add_timer_text_timer_error_bad_duration);

        pickTime(add, R.id.layout_timer_info_detail_layout_duration, 1, 0);
        // Weekly with no day marked gives the select-week message.
        pickFromList(add, R.id.layout_timer_info_detail_layout_cycle, R.id.cycle_list_dialog_layout_contents, 2);
        saveExpecting(add, R.string.activity_add_timer_text_timer_error_select_week);
    }

    @Test
    public void editLoadsTheCheckedTimerAndSavesTheChange() {
        // With no timer checked, edit only shows a toast and opens nothing.
        click(mTimers, R.id.activity_timer_list_layout_bottom_buttons_edit);
        waitForToast(mTimers, R.string.activity_timer_list_text_choose_to_edit_timer);
        addTimer(2, 10, 1);

        // Tapping the row checks it, and edit and delete act on the checked timer.
        tapRow(mList, 0);
        // the 5 s poll sets a new adapter, and the timer stays checked
        ListAdapter polled = mList.getAdapter();
        waitUntil(() -> mList.getAdapter() != polled);
        AddTimerActivity edit = open(R.id.activity_timer_list_layout_bottom_buttons_edit);
        View screen = edit.getWindow().getDecorView();
        assertEquals("Edit timer", text(screen, R.id.activity_add_timer_layout_title_text_timer_list));
        // Channel position 2 is Sports Three. The edit screen loads the checked timer's values,
        // not the defaults.
        assertEquals("Sports Three", text(screen, R.id.layout_timer_info_detail_text_channel_name));
        assertEquals("10:00", text(screen, R.id.layout_timer_info_detail_text_start_time));
        // Saving without a change is refused with its own message.
        saveExpecting(edit, R.string.activity_add_timer_text_edit_timer_no_change);

        pickTime(edit, R.id.layout_timer_info_detail_layout_start_time, 11, 30);
        saveAndReturn(edit, 1);
        // The list may still show the old row for a while, so the test waits until the start time
        // ends with the new value.
        waitUntil(() -> text(row(mList, 0), R.id.layout_timer_info_layout_bar_bottom_text_start_time).endsWith(" 11:30"));
        assertEquals("Sports Three", text(row(mList, 0), R.id.layout_timer_info_layout_bar_top_text_channel_name));
    }

    @Test
    public void deleteRemovesTheCheckedTimer() {
        // With no timer checked, delete only shows a toast.
        click(mTimers, R.id.activity_timer_list_layout_bottom_buttons_delete);
        waitForToast(mTimers, R.string.activity_timer_list_text_choose_to_delete_timer);
        addTimer(0, 10, 1);
        addTimer(1, 11, 2);

        // The first row is the channel 0 timer at 10:00. After it is deleted, only the channel 1
        // timer, Movie Two, should remain.
        tapRow(mList, 0);
        click(mTimers, R.id.activity_timer_list_layout_bottom_buttons_delete);
        waitForToast(mTimers, R.string.activity_timer_list_text_success_to_delete_timer);
        waitUntil(() -> rows() == 1);
        assertEquals("Movie Two", text(row(mList, 0), R.id.layout_timer_info_layout_bar_top_text_channel_name));
    }

    @Test
    public void deleteAllEmptiesTheListAndWithNoTimersSaysSo() {
        // With no timers on the box, delete all says there are none.
        click(mTimers, R.id.activity_timer_list_layout_bottom_buttons_delete_all);
        waitForToast(mTimers, R.string.activity_timer_list_text_none_timer);
        addTimer(0, 10, 1);
        // The same channel at two different hours, so the second save is not a duplicate.
        addTimer(0, 11, 2);

        click(mTimers, R.id.activity_timer_list_layout_bottom_buttons_delete_all);
        waitForToast(mTimers, R.string.activity_timer_list_text_success_to_delete_timer);
        // An emptied list shows the no-timer text and has zero rows.
        waitUntil(() -> mTimers.findViewById(R.id.activity_timer_list_text_no_timer_event).getVisibility() == View.VISIBLE);
        assertEquals(0, rows());
    }
}
