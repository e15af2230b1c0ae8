/*
 * Shows a clock line that updates once a second from StbTimeUtil. A java.util.Timer fires
 * mTimerTask on its own thread, and the task only posts a message. mTimerHandler then formats the
 * time and sets the text on the thread whose Looper the Handler was created with.
 */
package com.jalrevel.remotetimer;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class LayoutStbCurrentTime extends RelativeLayout {
    private final static String TAG = "LayoutStbCurrentTime";

    private Context mContext = null;
    private TextView mTextTime = null;

    /**
     * Static, so it is shared by every instance. Each new instance cancels the earlier timer and
     * replaces the reference with its own.
     */
    static Timer timer;

    public LayoutStbCurrentTime(Context context) {
        super(context);

        mContext = context;
        initViews();
    }

    public LayoutStbCurrentTime(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;
        initViews();
    }

    public LayoutStbCurrentTime(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mContext = context;
        initViews();
    }

    private void initViews() {
        inflate(mContext, R.layout.layout_stb_current_time, this);

        mTextTime = (TextView) findViewById(R.id.layout_stb_current_time_text_time);

        // Instance field initializers run before the constructor body, so mTimerTask and
        // mTimerHandler already exist when the task is scheduled here.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        // Runs with no initial delay, then every 1000 ms.
        timer.schedule(mTimerTask, 0, 1000);
    }

    TimerTask mTimerTask = new TimerTask() {
        @Override
        public void run() {
            // The update is handed to the handler's thread because Android views may only be
            // changed on the thread that created them, not on the timer thread.
            Message message = mTimerHandler.obtainMessage();
            mTimerHandler.sendMessage(message);
        }
    };

    Handler mTimerHandler = new Handler() {
        @Override
        public void handleMessage(Message _msg) {
            super.handleMessage(_msg);

            Calendar calendar = StbTimeUtil.getInstance().getTime();

            // A null time skips the update and leaves the previous text.
            if(calendar != null) {
                String time = getTimeString(calendar);
                mTextTime.setText(time);
            }
        }
    };

    /**
     * Calendar.MONTH is zero-based, hence the +1. The other fields are zero-padded, giving
     * year/month/day hour:minute:second on a 24-hour clock.
     */
    private String getTimeString(Calendar calendar) {
        return  String.format("%04d", calendar.get(Calendar.YEAR)) + "/" +
                String.format("%02d", calendar.get(Calendar.MONTH) + 1) + "/" +
                String.format("%02d", calendar.get(Calendar.DATE)) + " " +
                String.format("%02d", calendar.get(Calendar.HOUR_OF_DAY)) + ":" +
                String.format("%02d", calendar.get(Calendar.MINUTE)) + ":" +
                String.format("%02d", calendar.get(Calendar.SECOND));
    }
}
