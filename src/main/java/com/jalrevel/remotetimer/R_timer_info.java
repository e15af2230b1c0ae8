/*
 * Plain holder for one timer: its type, cycle, weekday value, start hour and minute, date as MJD,
 * channel index and duration in seconds, plus the constants other classes compare these fields
 * against.
 */
package com.jalrevel.remotetimer;

public class R_timer_info
{
	public static final int TIMER_TYPE_NO_SET = 0;
	public static final int TIMER_TYPE_REC = 1;
	public static final int TIMER_TYPE_POWER_ON = 2;
	public static final int TIMER_TYPE_POWER_OFF = 3;
	
	public static final int TIMER_CYCLE_ONCE = 0;
	public static final int TIMER_CYCLE_DAILY = 1;
	public static final int TIMER_CYCLE_WEEKLY = 2;	
	
	public static final int DEFAULT_DURATION_SECOND = 7200; // 2hour
	public static final int MAX_DURATION_SECOND = 86400; // 24hour
	
	/**
	 * LayoutTimerInfoDetail treats this value as no stored timer and loads a default one.
	 */
	public static final int INVALID_TIMER_INDEX = 255;

	int timer_index;

	short chanIdx;

	int type;
	int cycle; // timer cycle
	int week;
	int hour;
	int min;
	
	int sec;
	short mjd;

	char dum12;
	int firstBit;
	
	char dum21;
	char dum22;
	
	int duration;

	int secondBit;
	/**
	 * LayoutTimerInfoDetail writes both fields, with mjd set to mjdInt cast to short, and reads
	 * dates only from mjdInt.
	 */
	int mjdInt;
}
