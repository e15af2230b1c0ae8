/*
 * Shows a borderless dialog with a transparent background that lists cycle-type strings and is
 * sized to 80% of the screen width. The constructor inflates the layout, finds the views, sets the
 * width and only then attaches an adapter. A tap on a row passes that row's string to the
 * registered OnCycleSelectListener and closes the dialog.
 */
package com.jalrevel.remotetimer;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

public class CycleListDialog extends Dialog {
	
	private final static String TAG = "CycleListDialog";
	public interface OnCycleSelectListener {
		void onCycleSelectListener(String cycleType);
	}
	private Context mContext = null;
	private RelativeLayout mLayoutDialog = null;
	private ListView mListViewCycleList = null;
	
	private CycleListAdapter mCycleListAdapter = null;
	private OnCycleSelectListener mOnCycleSelectListener = null;
	private ArrayList<String> mCycleTypeList = null;

	/**
	 * The title feature has to be requested before setContentView. The views only exist once the
	 * layout is set, so initViews must run before coordinateDialog and setViewComponents, which
	 * both use what it finds.
	 */
	public CycleListDialog(Context context, ArrayList<String> cycleList) {
		super(context);
		mContext = context;
		mCycleTypeList = cycleList;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cycle_list_dialog);
		getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		initViews();
		coordinateDialog();
		setViewComponents();
	}
	
	/**
	 *	View들을 초기화 한다.
	 */
	private void initViews(){
		mLayoutDialog = (RelativeLayout) findViewById(R.id.cycle_list_dialog);
		mListViewCycleList = (ListView) findViewById(R.id.cycle_list_dialog_layout_contents);
	}

	/**
	 *	Dialog의 크기를 설정해준다.
	 */
	private void coordinateDialog(){
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();

		// Integer arithmetic: a screen 1080 pixels wide gives (1080 * 8) / 10 = 864 pixels.
		int layoutWidth = (dm.widthPixels * 8) / 10;
		
		// The cast holds only if the root of cycle_list_dialog sits inside a RelativeLayout.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLayoutDialog.getLayoutParams();
		layoutParams.width = layoutWidth;
		mLayoutDialog.setLayoutParams(layoutParams);
	}
	
	/**
	 *	View들에 대한 설정을 한다.
	 */
	private void setViewComponents(){

		// A null or empty list leaves the ListView without an adapter or click listener, so
		// nothing in it can be selected.
		if (mCycleTypeList != null && mCycleTypeList.size() != 0) {

			mCycleListAdapter= new CycleListAdapter(mContext, mCycleTypeList);

			mListViewCycleList.setOnItemClickListener(mListViewCycleListOnClickListener);
			mListViewCycleList.setAdapter(mCycleListAdapter);
		}
	}
	
	/**
	 * The listener can be set after construction because the click handler reads the field at tap
	 * time.
	 */
	public void setOnCycleSelectListener(OnCycleSelectListener onCycleSelectListener) {
		mOnCycleSelectListener = onCycleSelectListener;
	}
	
	AdapterView.OnItemClickListener mListViewCycleListOnClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			// Every tap closes the dialog, but only a position inside the list also reports the
			// chosen string.
			if (position >= 0 && position < mCycleTypeList.size()) {
				if (mOnCycleSelectListener != null) {
					mOnCycleSelectListener.onCycleSelectListener(mCycleTypeList.get(position));
				}
				dismiss();
			}
			else {
				dismiss();
			}
		};
	};
}
