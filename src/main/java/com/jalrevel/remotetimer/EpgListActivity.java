/*
 * Shows the EPG events of one chosen channel for one day and lets the user book or remove a
 * one-time recording timer for a checked event. Picking a channel from ChannelListDialog sets
 * g_currentChanIndex, starts day 0 and a 5-second repeating refresh, and calls get_epg_list. The
 * reply arrives in mGetEpgCompleteListener, which stores the parsed list both here and in the
 * EpgUtil singleton and rebuilds the adapter. Save and delete read the checked list position, look
 * the event up in EpgUtil, send the timer request, then request the EPG again. Replies to a timer
 * add or delete refresh the cached timer list and set a result code asking TimerListActivity to
 * update.
 */
package com.jalrevel.remotetimer;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class EpgListActivity extends BaseActivity
{
	private static final String TAG = "EpgListActivity";
	/**
	 * Shared across instances; created on the first channel pick, and cancelled and set back to
	 * null in onPause and onDestroy.
	 */
	public static Timer epgUpdateTimer = null;
	
	/**
	 * Last parsed EPG list. setEpgList builds the adapter from it, and the same list is handed to
	 * EpgUtil so list positions map to the same events there.
	 */
	private ArrayList<R_epg_info> mEpgList = null;
	/**
	 * Event last picked for save or delete; replaced by an empty object in initViews and
	 * onRestart.
	 */
	private R_epg_info mEpgInfo= null;
	
	private RelativeLayout mLayoutChannelName = null;
	private TextView mTextChannelName = null;
	private ChannelInfoAdapter mChannelInfoAdapter = null; 
	
	private TextView mTextTotalEvents = null;
	private TextView mTextSelectDate = null;
	private Button mButtonSaveReservation = null;
	private Button mButtonDeleteReservation = null;
	private Button mButtonPreviousDay = null;
	private Button mButtonNextDay = null;
	
	private ListView mListViewEpgList = null;
	private TextView mTextNoTimerEvent = null;
	private EpgInfoAdapter mEpgInfoAdapter = null;
	
	private RelativeLayout mLayoutManual = null;
	
	// -1 until a channel has been chosen
	int g_currentDayIndex = -1;
	/**
	 * Channel index sent with every EPG request; 0 until a channel is picked.
	 */
	int g_currentChanIndex = 0;
	
	private ProgressDialog mProgressDialog = null;
	private ChannelListDialog mChannelListDialog = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{	
		super.onCreate(savedInstanceState);		
		
		setContentView(R.layout.activity_epg_list);
		
		initViews();
	}
	
	/**
	 * Copies adapter checkbox changes into the ListView's checked state, which the save and delete
	 * buttons read through getCheckedItemPosition.
	 */
	EpgInfoAdapter.OnItemCheckedListener mOnItemCheckedListener = new EpgInfoAdapter.OnItemCheckedListener()
	{
		
		@Override
		public void onItemCheckedListener(int position, boolean checked)
		{
			mListViewEpgList.setItemChecked(position, checked);
		}
	};
	
	/**
	 * Scheduled by the channel-select listener with a 5000 ms delay and a 5000 ms period. Each run
	 * reads the current fields, so a day or channel change made since the last run is picked up.
	 */
	TimerTask mUpdateTask = new TimerTask()
	{
		@Override
		public void run()
		{
			get_epg_list(g_currentChanIndex, g_currentDayIndex);
		}
	};
	
	@Override
	protected void onPause()
	{
		super.onPause();
		
		// epg update timer cancel
		overridePendingTransition(0, 0);
		// Cancelling stops refresh requests while the screen is not in front, and the null lets
		// the later checks see that no timer is running.
		if(epgUpdateTimer !=null)
		{
			epgUpdateTimer.cancel();
			epgUpdateTimer = null;
		}
	}
	
	/**
	 * The channel picker is closed only while it is showing; the progress dialog is dismissed
	 * whenever it has been created.
	 */
	private void dialogDismiss()
	{
		if( (mChannelListDialog != null) && mChannelListDialog.isShowing() )
		{
			mChannelListDialog.dismiss();
		}
		
		if(mProgressDialog!=null)
		{
			mProgressDialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		
		if(epgUpdateTimer !=null)
		{
			epgUpdateTimer.cancel();
			epgUpdateTimer = null;
		}
		
		dialogDismiss();
	}

	private void initViews()
	{
		mListViewEpgList = (ListView)findViewById(R.id.activity_epg_list_contents);
		
		mLayoutChannelName = (RelativeLayout)findViewById(R.id.layout_timer_info_detail_layout_channel_name);
		mLayoutChannelName.setOnClickListener(mLayoutChannelNameOnClickListener);
		
		mTextChannelName = (TextView)findViewById(R.id.layout_timer_info_detail_text_channel_name);
		mTextTotalEvents = (TextView)findViewById(R.id.activity_timer_list_layout_title_text_total_events);
		mTextSelectDate = (TextView)findViewById(R.id.activity_timer_list_layout_title_text_select_date);
		
		mButtonSaveReservation = (Button)findViewById(R.id.activity_epg_list_layout_bottom_buttons_save_reservation);
		mButtonSaveReservation.setOnClickListener(mButtonSaveReservationOnClickListener);
		
		mButtonDeleteReservation = (Button)findViewById(R.id.activity_epg_list_layout_bottom_buttons_delete_reservation);
		mButtonDeleteReservation.setOnClickListener(mButtonDeleteReservationOnClickListener);
		
		mButtonPreviousDay = (Button)findViewById(R.id.activity_epg_list_layout_bottom_buttons_previous_day);
		mButtonPreviousDay.setOnClickListener(mButtonPreviousDayOnClickListener);
		
		mButtonNextDay = (Button)findViewById(R.id.activity_epg_list_layout_bottom_buttons_next_day);
		mButtonNextDay.setOnClickListener(mButtonNextDayOnClickListener);
		
		mTextNoTimerEvent = (TextView)findViewById(R.id.activity_timer_list_text_no_timer_event);
		
		mLayoutManual = (RelativeLayout)findViewById(R.id.activity_main_layout_manual);
		mLayoutManual.setOnClickListener(mLayoutManualOnClickListener);
		
		// Gives mEpgInfo a non-null value before any save or delete.
		mEpgInfo = new R_epg_info();
		
	}
	
	View.OnClickListener mLayoutManualOnClickListener = new View.OnClickListener()
	{
		
		@Override
		public void onClick(View v)
		{
			stopTimeout();
			// An EPG session exists only after a channel was picked. In that case a request with
			// EPG_SEND_INFO_RESET in the channel slot and 0 as the day is sent before the screen
			// closes.
			if(g_currentDayIndex != -1)
			{
				get_epg_list(JalrevelMsgType.EPG_SEND_INFO_RESET, 0);
			}
			finish();
		}
	};
	
	// back event
	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		switch(event.getAction())
		{
		case KeyEvent.ACTION_DOWN:
			switch(event.getKeyCode())
			{
			// Back closes this screen and the timer list screen together.
			// TimerListActivity.timerListActivity must be non-null here, since its finish() runs
			// unconditionally.
			case KeyEvent.KEYCODE_BACK:
				
				finish();
				
				TimerListActivity.timerListActivity.finish();
				
				return true;
			}
			break;
		}
		
		return super.dispatchKeyEvent(event);
	};
	
	@Override
	protected void onRestart()
	{
		super.onRestart();
		
		// Drops the event picked before the activity was stopped.
		mEpgInfo = new R_epg_info();
	}
	
	View.OnClickListener mButtonSaveReservationOnClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// ListView.INVALID_POSITION means no event is checked; the user gets a toast and
			// nothing is sent.
			int currentPosition = mListViewEpgList.getCheckedItemPosition();
			if(currentPosition == ListView.INVALID_POSITION)
			{
				Toast.makeText(EpgListActivity.this, R.string.activity_epg_list_text_select_epg_info_to_save, Toast.LENGTH_SHORT).show();
			}
			else
			{
				// EpgUtil holds the same list the adapter was built from, so the checked position
				// names the same event. Null comes back only when that list is null or empty.
				mEpgInfo = EpgUtil.getInstance().getEpgInfo(currentPosition);
				if(mEpgInfo != null)
				{
					// save epg timer
					epgTimerRecord(mEpgInfo);
					// refresh
					get_epg_list(g_currentChanIndex, g_currentDayIndex); 
				}
			}
		}
	};
	
	View.OnClickListener mButtonDeleteReservationOnClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{	
			int currentPosition = mListViewEpgList.getCheckedItemPosition();
			if(currentPosition == ListView.INVALID_POSITION)
			{
				Toast.makeText(EpgListActivity.this, R.string.activity_epg_list_text_select_epg_info_to_delete, Toast.LENGTH_SHORT).show();
			}
			else
			{
				// Same lookup as in save; the delete then searches the cached timer list for a
				// timer matching this event.
				mEpgInfo = EpgUtil.getInstance().getEpgInfo(currentPosition);
				
				if(mEpgInfo != null)
				{
					// delete epg timer
					epgTimerDelete(mEpgInfo);
					// refresh
					get_epg_list(g_currentChanIndex, g_currentDayIndex);
				}
			}
			
		}
	};
	
	View.OnClickListener mButtonPreviousDayOnClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// The day index runs from 0 to 6. At 0 a press does nothing, and while no channel is
			// picked (-1) a toast asks for one.
			if( g_currentDayIndex == -1)
			{
				Toast.makeText(EpgListActivity.this, R.string.activity_epg_list_message_choose_channel, Toast.LENGTH_SHORT).show();
			}
			else if(g_currentDayIndex > 0)
			{
				// The spinner stays up until mGetEpgCompleteListener handles the reply and calls
				// hideProgressDialog.
				showProgressDialog();
				g_currentDayIndex--;
				get_epg_list(g_currentChanIndex , g_currentDayIndex);
			}
		}
	};
	
	View.OnClickListener mButtonNextDayOnClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// The index moves forward only while it is below 6, so the window is seven days, 0
			// through 6. At 6 a press sends nothing and shows no dialog.
			if( g_currentDayIndex == -1)
			{
				Toast.makeText(EpgListActivity.this, R.string.activity_epg_list_message_choose_channel, Toast.LENGTH_SHORT).show();
			}
			else if(g_currentDayIndex < 6)
			{
				showProgressDialog();
				g_currentDayIndex++;
				get_epg_list(g_currentChanIndex, g_currentDayIndex);
			}
		}
	};
	
	View.OnClickListener mLayoutChannelNameOnClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			ArrayList<R_chan_info> channelList = ChannelUtil.getInstance().getChannelList();
			// With a null or empty channel list the tap does nothing.
			if( (channelList != null) && (channelList.size() != 0) )
			{
				// A new dialog is built on each tap; the field keeps the latest one so
				// dialogDismiss can close it.
				mChannelListDialog = new ChannelListDialog(EpgListActivity.this, channelList);
				mChannelListDialog.setOnChannelSelectListener(mOnChannelSelectListener);
				mChannelListDialog.show();
			}
		}
	};
	
	ChannelListDialog.OnChannelSelectListener mOnChannelSelectListener = new ChannelListDialog.OnChannelSelectListener()
	{		
		@Override
		public void onChannelSelectListener(R_chan_info chanInfo)
		{
			if( chanInfo != null)
			{
				g_currentChanIndex = chanInfo.chan_index; //channel index;
				setTextChannelName();
				
				// The first pick moves the day from -1 to 0 and starts the periodic refresh. Later
				// picks keep the current day and the existing schedule.
				if(g_currentDayIndex == -1)
				{
					g_currentDayIndex = 0;
					epgUpdateTimer = new Timer();
					epgUpdateTimer.schedule(mUpdateTask, 5000, 5000);
				}
				
				get_epg_list(g_currentChanIndex, g_currentDayIndex);
			}
		}
	};
	
	private void setTextChannelName()
	{
		String channelName = ChannelUtil.getInstance().getChannelName(g_currentChanIndex);
		
		// A null or empty name leaves the previous label in place.
		if( !TextUtils.isEmpty(channelName) ) 
		{
			mTextChannelName.setText(channelName);
		}
	}
	
	/**
	 * Deletes at most one timer: the first cached timer, in timer order, that matches the event's
	 * channel, start hour, start minute and duration. A once timer must also match the event's
	 * mjd, and a weekly one its week; other cycles skip both checks. For example, a weekly timer
	 * with the same channel, a 20:00 start, duration 60 and the same week matches whatever its mjd
	 * is. If nothing matches, no request is sent.
	 */
	void epgTimerDelete(R_epg_info epgInfo)
	{		
		R_timer_info rTimerInfo;
		TimerUtil timerUtil = new TimerUtil();
		// The loop bound comes from TimerUtil's static timer_num while the entries come from
		// TimerListUtil; a null entry at an index is skipped.
		int timerCnt = TimerUtil.timer_num;
	
		for(int i=0; i<timerCnt; i++)
		{
			rTimerInfo = TimerListUtil.getInstance().getTimerInfoByTimerOrder(i);
			if(rTimerInfo != null)
			{
				if(epgInfo != null)
				{
					if( ((rTimerInfo.chanIdx ==  epgInfo.chanIdx)) &&
							(rTimerInfo.hour == epgInfo.startHour) && (rTimerInfo.min == epgInfo.startMin) &&
							(rTimerInfo.duration == epgInfo.duration) &&
							((rTimerInfo.cycle != R_timer_info.TIMER_CYCLE_ONCE) || (rTimerInfo.mjd == epgInfo.mjd)) &&
							((rTimerInfo.cycle != R_timer_info.TIMER_CYCLE_WEEKLY) || (rTimerInfo.week == epgInfo.week)) )
					{
						timerUtil.deleteTimer(rTimerInfo.timer_index, mDeleteTimerCompleteListener, this);
						break;
					}
				}
			}
		}
	}
	
	/**
	 * Builds a one-time recording timer from the event's date, start time and duration and sends
	 * it, with the reply going to mAddTimerCompleteListener. The channel comes from
	 * g_currentChanIndex, not from the event.
	 */
	void epgTimerRecord(R_epg_info epgInfo)
	{
		R_timer_info addEpgTimer = new R_timer_info();
		TimerUtil timerUtil = new TimerUtil();
		
		addEpgTimer.chanIdx = (short)g_currentChanIndex;
		addEpgTimer.duration = epgInfo.duration;
		
		// getMjdFromDate is passed years counted from 1900, so 1900 is subtracted from the event's
		// full year first.
		addEpgTimer.mjdInt = StbTimeUtil.getInstance().getMjdFromDate(epgInfo.year-1900, epgInfo.month, epgInfo.date);
		// The short cast keeps only the low 16 bits of mjdInt.
		addEpgTimer.mjd = (short)addEpgTimer.mjdInt;
		addEpgTimer.type = R_timer_info.TIMER_TYPE_REC;

		addEpgTimer.cycle = R_timer_info.TIMER_CYCLE_ONCE;
		
		addEpgTimer.hour = epgInfo.startHour;
		addEpgTimer.min = epgInfo.startMin;
		
		timerUtil.addTimerRecord(addEpgTimer, mAddTimerCompleteListener, this);
	}
	
    /**
     * A null parsed response shows nothing. On success the cached timer list is requested again,
     * so a later delete searches fresh data, and the result code asks TimerListActivity to reload.
     */
    DataCommunication.OnReceiveDataCompleteListener mDeleteTimerCompleteListener = new DataCommunication.OnReceiveDataCompleteListener()
    {
		@Override
		public void onReceiveDataCompleteListener(byte[] receivedData)
		{
			TimerUtil timerUtil = new TimerUtil();
			StbResponse stbResponse = timerUtil.parseStbResponse(receivedData);
			
			if(stbResponse != null)
			{
				if(stbResponse.messageType == StbResponse.TIMER_DELETE_SUCCESS) // success to delete timer
				{
					get_timer_list();  // refresh the timer list
					setResult(TimerListActivity.RESULT_CODE_NEED_TIMER_UPDATE);
					Toast.makeText(EpgListActivity.this, R.string.activity_timer_list_text_success_to_delete_timer, Toast.LENGTH_SHORT).show();
				}
				else // fail to delete timer
				{
					Toast.makeText(EpgListActivity.this, R.string.activity_timer_list_text_fail_to_delete_timer, Toast.LENGTH_SHORT).show();
				}
			}
			
		}
	};
	
	/**
	 * Acts only on TIMER_SUCCESS and TIMER_FAIL. Any other message type, or a null parse, produces
	 * no message.
	 */
	DataCommunication.OnReceiveDataCompleteListener mAddTimerCompleteListener = new DataCommunication.OnReceiveDataCompleteListener()
	{
		
		@Override
		public void onReceiveDataCompleteListener(byte[] receivedData)
		{
			TimerUtil timerUtil = new TimerUtil();
			StbResponse stbResponse = timerUtil.parseStbResponse(receivedData);
			
			if(stbResponse != null)
			{
				if(stbResponse.messageType == StbResponse.TIMER_SUCCESS)
				{
					get_timer_list();  // refresh the timer list
					setResult(TimerListActivity.RESULT_CODE_NEED_TIMER_UPDATE);
					Toast.makeText(EpgListActivity.this, R.string.activity_add_timer_text_success_to_add_timer, Toast.LENGTH_SHORT).show();
					
				}
				else if(stbResponse.messageType == StbResponse.TIMER_FAIL)
				{
					int messageId;
					// Each known fail code maps to its own message. Unknown codes fall back to the
					// generic error text, shown as a long toast.
					switch(stbResponse.failCode)
					{
					case StbResponse.TIMER_ERROR_ALREADY_EXIST:
						messageId = R.string.activity_add_timer_text_timer_error_already_exist;
						break;
						
					case StbResponse.TIMER_ERROR_OVERLAP:
						messageId = R.string.activity_add_timer_text_timer_error_overlap;
						break;
						
					case StbResponse.TIMER_ERROR_BAD_DURATION:
						messageId = R.string.activity_add_timer_text_timer_error_bad_duration;
						break;
						
					case StbResponse.TIMER_ERROR_START_TIME_INVALID:
						messageId = R.string.activity_add_timer_text_timer_error_start_time_invalid;
						break;
						
					case StbResponse.TIMER_ERROR_TIME_INVALID:
						messageId = R.string.activity_add_timer_text_timer_error_time_invalid;
						break;
						
					case StbResponse.TIMER_ERROR_SELECT_WEEK:
						messageId = R.string.activity_add_timer_text_timer_error_select_week;
						break;
						
					case StbResponse.TIMER_ERROR_HAPPEN:
						messageId = R.string.activity_add_timer_text_timer_error_error_happen;
						break;
						
					case StbResponse.TIMER_ERROR_NO_TIMER_SLOT:
						messageId = R.string.activity_add_timer_text_timer_error_no_timer_slot;
						break;
						
					default:
						messageId = R.string.activity_add_timer_text_timer_error_error_happen;
						break;
					}
					
					Toast.makeText(EpgListActivity.this, messageId,Toast.LENGTH_LONG).show();
				}
			}
			
		}
	};
	
	// EPG response for the current channel and day
	DataCommunication.OnReceiveDataCompleteListener mGetEpgCompleteListener = new DataCommunication.OnReceiveDataCompleteListener()
	{
		@Override
		public void onReceiveDataCompleteListener(byte[] receivedData)
		{
			TimerUtil timerUtil = new TimerUtil();
			// The first 4 bytes of the reply carry the response type, decoded by byte2Int.
			// receivedData must hold at least 4 bytes, or arraycopy throws.
			byte[] recv4 = new byte[4];
			TIME epgTime;
			
			System.arraycopy(receivedData, 0, recv4, 0, 4);
			int responseType = timerUtil.byte2Int(recv4);
			
			switch(responseType)
			{
			case StbResponse.EPG_NO_EVENT: // no events for this day
				mTextNoTimerEvent.setVisibility(View.VISIBLE);
				mListViewEpgList.setAdapter(null);
				
				// The no-event reply still carries a date, parsed here. A null parse leaves the
				// title and date labels unchanged.
				epgTime = timerUtil.parseEpgTime(receivedData);
				if(epgTime != null)
				{
					String EpgTitle = getString(R.string.activity_epg_list_text_total_events) + "(0)";
					// Day, month and year are zero-padded to two, two and four digits and joined
					// with slashes.
					String EpgDate = String.format("%02d", epgTime.date )+ "/" +
							String.format("%02d", epgTime.month ) + "/" +
							String.format("%04d", epgTime.year);
				
					mTextTotalEvents.setText(EpgTitle);
					mTextSelectDate.setText(EpgDate);
				}
				
				break;
			
			// These replies leave the list and labels as they were; only the progress dialog is
			// hidden below.
			case StbResponse.EPG_NO_CHANGE:
			case StbResponse.STB_SEND_ERROR:
			case StbResponse.STB_RECV_COMPLETE:
				break;
				
			default:
				mEpgList = timerUtil.parseEpgList(receivedData);
				if(mEpgList !=null)
				{
					// Publishing the list to EpgUtil lets save and delete map checked positions
					// back to events.
					EpgUtil.getInstance().setEpgList(mEpgList);
					
					// The date label is read from the entry at epgCnt - 1, or from entry 0 when
					// epgCnt is 0. For example, epgCnt 12 reads entry 11.
					int epgDateCnt = 0;
					if(R_epg_info.epgCnt>=1)
					{
						epgDateCnt = R_epg_info.epgCnt-1;
					}
					
					String EpgTitle = getString(R.string.activity_epg_list_text_total_events) + "(" + R_epg_info.epgCnt + ")";
					String EpgDate = String.format("%02d", mEpgList.get(epgDateCnt).date )+ "/" +
							String.format("%02d", mEpgList.get(epgDateCnt).month) + "/" +
							String.format("%04d", mEpgList.get(epgDateCnt).year);
				
					mTextTotalEvents.setText(EpgTitle);
					mTextSelectDate.setText(EpgDate);
				}
				
				// Also runs when parsing returned null, so the no-event view is shown in that
				// case.
				setEpgList();
				break;
			}
			
			
			// Reached for every response type, so a spinner opened by a day change closes once its
			// reply is handled.
			hideProgressDialog();
		}
	};
	
	/**
	 * Every EPG request goes through here and is answered in mGetEpgCompleteListener.
	 */
	private void get_epg_list(int chanIdx, int moveDay)
	{
		TimerUtil timerUtil = new TimerUtil();
		timerUtil.getEpg(chanIdx, moveDay, mGetEpgCompleteListener, this);
	}
	
	private void setEpgList( )
	{
		// A null list and an empty list both show the no-event text and clear the adapter.
		if(mEpgList == null)
		{
			mTextNoTimerEvent.setVisibility(View.VISIBLE);
			mListViewEpgList.setAdapter(null);
		}else if(mEpgList.size() == 0)
			{
				mTextNoTimerEvent.setVisibility(View.VISIBLE);
				mListViewEpgList.setAdapter(null);
			}
			else
			{
				mTextNoTimerEvent.setVisibility(View.GONE);
				// The checked event stays checked when the new list still holds it.
				int checkedPosition = mListViewEpgList.getCheckedItemPosition();
				// The checked event is read from the old adapter before setAdapter below replaces
				// it and clears the checked state.
				R_epg_info checked = (checkedPosition == ListView.INVALID_POSITION || mEpgInfoAdapter == null) ? null
						: mEpgInfoAdapter.getItem(checkedPosition);
				mEpgInfoAdapter = new EpgInfoAdapter(this, mEpgList, mOnItemCheckedListener);
				mListViewEpgList.setAdapter(mEpgInfoAdapter);
				for(int i = 0; checked != null && i < mEpgList.size(); i++)
				{
					R_epg_info epgInfo = mEpgList.get(i);
					// Events are matched by channel, event id and mjd, so the same event is
					// re-checked even when it sits at a new position.
					if(epgInfo.chanIdx == checked.chanIdx && epgInfo.eventId == checked.eventId && epgInfo.mjd == checked.mjd)
					{
						mListViewEpgList.setItemChecked(i, true);
					}
				}
			}
	}
	
	/**
	 * Type 1003 replaces the cached timer list that epgTimerDelete searches, and type 111 (no
	 * timers) clears it. All other types are ignored.
	 */
	DataCommunication.OnReceiveDataCompleteListener mGetTimerListCompleteListener = new DataCommunication.OnReceiveDataCompleteListener()
	{
		
		@Override
		public void onReceiveDataCompleteListener(byte[] receivedData)
		{
			byte[] recv4 = new byte[4];
			TimerUtil timerUtil = new TimerUtil();
			
			System.arraycopy(receivedData, 0, recv4, 0, 4);
			int messageType = timerUtil.byte2Int(recv4);
			
			if(messageType != StbResponse.TIMER_ASK_FAIL)
			{
				if(messageType == JalrevelMsgType.TIMER_ASK)
				{
					ArrayList<R_timer_info> timerList = timerUtil.parseTimerList(receivedData);
					TimerListUtil.getInstance().setTimerList(timerList);
				}
			}
			else
			{
				TimerListUtil.getInstance().setTimerList(null);
			}
		}
	};
	
	/**
	 * The reply goes to mGetTimerListCompleteListener, which updates the TimerListUtil cache that
	 * epgTimerDelete searches.
	 */
	private void get_timer_list()
	{
		TimerUtil timerUtil = new TimerUtil();
		timerUtil.getTimer(mGetTimerListCompleteListener, this);
	}
	
	private void showProgressDialog()
	{
		// One dialog is created on first use and reused for every day change; hideProgressDialog
		// and dialogDismiss close this same instance.
		if(mProgressDialog == null)
		{
			mProgressDialog = new ProgressDialog(this);
		}
		
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setMessage(getString(R.string.please_wait));
		mProgressDialog.show();
	}
	
	private void hideProgressDialog()
	{
		if(mProgressDialog!=null)
		{
			mProgressDialog.dismiss();
		}
	}
}
