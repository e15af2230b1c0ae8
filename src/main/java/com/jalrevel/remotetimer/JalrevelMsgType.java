/*
 * Integer codes shared across the app: an application code, request message types numbered 1000 to
 * 1008, and two values that both equal 0xffff (65535).
 */
package com.jalrevel.remotetimer;

public class JalrevelMsgType
{
	public final static int APP_CODE_REMOTETIMER_ANDROID    = 11;
	
	public final static int RECORD_ASK                      = 1000;
	public final static int CHANNEL_ASK                     = 1001;
	public final static int TIME_ASK                        = 1002;
    public final static int TIMER_ASK                       = 1003;
    public final static int TIMER_DELETE_ASK                = 1004;
    public final static int TIMER_EDIT_ASK                  = 1005;
    public final static int PASSWORD_CONF                   = 1006;    
    public final static int EPG_ASK    		                = 1007; // epg_send ASK
    public final static int HEART_BEAT             			= 1008;
    
    
	/**
	 * DELETE_ALL_TIMER and EPG_SEND_INFO_RESET have the same value, so one switch statement cannot
	 * list both as separate cases.
	 */
	public final static int DELETE_ALL_TIMER   			 	= 0xffff;	
	public final static int EPG_SEND_INFO_RESET             = 0xffff;
}
