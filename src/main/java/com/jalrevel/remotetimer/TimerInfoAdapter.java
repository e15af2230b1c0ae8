/*
 * Feeds a list of timer records to a list view, one LayoutTimerInfo row per record, and tracks at
 * most one selected row. Rows are recycled through a ViewHolder. On API 19 and below, each bind
 * installs a click handler that toggles the selection, updates the highlighted views and reports
 * the change to the optional listener.
 */
package com.jalrevel.remotetimer;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public class TimerInfoAdapter extends BaseAdapter {
	
	private static final String TAG = "TimerInfoAdapter";

	public interface OnItemCheckedListener {
		public void onItemCheckedListener(int position, boolean checked);
	}
	
	private ArrayList<R_timer_info> mTimerList = null;
	private Context mContext = null;
	/**
	 * Index of the selected row, or -1 when no row is selected.
	 */
	private int mSelectedItem = -1;
	/**
	 * The row view last known to show the selected item, kept so it can be unhighlighted when
	 * another row is picked.
	 */
	private View mSelectedV = null;
	private OnItemCheckedListener mOnItemCheckedListener = null;

	public TimerInfoAdapter(Context context, ArrayList<R_timer_info> timerList, OnItemCheckedListener onItemCheckedListener) {
		this.mContext = context;
		this.mTimerList = timerList;
		this.mOnItemCheckedListener = onItemCheckedListener;
	}
	
	public void add(R_timer_info timerInfo) {
		// Appends to the list passed to the constructor, so the caller's list grows as well.
		mTimerList.add(timerInfo);
		notifyDataSetChanged();
	}

	public int getCount() {
		return mTimerList.size();
	}

	public R_timer_info getItem(int position) {
		return mTimerList.get(position);
	}

	public long getItemId(int position) {
		// Ids equal positions, so an item's id changes when earlier items shift.
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		View v = convertView;
		
		if(v == null) {
			LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate(R.layout.layout_timer_info_adapter, null);

			viewHolder = new ViewHolder();
			
			viewHolder.mLayoutTimerInfo = (LayoutTimerInfo)v.findViewById(R.id.layout_timer_info_item);
			
			v.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder)v.getTag();
		}
		
		// Single-selection toggling is handled here only on older platforms
		if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
			// A new handler is created on each bind and captures this call's position, so a
			// recycled row reports the item it now shows.
			viewHolder.mLayoutTimerInfo.setOnClickListener(new View.OnClickListener() {
	
				@Override
				public void onClick(View v) {
					// Example: with row 2 selected, tapping row 5 unhighlights row 2's view,
					// stores 5 and reports (5, true); tapping row 5 again sets the index back to
					// -1 and reports (5, false).
					if(mSelectedItem == -1) {
						mSelectedItem = position;
						mSelectedV = v;
					} else if(mSelectedItem == position){
						mSelectedItem = -1;
						mSelectedV = null;
					} else if(mSelectedItem != position) {
						mSelectedItem = position;
						((LayoutTimerInfo) mSelectedV).setSelected(false);
						mSelectedV = v;
					}
					
					if(mOnItemCheckedListener != null) {
						mOnItemCheckedListener.onItemCheckedListener(position, (position==mSelectedItem)?true:false);
					}
					
					((LayoutTimerInfo) v).setSelected((position==mSelectedItem)?true:false);
				}
				
			});
		}
		
		// The stored view is the one that now shows the selected row, even after recycling.
		if(position == mSelectedItem) {
			mSelectedV = viewHolder.mLayoutTimerInfo;
		}
		setViewComponents(viewHolder, position);
		return v;
	}
	
	private void setViewComponents(ViewHolder viewHolder, int position) {		

		viewHolder.mLayoutTimerInfo.setTimerInfo(getItem(position), position, (position==mSelectedItem)?true:false);
		
	}
	
	private class ViewHolder {
		public LayoutTimerInfo mLayoutTimerInfo = null;
	}
}
