/*
 * Process-wide holder for the most recent EPG list, which EpgListActivity sets after each parsed
 * reply and reads back by list position. Lookups return null when no list is stored or the list is
 * empty. An index outside a non-empty list throws from ArrayList.get.
 */
package com.jalrevel.remotetimer;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

public class EpgUtil
{
	private static final String TAG = "EpgUtil";
	private static EpgUtil mEpgUtil = new EpgUtil();
	
	private ArrayList<R_epg_info> mEpgList = null;
	
	private EpgUtil(){}
	
	public static EpgUtil getInstance()
	{
		return mEpgUtil;
	}
	
	public void setEpgList(ArrayList<R_epg_info> epgList)
	{
		mEpgList = epgList;
	}
	
	public R_epg_info getEpgInfo(int epgCnt)
	{
		R_epg_info r_epg_info;
		if(mEpgList == null)
		{
			r_epg_info = null;
		}
		else if(mEpgList.size() == 0)
		{
			r_epg_info = null;
		}
		else
		{
			r_epg_info = mEpgList.get(epgCnt);
		}
		
		return r_epg_info;
	}
	
	public String getEpgName(Context context, int epgCnt)
	{
		String epgName = null;
		
		if( (mEpgList != null) && (mEpgList.size() != 0))
		{
			R_epg_info epgInfo = mEpgList.get(epgCnt);
			// The event name is trimmed, and a blank name is shown as the "none" string resource.
			epgName =new String(epgInfo.eventName).trim();
			if(TextUtils.isEmpty(epgName))
			{
				epgName = context.getString(R.string.activity_epg_list_text_none);
			}
		}
		return epgName;
	}
		
	public ArrayList<R_epg_info> getEpgList()
	{
		return mEpgList;
	}
}
