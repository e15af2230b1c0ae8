/*
 * Tracks a set-top box's clock and converts between calendar dates and Modified Julian Day
 * numbers. setTimeFromStb turns a TIME into a Calendar and starts a one-second timer whose task
 * advances that Calendar, while getTime returns clones under the same instance lock. The MJD
 * helpers are plain integer arithmetic and share no state with the clock.
 */
package com.jalrevel.remotetimer;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class StbTimeUtil {

	private static final String TAG = "StbTimeUtil";
	private static StbTimeUtil mStbTimeUtil = new StbTimeUtil();
	
	private Calendar mStbCalendar = null;
	
	static Timer timer;
    static TimerTask mTimerTask;
	
	private StbTimeUtil() {
		
	}
	
	public static StbTimeUtil getInstance() {
		
		return mStbTimeUtil;
	}
	
	public void setTimeFromStb(TIME stbTime) {
		
		mStbCalendar = convertTimeToCalendar(stbTime);
		
		// Cancelling the previous timer keeps a single task adding seconds; without it, each call
		// would make the clock run faster.
		if(timer != null) {
			timer.cancel();
			timer = null;
		}
		
		timer = new Timer();
        mTimerTask = new MTimerTask();
        // The first tick comes one second after the box time is set.
        timer.schedule(mTimerTask, 1 * 1000, 1 * 1000);
		
	}
	
	/**
	 * Returns a copy taken while the timer thread cannot advance the calendar; it is null until
	 * setTimeFromStb runs.
	 */
	public synchronized Calendar getTime() {
		
		return mStbCalendar == null ? null : (Calendar) mStbCalendar.clone();
	}
	
	private Calendar convertTimeToCalendar(TIME t) {
		
		Calendar calendar = Calendar.getInstance();
		// TIME months are 1-based and Calendar months are 0-based, hence the minus one.
		calendar.set(t.year, t.month - 1, t.date, t.hour, t.min, t.sec);
		
		return calendar;
	}
	
	// Advances the STB clock by one second on every tick
	private class MTimerTask extends TimerTask {

		@Override
		public void run() {
			// This is the same monitor getTime holds, so a clone is never taken in the middle of
			// an add.
			synchronized (StbTimeUtil.this) {
				if(mStbCalendar != null) {
					mStbCalendar.add(Calendar.SECOND, 1);
				}
			}
		}
		
	}
	
	public int getYearFromMjd(int mjd)
	{
		int y = 0;
		int m = 0;
		int d = 0;

		int k = 0;

		// Example: MJD 45218 gives y 82, m 10 and d 6; k stays 0, so the result is year 1982,
		// month 9.
		y = (100 * mjd - 1507820) / 36525;
		m = (10 * mjd - 149561 - 10 * (36525 * y / 100)) * 1000 / 306001;
		d = mjd - 14956 - (36525 * y / 100) - (306001 * m / 10000);
		// An m of 14 or 15 means January or February of the following year; subtracting 13 turns
		// these into 1 or 2.
		if (m == 14 || m == 15)
		{
			k = 1;
		}
		else
		{
			k = 0;
		}
		y = y + k;
		m = m - 1 - (12 * k);

		if (m < 0 || m > 12 || d < 0 || d > 31)
			return -1;
		else
		{
			return	y + 1900;
		}
	}


	public int getMonthFromMjd(int mjd)
	{
		int y = 0;
		int m = 0;
		int d = 0;

		int k = 0;

		y = (100 * mjd - 1507820) / 36525;
		m = (10 * mjd - 149561 - 10 * (36525 * y / 100)) * 1000 / 306001;
		d = mjd - 14956 - (36525 * y / 100) - (306001 * m / 10000);
		if (m == 14 || m == 15)
		{
			k = 1;
		}
		else
		{
			k = 0;
		}
		y = y + k;
		m = m - 1 - (12 * k);

		if (m < 0 || m > 12 || d < 0 || d > 31)
			return -1;
		else
		{
			return	m;
		}

	}


	public int getDateFromMjd(int mjd)
	{
		int y = 0;
		int m = 0;
		int d = 0;

		int k = 0;

		y = (100 * mjd - 1507820) / 36525;
		m = (10 * mjd - 149561 - 10 * (36525 * y / 100)) * 1000 / 306001;
		d = mjd - 14956 - (36525 * y / 100) - (306001 * m / 10000);
		if (m == 14 || m == 15)
		{
			k = 1;
		}
		else
		{
			k = 0;
		}
		y = y + k;
		m = m - 1 - (12 * k);

		if (m < 0 || m > 12 || d < 0 || d > 31)
			return -1;
		else
		{
			return	d;
		}

	}

	/**
	 * Year is counted from 1900, unlike the value getYearFromMjd returns: 82, 9, 6 gives 45218.
	 */
	public int getMjdFromDate(int year,int month, int date)
	{
		int mjd = 0;
		int k = 0;

		if (month == 1 || month == 2)
		{
			k = 1;
		}
		else
		{
			k = 0;
		}

		mjd = 14956 + date + (((year - k) * 36525) / 100) + (((month + 1 + (k*12)) * 306001) / 10000);

		return mjd;


	}
	
	
}
