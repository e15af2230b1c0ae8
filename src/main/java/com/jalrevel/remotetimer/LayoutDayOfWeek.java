/*
 * Shows seven day buttons and converts between them and a timer's week bit mask, with 0x1 for
 * Sunday up to 0x40 for Saturday. setTimerInfo stores the timer and the editable flag. It then
 * calls setButtonStatus, which enables or disables the buttons, and setButtonColor marks the days
 * present in the mask. While the layout is editable, clicks toggle each button's selected state,
 * and getWeekValue reads those states back into a new mask. The buttons' selected states are the
 * only record of user edits, because mTimerInfo is never written.
 */
package com.jalrevel.remotetimer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

public class LayoutDayOfWeek extends RelativeLayout {
    private final static String TAG = LayoutDayOfWeek.class.getSimpleName();

    private Context mContext = null;
    private R_timer_info mTimerInfo = null;
    /**
     * Read both by the click listener and by setButtonStatus. It stays false until setTimerInfo is
     * called, so clicks are ignored before then.
     */
    private boolean mTimerEditable = false;

    private Button mButtonSunday = null;
    private Button mButtonMonday = null;
    private Button mButtonTuesday = null;
    private Button mButtonWednesday = null;
    private Button mButtonThursday = null;
    private Button mButtonFriday = null;
    private Button mButtonSaturday = null;

    public LayoutDayOfWeek(Context context) {
        super(context);

        mContext = context;
        initViews();
    }

    public LayoutDayOfWeek(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;
        initViews();
    }

    public LayoutDayOfWeek(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mContext = context;
        initViews();
    }

    private void initViews() {
        inflate(mContext, R.layout.layout_day_of_week, this);

        mButtonSunday = (Button) findViewById(R.id.layout_day_of_week_sunday);
        mButtonSunday.setOnClickListener(mButtonOnClickListener);

        mButtonMonday = (Button) findViewById(R.id.layout_day_of_week_monday);
        mButtonMonday.setOnClickListener(mButtonOnClickListener);

        mButtonTuesday = (Button) findViewById(R.id.layout_day_of_week_tuesday);
        mButtonTuesday.setOnClickListener(mButtonOnClickListener);

        mButtonWednesday = (Button) findViewById(R.id.layout_day_of_week_wednesday);
        mButtonWednesday.setOnClickListener(mButtonOnClickListener);

        mButtonThursday = (Button) findViewById(R.id.layout_day_of_week_thursday);
        mButtonThursday.setOnClickListener(mButtonOnClickListener);

        mButtonFriday = (Button) findViewById(R.id.layout_day_of_week_friday);
        mButtonFriday.setOnClickListener(mButtonOnClickListener);

        mButtonSaturday = (Button) findViewById(R.id.layout_day_of_week_saturday);
        mButtonSaturday.setOnClickListener(mButtonOnClickListener);
    }

    /**
     * One listener serves all seven buttons. It flips the clicked button's selected state, and
     * getWeekValue later reads that state.
     */
    View.OnClickListener mButtonOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Blocks toggling when the layout was set up as read-only.
            if (mTimerEditable == false)
                return;

            Button button = (Button) v;

            if (button.isSelected()) {
                button.setSelected(false);
            } else {
                button.setSelected(true);
            }
        }
    };

    public void setTimerInfo(R_timer_info timerInfo, boolean editable) {
        mTimerInfo = timerInfo;
        mTimerEditable = editable;

        setViewComponents();
    }

    private void setViewComponents() {
        setButtonStatus();
    }

    private void setButtonStatus() {
        // Nothing changes until a timer has been supplied, so the buttons keep their inflated
        // state.
        if (mTimerInfo == null)
            return;

        // Once and daily timers have no day choice, so their buttons are disabled and cleared. A
        // read-only view is also disabled and cleared, but it then re-marks the stored days, so
        // its days stay visible. An editable once or daily timer ends with no day selected.
        if ((mTimerInfo.cycle == R_timer_info.TIMER_CYCLE_ONCE
                || mTimerInfo.cycle == R_timer_info.TIMER_CYCLE_DAILY)
                || mTimerEditable == false) {
            mButtonSunday.setEnabled(false);
            mButtonMonday.setEnabled(false);
            mButtonTuesday.setEnabled(false);
            mButtonWednesday.setEnabled(false);
            mButtonThursday.setEnabled(false);
            mButtonFriday.setEnabled(false);
            mButtonSaturday.setEnabled(false);

            mButtonSunday.setSelected(false);
            mButtonMonday.setSelected(false);
            mButtonTuesday.setSelected(false);
            mButtonWednesday.setSelected(false);
            mButtonThursday.setSelected(false);
            mButtonFriday.setSelected(false);
            mButtonSaturday.setSelected(false);

            if(mTimerEditable == false)
                setButtonColor();
        } else {
            mButtonSunday.setEnabled(true);
            mButtonMonday.setEnabled(true);
            mButtonTuesday.setEnabled(true);
            mButtonWednesday.setEnabled(true);
            mButtonThursday.setEnabled(true);
            mButtonFriday.setEnabled(true);
            mButtonSaturday.setEnabled(true);

            // For any other cycle in an editable view, the buttons start from the stored mask and
            // can then be toggled.
            setButtonColor();
        }
    }

    private void setButtonColor() {
        if (mTimerInfo == null)
            return;

        // Buttons are only ever selected here, never cleared, so a day whose bit is absent keeps
        // its current state. For example, week 0x22 selects Monday (0x2) and Friday (0x20).
        if ((mTimerInfo.week & 0x1) > 0)
            mButtonSunday.setSelected(true);

        if ((mTimerInfo.week & 0x2) > 0)
            mButtonMonday.setSelected(true);

        if ((mTimerInfo.week & 0x4) > 0)
            mButtonTuesday.setSelected(true);

        if ((mTimerInfo.week & 0x8) > 0)
            mButtonWednesday.setSelected(true);

        if ((mTimerInfo.week & 0x10) > 0)
            mButtonThursday.setSelected(true);

        if ((mTimerInfo.week & 0x20) > 0)
            mButtonFriday.setSelected(true);

        if ((mTimerInfo.week & 0x40) > 0)
            mButtonSaturday.setSelected(true);
    }

    /**
     * The mask is rebuilt from the current button states on each call, not from mTimerInfo. For
     * example, Monday and Friday selected give 0x02 | 0x20 = 0x22 (34), and no day selected gives
     * 0.
     */
    public int getWeekValue() {
        int week = 0;

        if (mButtonSunday.isSelected())
            week = week | 0x01;

        if (mButtonMonday.isSelected())
            week = week | 0x02;

        if (mButtonTuesday.isSelected())
            week = week | 0x04;

        if (mButtonWednesday.isSelected())
            week = week | 0x08;

        if (mButtonThursday.isSelected())
            week = week | 0x10;

        if (mButtonFriday.isSelected())
            week = week | 0x20;

        if (mButtonSaturday.isSelected())
            week = week | 0x40;

        return week;
    }
}
