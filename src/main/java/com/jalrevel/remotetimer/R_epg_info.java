/*
 * Plain holder for one programme guide event: its date, start and end time, duration, record
 * status, channel and an event name of up to 64 chars.
 */
package com.jalrevel.remotetimer;

public class R_epg_info
{
	public static final int		epgClassSize				= 148;
		
	/**
	 * Static, so one count is shared across the whole app rather than kept per event.
	 */
	public static int					epgCnt						= 0;

	int					month;	
	int		date;
	int		week;
	int					duration;
	int					recordStatus;
	int					startMin;
	int					startHour;
	int					endMin;
	int					endHour;
	short				chanIdx;
	short				eventId;
	short				mjd;
	short				year;
	short	eventNameLength;
	char	eventName[] = new char[64];
}
