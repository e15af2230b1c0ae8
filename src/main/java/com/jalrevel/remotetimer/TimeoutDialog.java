/*
 * Shows a dialog without a window title that holds a title text, body text and an OK image, sized
 * relative to the screen. The constructor applies the window settings, loads the layout, looks up
 * the views and fills in the texts. It then attaches the caller's touch listener to the OK image
 * when both exist, and resizes the root layout last.
 */
package com.jalrevel.remotetimer;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class TimeoutDialog extends Dialog {
	private static final String TAG = "TimeoutDialog";
	
	private Context mContext = null;
	
	private RelativeLayout mLayoutDialog = null;
	private ArrayList<R_chan_info> mChannelList = null;
	private ImageView mIvOk = null;
	private TextView timeoutDialogTitle;
	private TextView timeoutDialogContents;
	
	public TimeoutDialog(Context context, View.OnTouchListener mIvOkOnTouchListener, String title, String contents) {
		super(context);
		
		
		this.mContext = context;
		// This must run before setContentView, because the window rejects feature requests once
		// content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.timeout_dialog);
		this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		// The views must be found before initDialogString and coordinateDialog run, since both use
		// them.
		initViews();
		initDialogString(title, contents);
		if(mIvOk != null) {
			System.out.println("mIvOk != null");
			if(mIvOkOnTouchListener != null) {
				System.out.println("mIvOkOnTouchListener != null");
				mIvOk.setOnTouchListener(mIvOkOnTouchListener);
				} else {
				System.out.println("mIvOkOnTouchListener == null");
			}
		} else {
			System.out.println("mIvOk == null");
		}
		coordinateDialog();
	}
	
	private void initViews() {
		mLayoutDialog = (RelativeLayout)findViewById(R.id.timeout_dialog);
		mIvOk = (ImageView)findViewById(R.id.IV_OK);
		timeoutDialogTitle = (TextView)findViewById(R.id.timeout_dialog_title_textview);
		timeoutDialogContents = (TextView)findViewById(R.id.timeout_dialog_contents);
	}
	
	private void initDialogString(String title, String contents) {
		timeoutDialogTitle.setText(title);
		timeoutDialogContents.setText(contents);
	}
	
	// Sizes the dialog to 80% of the screen width and 30% of its height
	private void coordinateDialog() {
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		// On a 1080 by 1920 screen this gives 864 by 576 pixels.
		int layoutWidth = (dm.widthPixels*8)/10;
		int layoutHeight = (dm.heightPixels*3)/10;
		
		// The cast needs the layout's parent to supply RelativeLayout.LayoutParams.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)mLayoutDialog.getLayoutParams();
		layoutParams.width = layoutWidth;
		layoutParams.height = layoutHeight;
		mLayoutDialog.setLayoutParams(layoutParams);
	}
	
	/**
	 * Replaces whatever listener the constructor attached.
	 */
	public void SetOnOkTouchListener(View.OnTouchListener OkOnTouchListener) {
		mIvOk.setOnTouchListener(OkOnTouchListener);
	}
	
	public interface OnOkTouchListener {
		public void onChannelSelectListener(R_chan_info channel);
	}
	
}
