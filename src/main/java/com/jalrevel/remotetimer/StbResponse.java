/*
 * Holds a response's message type and failure code as package-private ints, next to two groups of
 * int constants: status codes between 100 and 121 and timer error codes from 0 to 8.
 */
package com.jalrevel.remotetimer;

public class StbResponse {
	/**
	 * These fields are package-private with no accessors, so only code in this package reads or
	 * writes them.
	 */
	int messageType;
	int failCode;

	/**
	 * Each status value is distinct, so the values can be compared with == or used as switch
	 * labels.
	 */
	public static final int LOGIN_SUCCESS = 100;
	public static final int EXCEEDING_CAPACITY = 101;
	public static final int TIMER_SUCCESS = 102;
	public static final int TIMER_FAIL = 103;
	public static final int NOT_FOUND_TIMER = 104;
	public static final int TIMER_DELETE_SUCCESS = 105;
	public static final int LOGIN_FAIL = 106;
	public static final int CONNECT_SUCCESS = 107;
	public static final int CONNECT_FAIL = 108;
	public static final int EDIT_NO_CHANGE = 109;
	public static final int LOGIN_RETRY = 110;
	public static final int TIMER_ASK_FAIL = 111;
	public static final int CHANNEL_ASK_FAIL = 112;
	public static final int TIMER_NO_CHANGE = 113;
	public static final int CHANNEL_NO_CHANGE = 114;
	public static final int NOT_SUPPORTED_APP_CODE = 116;
	public static final int NOT_SUPPORTED_APP_VERSION = 117;
	public static final int EPG_NO_EVENT = 118;
	public static final int EPG_NO_CHANGE = 119;
	public static final int STB_SEND_ERROR = 120;
	public static final int STB_RECV_COMPLETE = 121;

	/**
	 * The timer error codes are written in hex but run only from 0 to 8; TIMER_NO_ERROR is 0, the
	 * same as the default of an unset int field.
	 */
	public static final int TIMER_NO_ERROR 		= 0x00000000;
	public static final int TIMER_ERROR_ALREADY_EXIST 		= 0x00000001;
	public static final int TIMER_ERROR_OVERLAP 		= 0x00000002;
	public static final int TIMER_ERROR_BAD_DURATION 		= 0x00000003;
	public static final int TIMER_ERROR_START_TIME_INVALID 	= 0x00000004;
	public static final int TIMER_ERROR_TIME_INVALID 		= 0x00000005;
	public static final int TIMER_ERROR_SELECT_WEEK 		= 0x00000006;
	public static final int TIMER_ERROR_HAPPEN	 		= 0x00000007;
	public static final int TIMER_ERROR_NO_TIMER_SLOT 		= 0x00000008;
}
