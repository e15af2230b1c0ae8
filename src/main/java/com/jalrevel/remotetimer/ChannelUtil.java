/*
 * Single app-wide holder for the channel list, created eagerly. setChannelList stores the caller's
 * list by reference, getChannelName looks up a name by channel index, and the comparator sorts by
 * channel number.
 */
package com.jalrevel.remotetimer;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Comparator;

public class ChannelUtil {
	private static final String TAG = ChannelUtil.class.getSimpleName();

	private static ChannelUtil mChannelUtil = new ChannelUtil();

	private ArrayList<R_chan_info> mChannelList = null;

	private ChannelUtil() { }

	public static ChannelUtil getInstance() {
		return mChannelUtil;
	}

	public void setChannelList(ArrayList<R_chan_info> channelList) {
		mChannelList = channelList;
	}

	/**
	 * A linear scan takes the first channel whose chan_index matches and trims its name; it
	 * returns null if the list is null or empty, if no channel matches, or if the name is blank.
	 */
	public String getChannelName(int chanIdx) {
		if( mChannelList == null || mChannelList.size() == 0 ) {
			return null;
		} else {
			String channelName = null;
			for( int i = 0; i < mChannelList.size(); i++ ) {
				R_chan_info channelInfo = mChannelList.get(i);
				if( channelInfo.chan_index == chanIdx ) {
					channelName = new String(channelInfo.channel_name).trim();
					break;
				}
			}
			if( TextUtils.isEmpty(channelName) ) {
				return null;
			} else {
				return channelName;
			}
		}
	}

	public ArrayList<R_chan_info> getChannelList() {
		return mChannelList;
	}

	/**
	 * The explicit comparisons, rather than subtracting the two numbers, avoid overflow at extreme
	 * values.
	 */
	Comparator<R_chan_info> mChannelNumberComparator = new Comparator<R_chan_info>() {
		@Override
		public int compare(R_chan_info channelInfo1, R_chan_info channelInfo2) {
			//오름차순
			if( channelInfo1.chan_no < channelInfo2.chan_no )
				return -1;
			else if( channelInfo1.chan_no > channelInfo2.chan_no )
				return 1;
			else
				return 0;
		}
	};
}
