/*
 * ListView adapter over a list of R_chan_info that the caller owns, where each row is a
 * LayoutChannelInfo found through a ViewHolder kept in the row's tag. The list is held by
 * reference, so add also changes the caller's list and then refreshes the view.
 */
package com.jalrevel.remotetimer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public class ChannelInfoAdapter extends BaseAdapter {
	private static final String TAG = ChannelInfoAdapter.class.getSimpleName();

	private ArrayList<R_chan_info> mChannelList = null;
	private Context mContext = null;

	public ChannelInfoAdapter(Context context, ArrayList<R_chan_info> lstChannel) {
		mContext = context;
		mChannelList = lstChannel;
	}

	public void add(R_chan_info channelInfo) {
		mChannelList.add(channelInfo);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mChannelList.size();
	}

	@Override
	public R_chan_info getItem(int position) {
		return mChannelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// A row's id is simply its position.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder viewHolder;
		// A row is inflated only when there is no recycled view to reuse; recycled rows take their
		// holder from the tag, which avoids calling findViewById on every bind.
		if( view == null ) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.layout_channel_info_adapter, null);

			viewHolder = new ViewHolder();
			viewHolder.mLayoutChannelInfo = (LayoutChannelInfo) view.findViewById(R.id.layout_channel_info_item);

			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		setViewComponents(viewHolder, position);

		return view;
	}

	private class ViewHolder {
		public LayoutChannelInfo mLayoutChannelInfo = null;
	}

	private void setViewComponents(ViewHolder viewHolder, int position) {
		// Binding runs for new and recycled rows alike, so a reused row always shows the channel
		// at its current position.
		viewHolder.mLayoutChannelInfo.setChannelInfo(getItem(position));
	}
}
