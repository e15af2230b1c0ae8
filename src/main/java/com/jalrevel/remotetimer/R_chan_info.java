package com.jalrevel.remotetimer;

/**
 * chan_index is what R_timer_info.chanIdx stores when a channel is picked.
 */
public class R_chan_info
{ 
	short chan_no;			// 채널 고유 ID
	char channel_name[] = new char[25];		// 채널이름
	char dummy1[] = new char[3];  
	short chan_index;		// PRE 상에서 모든 채널의 인덱스 
}
