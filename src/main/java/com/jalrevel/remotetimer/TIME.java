/*
 * Plain holder for a date and time; StbTimeUtil treats month as 1-based.
 */
package com.jalrevel.remotetimer;

public class TIME {
	int year;
	int month;
	int date;
	int hour;
	int min;
	int sec;
	int week;
}
