/*
 * Compound view that inflates layout_channel_info into itself and shows one channel's name and
 * number. Each of the three constructors stores the context and runs initViews, so both TextViews
 * are looked up before setChannelInfo is called. setChannelInfo keeps the given R_chan_info and
 * refreshes both labels; a null channel leaves the previous text in place.
 */
package com.jalrevel.remotetimer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class LayoutChannelInfo extends RelativeLayout
{
	private static final String TAG = "LayoutChannelInfo";
	
	private Context mContext = null;
	
	private R_chan_info mChannelInfo = null;
	private TextView mTextChannelName = null;
	private TextView mTextChannelNumber = null;
	
	public LayoutChannelInfo(Context context)
	{
		super(context);
		mContext = context;
		initViews();
	}
	
	public LayoutChannelInfo(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
		initViews();
	}
	
	public LayoutChannelInfo(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		mContext = context;
		initViews();
	}
	
	private void initViews()
	{
		View.inflate(mContext, R.layout.layout_channel_info, this);
		
		mTextChannelName = (TextView)findViewById(R.id.layout_channel_info_text_channel_name);
		mTextChannelName.setSelected(true);
		mTextChannelNumber = (TextView)findViewById(R.id.layout_channel_info_text_channel_number);
	}
	
	public void setChannelInfo(R_chan_info channelInfo)
	{
		mChannelInfo = channelInfo;
		setViewComponents();
	}

	private void setTextChannelName()
	{
		if(mChannelInfo != null)
		{
			// channel_name is turned into a String and trimmed before display.
			String channelName = new String(mChannelInfo.channel_name).trim();
			mTextChannelName.setText(channelName);
		}
	}
	
	private void setTextChannelNumber()
	{
		if(mChannelInfo != null)
		{
			// chan_no is shown as its decimal string.
			mTextChannelNumber.setText(String.valueOf(mChannelInfo.chan_no));
		}
	}
	
	private void setViewComponents()
	{
		setTextChannelName();
		setTextChannelNumber();
	}
}
