/*
 * Renders one timer list row: number, channel name, cycle, start date and time, duration, and a
 * read-only day-of-week strip. setTimerInfo stores the timer and row position, fills each part
 * through setViewComponents, then applies the selection background. That background takes effect
 * only on KitKat and earlier. Channel names and dates come from ChannelUtil and StbTimeUtil rather
 * than from the timer itself.
 */
package com.jalrevel.remotetimer;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class LayoutTimerInfo extends RelativeLayout {
    private final static String TAG = LayoutTimerInfo.class.getSimpleName();

    private Context mContext = null;
    private R_timer_info mTimerInfo = null;
    /**
     * Zero-based row position, where -1 means none has been given.
     */
    private int mPosition = -1;

    private TextView mTextTimerIndex = null;
    private TextView mTextChannelName = null;
    private TextView mTextCycle = null;
    private TextView mTextStartTime = null;
    private TextView mTextDuration = null;
    private LayoutDayOfWeek mLayoutDayOfWeek = null;

    private boolean mSelected = false;

    public LayoutTimerInfo(Context context) {
        super(context);

        mContext = context;
        initViews();
    }

    public LayoutTimerInfo(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;
        initViews();
    }

    public LayoutTimerInfo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mContext = context;
        initViews();
    }

    private void initViews() {
        inflate(mContext, R.layout.layout_timer_info, this);

        mTextTimerIndex = (TextView) findViewById(R.id.layout_timer_info_text_timer_index);
        mTextChannelName = (TextView) findViewById(R.id.layout_timer_info_layout_bar_top_text_channel_name);
        mTextCycle = (TextView) findViewById(R.id.layout_timer_info_layout_bar_top_text_cycle);
        mTextStartTime = (TextView) findViewById(R.id.layout_timer_info_layout_bar_bottom_text_start_time);
        mTextDuration = (TextView) findViewById(R.id.layout_timer_info_layout_bottom_text_duration);
        mLayoutDayOfWeek = (LayoutDayOfWeek)findViewById(R.id.layout_timer_info_layout_bar_middle_day_of_week);
    }

    @Override
    public void setSelected(boolean select) {
        // Later Android versions skip this entirely and do not call super.setSelected.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            mSelected = select;
            setBackgroundColor();
        }
    }

    private void setBackgroundColor() {
        if(mSelected == false)
            setBackgroundColor(Color.TRANSPARENT);
        else
            setBackground(ContextCompat.getDrawable(mContext, R.drawable.background_select_timer_list));
    }

    public void setTimerInfo(R_timer_info timerInfo, int position, boolean selected) {
        mTimerInfo = timerInfo;
        mPosition = position;

        setViewComponents();
        setSelected(selected);
    }

    private void setTextTimerIndex() {
        // Shown one-based, so position 0 becomes "1". While the position is -1 the text is left as
        // it was.
        if(mPosition != -1)
            mTextTimerIndex.setText(String.valueOf(mPosition + 1));
    }

    private void setTextChannelName() {
        if (mTimerInfo == null)
            return;

        String channelName = ChannelUtil.getInstance().getChannelName(mTimerInfo.chanIdx);
        // An empty or null channel name keeps the earlier text.
        if(TextUtils.isEmpty(channelName) == false)
            mTextChannelName.setText(channelName);
    }

    private void setTextCycle() {
        String cycle = null;

        if (mTimerInfo == null)
            return;

        // A cycle value outside the three known ones returns without touching the text.
        if(mTimerInfo.cycle == R_timer_info.TIMER_CYCLE_ONCE)
            cycle = mContext.getString(R.string.jalrevel_ui_str_once);
        else if(mTimerInfo.cycle == R_timer_info.TIMER_CYCLE_DAILY)
            cycle = mContext.getString(R.string.jalrevel_ui_str_daily);
        else if(mTimerInfo.cycle == R_timer_info.TIMER_CYCLE_WEEKLY)
            cycle = mContext.getString(R.string.jalrevel_ui_str_weekly);
        else
            return;

        mTextCycle.setText(cycle);
    }

    private void setTextStartTime() {
        if (mTimerInfo == null)
            return;

        mTextStartTime.setText(getTimeString(mTimerInfo));
    }

    private String getTimeString(R_timer_info timerInfo) {
        // The date comes from the stored MJD value converted by StbTimeUtil. The hours and minutes
        // come straight from the timer and are zero-padded to two digits.
        int year = StbTimeUtil.getInstance().getYearFromMjd(timerInfo.mjdInt);
        int month = StbTimeUtil.getInstance().getMonthFromMjd(timerInfo.mjdInt);
        int date = StbTimeUtil.getInstance().getDateFromMjd(timerInfo.mjdInt);

        return String.format("%04d", year) + "/" + String.format("%02d", month) + "/" + String.format("%02d", date) + " "
                + String.format("%02d", timerInfo.hour) + ":" + String.format("%02d", timerInfo.min);
    }

    private void setTextDuration() {
        if (mTimerInfo == null)
            return;

        mTextDuration.setText(getDurationString(mTimerInfo));
    }

    private String getDurationString(R_timer_info timerInfo) {
        // Divides by 60 twice and keeps the remainder for minutes, so duration 5400 gives 90
        // minutes, shown as "01:30". A leftover below 60 is dropped, so 5399 gives "01:29". The
        // hour field grows past two digits from 100 hours.
        int totalMinute = timerInfo.duration/60;
        return String.format("%02d", totalMinute/60) + ":" + String.format("%02d", totalMinute%60);
    }

    private void setLayoutDayOfWeek() {
        if (mTimerInfo == null)
            return;

        // Passing false makes the strip read-only: its buttons are disabled and show the stored
        // week days, whatever the cycle.
        mLayoutDayOfWeek.setTimerInfo(mTimerInfo, false);
    }

    private void setViewComponents() {
        // Each step checks its own precondition. With a null timer, every field except the index
        // keeps its earlier content.
        setTextTimerIndex();
        setTextChannelName();
        setTextCycle();
        setTextStartTime();
        setTextDuration();
        setLayoutDayOfWeek();
    }
}
