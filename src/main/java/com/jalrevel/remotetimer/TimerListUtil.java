/*
 * Process-wide holder of the latest timer list received from the box. TimerListActivity writes it
 * after each fetch; lookups read it by list position or by timer_index. It also builds a default
 * one-time recording timer that starts at the box's current time.
 */
package com.jalrevel.remotetimer;

import java.util.ArrayList;
import java.util.Calendar;

public class TimerListUtil {
	private static final String TAG = "TimerListUtil";

	/**
	 * Created eagerly. The list stays null until setTimerList is called.
	 */
	private static TimerListUtil mTimerListUtil = new TimerListUtil();

	private ArrayList<R_timer_info> mTimerList = null;

	private TimerListUtil() {
	}

	public static TimerListUtil getInstance() {
		return mTimerListUtil;
	}

	public void setTimerList(ArrayList<R_timer_info> list) {
		mTimerList = list;
	}

	public ArrayList<R_timer_info> getTimerList() {
		return mTimerList;
	}

	/**
	 * order is a list position. A null or empty list returns null; a position out of range throws
	 * from ArrayList.get.
	 */
	public R_timer_info getTimerInfoByTimerOrder(int order) {
		R_timer_info r_timer_info = null;

		if (mTimerList == null) {
			return null;
		} else if (mTimerList.size() == 0) {
			return null;
		}

		r_timer_info = mTimerList.get(order);

		return r_timer_info;
	}

	public R_timer_info getTimerInfo(int timer_index) {
		R_timer_info r_timer_info = null;

		if (mTimerList == null) {
			return null;
		} else if (mTimerList.size() == 0) {
			return null;
		}

		// Linear search that returns the first timer with a matching timer_index, or null if none
		// matches.
		for (int i = 0; i < mTimerList.size(); i++) {
			r_timer_info = mTimerList.get(i);
			if (r_timer_info.timer_index == timer_index) {
				return r_timer_info;
			}
		}

		return null;
	}

	public R_timer_info getDefaultTimer() {
		R_timer_info r_timer_info = new R_timer_info();
		r_timer_info.chanIdx = -1;
		r_timer_info.cycle = R_timer_info.TIMER_CYCLE_ONCE;
		r_timer_info.type = R_timer_info.TIMER_TYPE_REC;
		Calendar calendar = StbTimeUtil.getInstance().getTime();
		// Calendar months count from 0, so March gives 2 and is passed as 3. The year is passed
		// minus 1900.
		r_timer_info.mjdInt = StbTimeUtil.getInstance().getMjdFromDate(calendar.get(Calendar.YEAR) - 1900,
				calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
		// The cast keeps only the low 16 bits of mjdInt.
		r_timer_info.mjd = (short) r_timer_info.mjdInt;
		r_timer_info.week = 0;
		r_timer_info.hour = calendar.get(Calendar.HOUR_OF_DAY);
		r_timer_info.min = calendar.get(Calendar.MINUTE);
		r_timer_info.sec = 0;
		r_timer_info.duration = R_timer_info.DEFAULT_DURATION_SECOND;

		return r_timer_info;
	}
}
