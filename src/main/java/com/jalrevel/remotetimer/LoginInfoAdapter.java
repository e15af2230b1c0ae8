/*
 * Feeds a list of saved login entries to a list view and tracks one selected row. getView reuses
 * row views through a ViewHolder and draws each entry with its position and whether it is the
 * selected one. On KitKat and older, a click listener on each row toggles selection. Tapping the
 * selected row clears it, while tapping another row moves the selection and unmarks the previous
 * view; each change is reported to the listener.
 */
package com.jalrevel.remotetimer;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public class LoginInfoAdapter extends BaseAdapter
{
	private static final String						TAG	= "LoginInfoAdapter";

	/**
	 * Held by reference, so add also changes the caller's list.
	 */
	private ArrayList<R_login_info>				mLoginList 	= null;
	private Context mContext								= null;

	/**
	 * Position of the selected row, or -1 when none is selected; mSelectedV is the view last
	 * marked, kept so it can be unmarked when the selection moves.
	 */
	private int mSelectedItem								= -1;
	private View mSelectedV									= null;
	
	private OnItemCheckedListener mOnItemCheckedListener		= null;
	
	public interface OnItemCheckedListener {
		void onItemCheckedListener(int position, boolean checked);
	}
	
	public LoginInfoAdapter(Context context, ArrayList<R_login_info> LoginInfoList, OnItemCheckedListener onItemCheckedListener)
	{
		this.mContext = context;
		this.mLoginList = LoginInfoList;
		this.mOnItemCheckedListener = onItemCheckedListener;
	}
	
	public void add(R_login_info loginInfo)
	{
		this.mLoginList.add(loginInfo);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return this.mLoginList.size();
	}

	@Override
	public R_login_info getItem(int position)
	{
		return this.mLoginList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		View v = convertView;
		ViewHolder vh = null;
		if (v == null)
		{
			LayoutInflater inflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate(R.layout.layout_login_info_adapter, null);

			vh = new ViewHolder();
			vh.mLayoutLoginInfo = (LayoutLoginInfo) v.findViewById(R.id.layout_login_info_item);
			v.setTag(vh);
		}
		else
		{
			vh = (ViewHolder) v.getTag();
		}
		
		// A click listener is attached here only on API 19 and older; newer versions get no
		// per-row listener from this adapter.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT)
		{
			vh.mLayoutLoginInfo.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v)
				{				
					boolean deSelected = false;
					
					if (mSelectedItem == -1)
					{
						mSelectedItem = position;
						mSelectedV = v;
					}
					else
					if (mSelectedItem == position)
					{
						mSelectedItem = -1;
						mSelectedV = null;
					}
					else
					{
						mSelectedItem = position;
						// When the selection moves, the old view is unmarked now, and mSelectedV
						// switches to the new view only after that view is marked below.
						deSelected = true;
						((LayoutLoginInfo)mSelectedV).setSelected(false);
					}
					
					if (mOnItemCheckedListener != null)
					{
						// checked is true unless the tap cleared the selection.
						mOnItemCheckedListener.onItemCheckedListener(position, position == mSelectedItem ? true : false);
					}					
					
					((LayoutLoginInfo)v).setSelected(position == mSelectedItem ? true : false);
					
					if (deSelected)
					{
						mSelectedV = v;
					}
				}
			});
		}
		
		setViewComponents(vh, position);		

		return v;
	}

	private class ViewHolder
	{
		public LayoutLoginInfo mLayoutLoginInfo = null;
	}

	/**
	 * Passes the selection flag so recycled views redraw in the right state.
	 */
	private void setViewComponents(ViewHolder vh, int position)
	{				
		vh.mLayoutLoginInfo.setLoginInfo(getItem(position), position, position == mSelectedItem);
	}
}
