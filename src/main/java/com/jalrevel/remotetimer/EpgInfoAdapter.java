/*
 * Supplies rows of EPG entries to a list view, recycling row views through a holder stored in each
 * view's tag. At most one row is selected at a time: mSelectedItem holds its position or -1, and
 * mSelectedV holds the view currently drawn as selected. On API 19 and below, tapping a row
 * toggles or moves the selection and reports it to the optional listener. getView marks each bound
 * row with whether its position is the selected one.
 */
package com.jalrevel.remotetimer;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public class EpgInfoAdapter extends BaseAdapter
{
	/* TAG */
	private static final String TAG = EpgInfoAdapter.class.getSimpleName();
	
	/* EPG list */
	private ArrayList<R_epg_info> mEpgList = null;
	
	/* Context */
	private Context mContext = null;
	
	/* selector */
	private int mSelectedItem = -1;
	/**
	 * Kept so the previously selected row can be unhighlighted directly when another row is
	 * tapped.
	 */
	private View mSelectedV = null;
	
	/* interfaces */
	public interface OnItemCheckedListener
	{
		/**
		 * isChecked is true when the tapped row became selected, false when the tap cleared the
		 * selection.
		 */
		public void onItemCheckedListener(int position, boolean isChecked);
	}
	
	/* listeners */
	private OnItemCheckedListener mOnItemCheckedListener = null;
	
	/* Constructor */
	public EpgInfoAdapter(Context context, ArrayList<R_epg_info> list, OnItemCheckedListener listener)
	{
		mContext = context;
		mEpgList = list;
		mOnItemCheckedListener = listener;
	}
	
	/* Public methods */
	public void add(R_epg_info epgInfo)
	{
		// The list is the one passed to the constructor, so this also changes the caller's list.
		mEpgList.add(epgInfo);
		
		notifyDataSetChanged();
	}

	/* Overrided methods */
	@Override
	public int getCount()
	{
		return mEpgList.size();
	}

	@Override
	public R_epg_info getItem(int position)
	{
		return mEpgList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The id is the row position, so ids shift if items are inserted before a row.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = null;
		View view = convertView;
		
		if(view == null)
		{
			LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.layout_epg_info_adapter, null);
			
			holder = new ViewHolder();
			
			holder.mLayoutEpgInfo = (LayoutEpgInfo)view.findViewById(R.id.layout_epg_info_item);
			
			// The tag carries the holder so recycled views skip findViewById.
			view.setTag(holder);
		}
		else
		{
			holder = (ViewHolder)view.getTag();
		}
		
		//API 19 (4.4) 이하 버전인 경우
		if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT)
		{
			holder.mLayoutEpgInfo.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					boolean changeSelectedView = false;
					
					// Example: row 2 selected, tap row 5: position becomes 5, row 2's view is
					// unselected, the listener gets (5, true), row 5's view is selected, then
					// mSelectedV points to it.
					if(mSelectedItem == -1)
					{	
						mSelectedItem = position;
						mSelectedV = v;					
					}
					else if(mSelectedItem == position)
					{
						// Tapping the selected row clears the selection.
						mSelectedItem = -1;
						mSelectedV = null;
					}					
					else
					{
						changeSelectedView = true;
						mSelectedItem = position;						
						((LayoutEpgInfo)mSelectedV).setSelected(false);						
					}
					
					if(mOnItemCheckedListener != null)
					{
						// Called after mSelectedItem is updated, so the flag reflects the new
						// state.
						mOnItemCheckedListener.onItemCheckedListener(position, (position == mSelectedItem));
					}						
					
					((LayoutEpgInfo)v).setSelected((position == mSelectedItem) ? true : false);
					
					if(changeSelectedView)
						mSelectedV = v;
				}
			});
		}
		
		// The stored view is the one that now shows the selected row, even after recycling.
		if(position == mSelectedItem)
			mSelectedV = holder.mLayoutEpgInfo;
		
		setViewComponents(holder, position);
		
		return view;
	}
	
	/* Private methods */
	private void setViewComponents(ViewHolder holder, int position)
	{  
		// Passing the selected flag makes a recycled view redraw with the right highlight for its
		// new position.
		holder.mLayoutEpgInfo.setEpgInfo(getItem(position), position, (position == mSelectedItem));
	}
	
	private class ViewHolder
	{
		public LayoutEpgInfo mLayoutEpgInfo = null;
	}
}
