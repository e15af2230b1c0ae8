/*
 * Shows and edits one recording timer. setTimerIndex loads either a default timer or a stored one,
 * and setViewComponents writes its channel, cycle, date, start time, duration and weekdays into
 * the inflated rows. Tapping a row opens a channel list, cycle list, date picker or time picker,
 * and each dialog's select or OK handler writes straight into mTimerInfo and redraws only its own
 * row. The dialogs are kept in static fields that the OK touch listeners read back to dismiss
 * them. getTimerInfo pulls the weekday selection from the day-of-week layout and returns the
 * edited object, so setTimerIndex must run before it.
 */
package com.jalrevel.remotetimer;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class LayoutTimerInfoDetail extends RelativeLayout {
	
	@SuppressWarnings("unused")
	private static final String					TAG	= "LayoutTimerInfoDetail";
	
	/**
	 * Static, so every instance shares these; each row click replaces the held dialog, and the OK
	 * listeners dismiss whichever one was stored last.
	 */
	public static DialogDatePicker				mDatePickerDialog				= null;
	public static DialogTimePicker				mTimePickerDialog				= null;
	public static ChannelListDialog				mChannelListDialog				= null;
	public static CycleListDialog				mCycleListDialog				= null;	
	
	
	private Context								mContext	= null;	
	/**
	 * 255 means there is no stored timer; setTimerIndex then loads a default timer instead of
	 * looking one up.
	 */
	private int									mTimerIndex					= R_timer_info.INVALID_TIMER_INDEX;
	private R_timer_info						mTimerInfo					= null;
	
	private RelativeLayout						mLayoutChannelName			= null;
	private TextView							mTextChannelName			= null;
	
	private RelativeLayout						mLayoutCycle				= null;
	private TextView							mTextCycle					= null;
	
	private RelativeLayout						mLayoutDate					= null;
	private TextView							mTextDate					= null;
	
	private RelativeLayout						mLayoutStartTime			= null;
	private TextView							mTextStartTime				= null;
	
	private RelativeLayout						mLayoutDuration				= null;
	private TextView							mTextDuration				= null;
	
	private ChannelInfoAdapter					mChannelInfoAdapter			= null;
	private CycleListAdapter					mCycleListAdapter			= null;
	
	private LayoutDayOfWeek						mLayoutDayOfWeek			= null;
	
	/**
	 * Labels offered by the cycle dialog, built from the same string resources that setTextCycle
	 * and mOnCycleSelectListener compare against, so all three must stay in step.
	 */
	private	ArrayList<String>					mCycleTypeList				= null;

	
	public LayoutTimerInfoDetail(Context context) {
		super(context);
		this.mContext = context;
		initViews();
	}

	public LayoutTimerInfoDetail(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initViews();
	}

	public LayoutTimerInfoDetail(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		initViews();
	}	
	
	/**
	 * Inflates the layout into this view and wires each row's click listener; the views must exist
	 * before setTimerIndex fills them.
	 */
	private void initViews()
	{
		View.inflate(this.mContext, R.layout.layout_timer_info_detail, this);
		
		this.mLayoutChannelName = (RelativeLayout)findViewById(R.id.layout_timer_info_detail_layout_channel_name);
		this.mLayoutChannelName.setOnClickListener(this.mLayoutChannelNameOnClickListener);
		this.mTextChannelName = (TextView)findViewById(R.id.layout_timer_info_detail_text_channel_name);
		
		this.mLayoutCycle = (RelativeLayout)findViewById(R.id.layout_timer_info_detail_layout_cycle);
		this.mLayoutCycle.setOnClickListener(this.mLayoutCycleOnClickListener);
		this.mTextCycle = (TextView)findViewById(R.id.layout_timer_info_detail_text_cycle);
		
		this.mLayoutDate = (RelativeLayout)findViewById(R.id.layout_timer_info_detail_layout_date);
		this.mLayoutDate.setOnClickListener(this.mLayoutDateOnClickListener);
		this.mTextDate = (TextView)findViewById(R.id.layout_timer_info_detail_text_date);
		
		this.mLayoutStartTime = (RelativeLayout)findViewById(R.id.layout_timer_info_detail_layout_start_time);
		this.mLayoutStartTime.setOnClickListener(this.mLayoutStartTimeOnClickListener);
		this.mTextStartTime = (TextView)findViewById(R.id.layout_timer_info_detail_text_start_time);
		
		this.mLayoutDuration = (RelativeLayout)findViewById(R.id.layout_timer_info_detail_layout_duration);
		this.mLayoutDuration.setOnClickListener(this.mLayoutDurationOnClickListener);
		this.mTextDuration = (TextView)findViewById(R.id.layout_timer_info_detail_text_duration);
		
		this.mLayoutDayOfWeek = (LayoutDayOfWeek)findViewById(R.id.layout_timer_info_detail_day_of_week_item);

		mCycleTypeList = new ArrayList<String>();

		this.mCycleTypeList.add(this.mContext.getString(R.string.jalrevel_ui_str_once));
		this.mCycleTypeList.add(this.mContext.getString(R.string.jalrevel_ui_str_daily));
		this.mCycleTypeList.add(this.mContext.getString(R.string.jalrevel_ui_str_weekly));
	}
	
	/**
	 * Resolves the timer through TimerListUtil and then redraws every row; INVALID_TIMER_INDEX
	 * yields a default timer for a new entry.
	 */
	public void setTimerIndex(int timerIndex)
	{
		this.mTimerIndex = timerIndex;
		
		if (this.mTimerIndex == R_timer_info.INVALID_TIMER_INDEX)
		{
			this.mTimerInfo = TimerListUtil.getInstance().getDefaultTimer();
		}
		else
		{
			this.mTimerInfo = TimerListUtil.getInstance().getTimerInfo(this.mTimerIndex);
		}
		
		setViewComponents();
	}
	

	
	/**
	 * OK handler for the duration dialog: converts hours and minutes to seconds (2 h 30 min gives
	 * 2*3600 + 30*60 = 9000) and caps the result at MAX_DURATION_SECOND, so 25 h becomes 86400.
	 */
	private final View.OnTouchListener mIvDurationOkOnTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				break;
			case MotionEvent.ACTION_MOVE:
				break;
			case MotionEvent.ACTION_UP:
				if (mTimerInfo != null)
				{
					mTimerInfo.duration = DialogTimePicker.hourPicker.getValue() * 60 * 60
							+ DialogTimePicker.minPicker.getValue() * 60;
					
					if (mTimerInfo.duration > R_timer_info.MAX_DURATION_SECOND)
					{
						mTimerInfo.duration = R_timer_info.MAX_DURATION_SECOND;
					}
					
					// The dialog is dismissed before the duration row is redrawn from the updated
					// value.
					mTimePickerDialog.dismiss();
					setTextDuration();
				}					
			// ACTION_UP falls through to here, but this case only breaks, so the fall-through
			// changes nothing.
			case MotionEvent.ACTION_CANCEL:
				break;
			default:
				break;
			}
			// Returning false leaves the event unconsumed, so the touched view still gets its
			// normal handling.
			return false;
		}
	};	
	
	/**
	 * OK handler for the start-time dialog; stores the hour and minute as picked, with no cap.
	 */
	private final View.OnTouchListener mIvTimeOkOnTouchListener = new View.OnTouchListener() {	
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				break;
			case MotionEvent.ACTION_MOVE:
				break;
			case MotionEvent.ACTION_UP:
				if (mTimerInfo != null)
				{
					// Focus is cleared on both pickers before their values are read; the duration
					// handler reads them without this step.
					DialogTimePicker.hourPicker.clearFocus();
					DialogTimePicker.minPicker.clearFocus();
					mTimerInfo.hour = DialogTimePicker.hourPicker.getValue();
					mTimerInfo.min = DialogTimePicker.minPicker.getValue();
					mTimePickerDialog.dismiss();
					setTextStartTime();
				}
			case MotionEvent.ACTION_CANCEL:
				break;
			default:
				break;
			}
			return false;
		}
	};
	
	/**
	 * OK handler for the date dialog: turns the picked year, month and day into an MJD and stores
	 * it in both mjdInt and mjd.
	 */
	private final OnTouchListener mIvOkOnTouchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				break;
			case MotionEvent.ACTION_MOVE:
				break;
			case MotionEvent.ACTION_UP:
				DialogDatePicker.YearPicker.clearFocus();
				DialogDatePicker.MonthPicker.clearFocus();
				DialogDatePicker.DayPicker.clearFocus();
				int year = DialogDatePicker.YearPicker.getValue();
				int monthOfYear = DialogDatePicker.MonthPicker.getValue();
				int dayOfMonth = DialogDatePicker.DayPicker.getValue();

				// The year is passed as an offset from 1900, so 2024 is passed as 124.
				mTimerInfo.mjdInt = StbTimeUtil.getInstance()
						.getMjdFromDate(year - 1900, monthOfYear, dayOfMonth);

				System.out.println("year = " + year + " , month = "
						+ monthOfYear + ", mjdInt = " + mTimerInfo.mjdInt);

				// The cast keeps only the low 16 bits; mjdInt keeps the full value and is what the
				// date text and the date dialog read.
				mTimerInfo.mjd = (short)mTimerInfo.mjdInt;
											
				mDatePickerDialog.dismiss();
				setTextDate();									
			case MotionEvent.ACTION_CANCEL:
				break;
			default:
				break;
			}
			return false;
		}
	};
		
	/**
	 * A null or empty name leaves the previous text in place.
	 */
	private void setTextChannelName()
	{
		if (mTimerInfo != null)
		{
			String channelName = ChannelUtil.getInstance().getChannelName(this.mTimerInfo.chanIdx);
			if (!TextUtils.isEmpty(channelName))
			{
				this.mTextChannelName.setText(channelName);
			}
		}
	}
	
	/**
	 * Maps the cycle constant to its label; any other value returns early and leaves the old text
	 * shown.
	 */
	private void setTextCycle()
	{
		if (this.mTimerInfo != null)
		{
			String stringCycle = null;
			
			if (this.mTimerInfo.cycle == R_timer_info.TIMER_CYCLE_ONCE)
			{
				stringCycle = this.mContext.getString(R.string.jalrevel_ui_str_once);
			}
			else
			if (this.mTimerInfo.cycle == R_timer_info.TIMER_CYCLE_DAILY)
			{
				stringCycle = this.mContext.getString(R.string.jalrevel_ui_str_daily);
			}
			else
			if (this.mTimerInfo.cycle == R_timer_info.TIMER_CYCLE_WEEKLY)
			{
				stringCycle = this.mContext.getString(R.string.jalrevel_ui_str_weekly);
			}
			else
			{
				return;
			}
			
			this.mTextCycle.setText(stringCycle);
		}
	}
	
	private void setTextDate()
	{
		if (this.mTimerInfo != null)
		{
			this.mTextDate.setText(getDateString(this.mTimerInfo));
		}
	}
	
	private void setTextStartTime()
	{
		if (this.mTimerInfo != null)
		{
			this.mTextStartTime.setText(getStartTimeString(this.mTimerInfo));
		}
	}
	
	private void setTextDuration()
	{
		if (this.mTimerInfo != null)
		{
			this.mTextDuration.setText(getDurationString(this.mTimerInfo));
		}
	}
	
	/**
	 * Hands the timer to the day-of-week row, which is also redrawn whenever the cycle changes.
	 */
	private void setLayoutDayOfWeek()
	{
		if (this.mTimerInfo != null)
		{		
			this.mLayoutDayOfWeek.setTimerInfo(this.mTimerInfo, true);
		}
	}
	
	/**
	 * Redraws every row from mTimerInfo; each setter does nothing when mTimerInfo is null.
	 */
	private void setViewComponents()
	{
		setTextChannelName();
		setTextCycle();
		setTextDate();
		setTextStartTime();
		setTextDuration();
		setLayoutDayOfWeek();
	}
	
	
	/**
	 * Formats the MJD as yyyy/MM/dd with zero padding, so year 2024, month 3, day 5 gives
	 * 2024/03/05.
	 */
	private String getDateString(R_timer_info timerInfo)
	{
		int year = StbTimeUtil.getInstance().getYearFromMjd(timerInfo.mjdInt);
		int month = StbTimeUtil.getInstance().getMonthFromMjd(timerInfo.mjdInt);
		int date = StbTimeUtil.getInstance().getDateFromMjd(timerInfo.mjdInt);

		return String.format("%04d", year) + "/" + String.format("%02d", month) + "/"
				+ String.format("%02d", date);
	}
	

	private String getStartTimeString(R_timer_info timerInfo)
	{
		return String.format("%02d", timerInfo.hour) + ":" + String.format("%02d", timerInfo.min);
	}		
	
	
	/**
	 * Splits seconds into hh:mm and drops leftover seconds: 5430 gives 90 minutes, which is 1 hour
	 * 30, printed 01:30.
	 */
	private String getDurationString(R_timer_info timerInfo)
	{
		int minute = timerInfo.duration / 60;
		int hour = minute / 60;
		minute %= 60;
		
		return String.format("%02d", hour) + ":" + String.format("%02d", minute);
	}	


	View.OnClickListener mLayoutChannelNameOnClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// No dialog opens when the channel list is null or empty.
			ArrayList<R_chan_info> channelInfoList = ChannelUtil.getInstance().getChannelList();
			if (channelInfoList != null && channelInfoList.size() != 0)
			{
				mChannelListDialog = new ChannelListDialog(mContext, channelInfoList);
				mChannelListDialog.setOnChannelSelectListener(mOnChannelSelectListener);
				mChannelListDialog.show();
			}			
		}
	};	
	
	ChannelListDialog.OnChannelSelectListener mOnChannelSelectListener = new ChannelListDialog.OnChannelSelectListener() {
		
		@Override
		public void onChannelSelectListener(R_chan_info chanInfo) {
			if (mTimerInfo != null && chanInfo != null)
			{
				// Stores chan_index, not chan_no, since setTextChannelName looks the name up by
				// this index.
				mTimerInfo.chanIdx = chanInfo.chan_index;
				setTextChannelName();
			}
		}
	};
	
	View.OnClickListener mLayoutCycleOnClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (mCycleTypeList != null && mCycleTypeList.size() != 0)
			{
				mCycleListDialog = new CycleListDialog(mContext, mCycleTypeList);
				mCycleListDialog.setOnCycleSelectListener(mOnCycleSelectListener);
				mCycleListDialog.show();
			}
		}
	};
	
	CycleListDialog.OnCycleSelectListener mOnCycleSelectListener = new CycleListDialog.OnCycleSelectListener() {
		@Override
		public void onCycleSelectListener(String stringCycle) {
			// Matches the label against the same resources used to build mCycleTypeList; a label
			// matching none leaves cycle unchanged but still redraws the rows.
			if (stringCycle != null && !TextUtils.isEmpty(stringCycle))
			{
				if (stringCycle.equals(mContext.getString(R.string.jalrevel_ui_str_once)))
				{
					mTimerInfo.cycle = R_timer_info.TIMER_CYCLE_ONCE;
				}
				else
				if (stringCycle.equals(mContext.getString(R.string.jalrevel_ui_str_daily)))
				{
					mTimerInfo.cycle = R_timer_info.TIMER_CYCLE_DAILY;
				}
				else
				if (stringCycle.equals(mContext.getString(R.string.jalrevel_ui_str_weekly)))
				{
					mTimerInfo.cycle = R_timer_info.TIMER_CYCLE_WEEKLY;
				}
				
				setTextCycle();
				setLayoutDayOfWeek();
			}
		}
	};
	
	View.OnClickListener mLayoutDateOnClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Opens the date picker at the timer's current date, decoded from mjdInt.
			if (mTimerInfo != null)
			{
				int year, month, date;
				year = StbTimeUtil.getInstance().getYearFromMjd(mTimerInfo.mjdInt);
				month = StbTimeUtil.getInstance().getMonthFromMjd(mTimerInfo.mjdInt);
				date = StbTimeUtil.getInstance().getDateFromMjd(mTimerInfo.mjdInt);
				mDatePickerDialog = new DialogDatePicker(mContext, mIvOkOnTouchListener, year, month, date);			
				mDatePickerDialog.show();
			}
		}
	};
	
	View.OnClickListener mLayoutStartTimeOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mTimerInfo != null)
			{
				mTimePickerDialog = new DialogTimePicker(mContext, mIvTimeOkOnTouchListener, mTimerInfo.hour, mTimerInfo.min,
						mContext.getString(R.string.layout_timer_info_detail_text_time));
				mTimePickerDialog.show();
			}			
		}
	};	
	
	View.OnClickListener mLayoutDurationOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mTimerInfo != null)
			{
				// Splits the stored seconds for the picker: 9000 gives 150 minutes, so 2 hours and
				// 30 minutes.
				int time = mTimerInfo.duration / 60; // minute
				
				mTimePickerDialog = new DialogTimePicker(mContext, mIvDurationOkOnTouchListener, time / 60, // hour
						time % 60, mContext.getString(R.string.layout_timer_info_detail_text_duration));
				mTimePickerDialog.show();
			}		
		}
	};
	
	/**
	 * The weekday selection is copied into week only here, so callers must fetch the timer through
	 * this method to get it; mTimerInfo must already be set.
	 */
	public R_timer_info getTimerInfo()
	{
		mTimerInfo.week = mLayoutDayOfWeek.getWeekValue();
		return mTimerInfo;
	}

}
