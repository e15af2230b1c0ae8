/*
 * Dialog without a title and with a transparent background that lists channels through
 * ChannelInfoAdapter. The constructor sets the content, then finds the views, sets the width and
 * attaches the adapter, in that order, because the later steps use the views found by initViews.
 * Tapping a row passes that channel to the listener, if one is set, and closes the dialog.
 */
package com.jalrevel.remotetimer;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

public class ChannelListDialog extends Dialog {
	private static final String TAG = ChannelListDialog.class.getSimpleName();

	private Context mContext = null;

	private RelativeLayout mLayoutDialog = null;
	private ListView mListViewChannelList = null;

	private ChannelInfoAdapter mChannelInfoAdapter = null;

	private OnChannelSelectListener mOnChannelSelectListener = null;

	private ArrayList<R_chan_info> mChannelList = null;

	public ChannelListDialog(Context context, ArrayList<R_chan_info> channelList) {
		super(context);
		mContext = context;
		mChannelList = channelList;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.channel_list_dialog);
	    getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		initViews();
		coordinateDialog();
		setViewComponents();
	}

	private void initViews() {
		mLayoutDialog = (RelativeLayout) findViewById(R.id.channel_list_dialog);
		mListViewChannelList = (ListView) findViewById(R.id.channel_list_dialog_layout_contents);
	}

	// dialog takes 80% of the screen width
	private void coordinateDialog() {
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		int layoutWidth = (dm.widthPixels * 8) / 10;

		// The cast assumes the dialog's root sits in a RelativeLayout parent.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLayoutDialog.getLayoutParams();
		layoutParams.width = layoutWidth;
		mLayoutDialog.setLayoutParams(layoutParams);
	}

	private void setViewComponents() {
		// A null or empty list leaves the ListView with no adapter and no click listener, so the
		// dialog opens empty.
		if( mChannelList != null && mChannelList.size() != 0 ) {
			mChannelInfoAdapter = new ChannelInfoAdapter(mContext, mChannelList);
			mListViewChannelList.setOnItemClickListener(mListViewChannelListOnClickListener);
			mListViewChannelList.setAdapter(mChannelInfoAdapter);
		}
	}

	AdapterView.OnItemClickListener mListViewChannelListOnClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
			// The position is checked against the list bounds; the dialog closes either way, but
			// the listener hears only of valid picks.
			if( position >= 0 && position < mChannelList.size() ) {
				if( mOnChannelSelectListener != null ) {
					mOnChannelSelectListener.onChannelSelectListener(mChannelList.get(position));
				}
				dismiss();
			} else {
				dismiss();
			}
		}
	};

	/**
	 * If no listener is set, picking a channel just closes the dialog.
	 */
	public void setOnChannelSelectListener(OnChannelSelectListener onChannelSelectListener) {
		mOnChannelSelectListener = onChannelSelectListener;
	}

	public interface OnChannelSelectListener {
		public void onChannelSelectListener(R_chan_info channelInfo);
	}
}
