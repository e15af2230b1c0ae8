package com.jalrevel.remotetimer;

import static com.jalrevel.remotetimer.AppDriver.click;
import static com.jalrevel.remotetimer.AppDriver.latestDialog;
import static com.jalrevel.remotetimer.AppDriver.returnResult;
import static com.jalrevel.remotetimer.AppDriver.row;
import static com.jalrevel.remotetimer.AppDriver.tapRow;
import static com.jalrevel.remotetimer.AppDriver.text;
import static com.jalrevel.remotetimer.AppDriver.waitForToast;
import static com.jalrevel.remotetimer.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The EPG of a channel and day, reservations from it, and the way back to the timer list. */
@RunWith(RobolectricTestRunner.class)
public class EpgTest {
    /**
     * The pattern matches the date in the EPG title, so expected dates can be compared as plain
     * strings.
     */
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd/MM/yyyy");

    private final AppDriver mApp = new AppDriver();
    private TimerListActivity mTimers;
    private EpgListActivity mEpg;
    private ListView mList;
    private Intent mRequest;

    @Before
    public void setUp() throws Exception {
        mApp.startBox();
        mTimers = mApp.connect();
        click(mTimers, R.id.activity_main_layout_epg);
        // The request intent is kept because returnResult needs the same request to deliver the
        // EPG's result to the timer list.
        mRequest = shadowOf(mTimers).getNextStartedActivityForResult().intent;
        mEpg = mApp.start(EpgListActivity.class, mRequest);
        mList = mEpg.findViewById(R.id.activity_epg_list_contents);
    }

    @After
    public void tearDown() throws Exception {
        mApp.close();
    }

    private String shown(int id) {
        // Looks the id up from the EPG window's decor view, so any view on the screen can be read.
        return text(mEpg.getWindow().getDecorView(), id);
    }

    private void pickChannel(int position) {
        click(mEpg, R.id.layout_timer_info_detail_layout_channel_name);
        // The channel list is inside the dialog that the channel-name tap opens; tapping one of
        // its rows picks that channel for the EPG.
        tapRow(latestDialog().findViewById(R.id.channel_list_dialog_layout_contents), position);
    }

    private void waitForDay(int button, int day) {
        click(mEpg, button);
        String date = LocalDate.now().plusDays(day).format(DATE);
        // The expected date is worked out from today, so the test holds on any day; waiting on the
        // title allows for the box's reply coming in later.
        waitUntil(() -> date.equals(shown(R.id.activity_timer_list_layout_title_text_select_date)));
    }

    private boolean reserved(int position) {
        TextView time = row(mList, position).findViewById(R.id.layout_epg_info_layout_bar_epg_time);
        int reservedColor = ContextCompat.getColor(mEpg, R.color.activity_epg_list_layout_reserved_item_text_color);
        // A row counts as reserved only if it has both the reserved colour and fake bold, so a row
        // with just one of the two does not count.
        return time.getCurrentTextColor() == reservedColor && (time.getPaintFlags() & Paint.FAKE_BOLD_TEXT_FLAG) != 0;
    }

    @Test
    public void eventsOfTheChosenChannelAndDayMoveWithinTheWeek() {
        pickChannel(0);
        // The box's reply arrives on a worker thread, so the test waits for the event count rather
        // than reading it at once.
        waitUntil(() -> "total events(4)".equals(shown(R.id.activity_timer_list_layout_title_text_total_events)));
        assertEquals("News One", shown(R.id.layout_timer_info_detail_text_channel_name));
        assertEquals(LocalDate.now().format(DATE), shown(R.id.activity_timer_list_layout_title_text_select_date));
        View first = row(mList, 0);
        // The time text carries two trailing spaces, and the comparison includes them.
        assertEquals("06:00~07:00  ", text(first, R.id.layout_epg_info_layout_bar_epg_time));
        assertEquals("Morning News", text(first, R.id.layout_epg_info_layout_bar_epg_name));
        assertEquals("Evening News", text(row(mList, 2), R.id.layout_epg_info_layout_bar_epg_name));
        // The fourth event has no name and its row shows "(no name)".
        assertEquals("(no name)", text(row(mList, 3), R.id.layout_epg_info_layout_bar_epg_name));

        int previous = R.id.activity_epg_list_layout_bottom_buttons_previous_day;
        int next = R.id.activity_epg_list_layout_bottom_buttons_next_day;
        waitForDay(next, 1);
        waitForDay(previous, 0);
        // Day 0 is the first: the waitForDay(next, 1) that follows proves it, because one step
        // forward from day 0 lands on day 1, not day 0.
        click(mEpg, previous); // day 0 is the first: nothing moves
        waitForDay(next, 1);
        // The window runs from day 0 to day 6, seven days counting today.
        for (int day = 2; day <= 6; day++) {
            waitForDay(next, day);
        }
        click(mEpg, next); // day 6 is the last: nothing moves
        // One step back landing on day 5 proves that the next tap on day 6 moved nothing.
        waitForDay(previous, 5);
        // The channel still shows four events on day 5, as it did today.
        assertEquals("total events(4)", shown(R.id.activity_timer_list_layout_title_text_total_events));
    }

    @Test
    public void dayButtonsNeedAChannelAndADayWithoutEventsShowsItsDate() {
        // Before a channel is picked, each day button only toasts and asks for a channel.
        click(mEpg, R.id.activity_epg_list_layout_bottom_buttons_next_day);
        waitForToast(mEpg, R.string.activity_epg_list_message_choose_channel);
        click(mEpg, R.id.activity_epg_list_layout_bottom_buttons_previous_day);
        waitForToast(mEpg, R.string.activity_epg_list_message_choose_channel);

        pickChannel(2);
        waitUntil(() -> "total events(0)".equals(shown(R.id.activity_timer_list_layout_title_text_total_events)));
        assertEquals(LocalDate.now().format(DATE), shown(R.id.activity_timer_list_layout_title_text_select_date));
        assertEquals(View.VISIBLE, mEpg.findViewById(R.id.activity_timer_list_text_no_timer_event).getVisibility());
        // A day with no events sets no adapter and shows the no-event text instead of rows.
        assertNull(mList.getAdapter());
    }

    @Test
    public void savingAndDeletingAReservationMarksTheEventAndLeavesNoTimerBehind() {
        // The timer list's own 5 s poll is stopped, so only the EPG's replies fill the shared cache.
        waitUntil(() -> TimerListActivity.timer != null);
        // timer is set only once the timer list starts its poll, so the test waits for it before
        // calling cancel.
        TimerListActivity.timer.cancel();
        pickChannel(0);
        waitUntil(() -> mList.getAdapter() != null);
        click(mEpg, R.id.activity_epg_list_layout_bottom_buttons_save_reservation);
        // With no event checked, save and delete each give only a toast.
        waitForToast(mEpg, R.string.activity_epg_list_text_select_epg_info_to_save);
        click(mEpg, R.id.activity_epg_list_layout_bottom_buttons_delete_reservation);
        waitForToast(mEpg, R.string.activity_epg_list_text_select_epg_info_to_delete);

        // tapRow idles the looper first, so replies already waiting are handled and the check
        // lands on the current adapter.
        tapRow(mList, 1);
        // the 5 s refresh sets a new adapter, and the event stays checked
        ListAdapter refreshed = mList.getAdapter();
        waitUntil(() -> mList.getAdapter() != refreshed);
        // Saving only after the refresh shows that the check survived the new adapter, since a
        // save needs a checked event.
        click(mEpg, R.id.activity_epg_list_layout_bottom_buttons_save_reservation);
        waitForToast(mEpg, R.string.activity_add_timer_text_success_to_add_timer);
        waitUntil(() -> reserved(1));
        assertTrue(!reserved(0) && !reserved(2));
        waitUntil(() -> TimerListUtil.getInstance().getTimerList() != null);
        // The reservation is the first timer in the shared cache: it starts at hour 12 and lasts
        // 30 minutes, stored as 30 * 60 = 1800 seconds, and it runs once.
        R_timer_info timer = TimerListUtil.getInstance().getTimerList().get(0);
        assertEquals(12, timer.hour);
        assertEquals(30 * 60, timer.duration);
        assertEquals(R_timer_info.TIMER_CYCLE_ONCE, timer.cycle);

        // Checking the same row again selects the reserved event for deletion.
        tapRow(mList, 1);
        click(mEpg, R.id.activity_epg_list_layout_bottom_buttons_delete_reservation);
        waitForToast(mEpg, R.string.activity_timer_list_text_success_to_delete_timer);
        waitUntil(() -> !reserved(1));

        // The box now answers 111 (no timers): Manual must not show the deleted timer.
        waitUntil(() -> TimerListUtil.getInstance().getTimerList() == null);
        click(mEpg, R.id.activity_main_layout_manual);
        // Manual finishes the EPG with a result, and returnResult delivers it; with the cache
        // empty, the timer list sets no adapter.
        returnResult(mTimers, mRequest, mEpg);
        assertNull(((ListView) mTimers.findViewById(R.id.activity_timer_list_list_contents)).getAdapter());
        assertEquals(View.VISIBLE, mTimers.findViewById(R.id.activity_timer_list_text_no_timer_event).getVisibility());
    }

    @Test
    public void manualTabShowsTheTimerListWithTheReservationAndBackClosesBoth() {
        ListView timerList = mTimers.findViewById(R.id.activity_timer_list_list_contents);
        pickChannel(1);
        waitUntil(() -> mList.getAdapter() != null);
        // Row 0 of channel 1 is the 20:00 event that later shows as the timer list's only row.
        tapRow(mList, 0);
        click(mEpg, R.id.activity_epg_list_layout_bottom_buttons_save_reservation);
        waitForToast(mEpg, R.string.activity_add_timer_text_success_to_add_timer);
        waitUntil(() -> TimerListUtil.getInstance().getTimerList() != null);

        click(mEpg, R.id.activity_main_layout_manual);
        // Manual finishes the EPG, and returnResult then hands its result to the timer list, which
        // redraws with the saved reservation.
        assertTrue(mEpg.isFinishing());
        returnResult(mTimers, mRequest, mEpg);
        assertEquals(1, timerList.getAdapter().getCount());
        View row = row(timerList, 0);
        assertEquals("Movie Two", text(row, R.id.layout_timer_info_layout_bar_top_text_channel_name));
        // The timer row shows its start as yyyy/MM/dd HH:mm, today's date at 20:00.
        assertEquals(LocalDate.now().format(DateTimeFormatter.ofPattern("yyyy/MM/dd")) + " 20:00",
                text(row, R.id.layout_timer_info_layout_bar_bottom_text_start_time));

        click(mTimers, R.id.activity_main_layout_epg);
        EpgListActivity again = mApp.start(EpgListActivity.class, shadowOf(mTimers).getNextStartedActivityForResult().intent);
        // Back on a second EPG, opened from a fresh request, finishes both the EPG and the timer
        // list below it.
        again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(again.isFinishing() && mTimers.isFinishing());
    }
}
