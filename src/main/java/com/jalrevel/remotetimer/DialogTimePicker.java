/*
 * Shows a borderless time dialog with an hour picker (0 to 23), a minute picker (0 to 59), a title
 * supplied by the caller and an OK image whose touches go to the listener passed in or set later.
 * The pickers are recolored through reflection, and the dialog is sized to 80% of the screen
 * width. The pickers live in static fields, so each new dialog replaces those of the previous one.
 */
package com.jalrevel.remotetimer;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class DialogTimePicker extends Dialog {
	
	private final static String TAG = "DialogTimePicker";
	public interface OnOkTouchListener{
		void onChannelSelectListener(R_chan_info channel);
	}

	private Context mContext = null;
	private RelativeLayout mLayoutDialog = null;
	private ArrayList<R_chan_info> mChannelList = null;
	/**
	 * These are static, so they always point to the pickers of the most recently built dialog.
	 */
	public static NumberPicker hourPicker;
	public static NumberPicker minPicker;
	private ImageView mIvOk = null;
	private TextView mTextviewTitle = null;

	/**
	 * initViews must run before initTitle and initPickerValue, which use the views it looks up.
	 */
	public DialogTimePicker(Context context, View.OnTouchListener mIvOkOnTouchListener, int hour, int min, String title) {
		super(context);
		mContext = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.time_picker_dialog);
		getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		initViews();
		initTitle(title);
		initPickerValue(hour, min);
		if(mIvOk != null && mIvOkOnTouchListener != null){
			mIvOk.setOnTouchListener(mIvOkOnTouchListener);
		}
		coordinateDialog();
	}

	//View領域初期化
	private void initViews(){
		mLayoutDialog = (RelativeLayout) findViewById(R.id.time_picker_dialog);
		mTextviewTitle = (TextView) findViewById(R.id.time_picker_dialog_title_textview);
		mIvOk = (ImageView) findViewById(R.id.IV_OK);

		hourPicker = (NumberPicker) findViewById(R.id.numberPickerHour);
		setNumberPickerDividerColor(hourPicker, ContextCompat.getColor(mContext, R.color.dialog_time_picker_divider_color));
		setNumberPickerTextColor(hourPicker, ContextCompat.getColor(mContext, R.color.dialog_time_picker_contents_text_color));

		minPicker = (NumberPicker) findViewById(R.id.numberPickerMin);
		setNumberPickerDividerColor(minPicker, ContextCompat.getColor(mContext, R.color.dialog_time_picker_divider_color));
		setNumberPickerTextColor(minPicker, ContextCompat.getColor(mContext, R.color.dialog_time_picker_contents_text_color));
	}

	private void initTitle(String title){
		mTextviewTitle.setText(title);
	}

	private void initPickerValue(int hour,int min) {
		
		// The leading zero is just an int literal, so the range is 0 to 23. With wrapping off, 23
		// does not roll over to 0.
		hourPicker.setMinValue(00);			
		hourPicker.setMaxValue(23);
		hourPicker.setWrapSelectorWheel(false);
		hourPicker.setValue(hour);

		minPicker.setMinValue(00);			
		minPicker.setMaxValue(59);
		minPicker.setWrapSelectorWheel(false);
		minPicker.setValue(min);
	}

	//layoutの座標値を再設定する
	private void coordinateDialog(){
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		// Uses the same 80% width rule, so a screen 720 pixels wide gives 576.
		int layoutWidth = (dm.widthPixels * 8) / 10;
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLayoutDialog.getLayoutParams();
		layoutParams.width = layoutWidth;
		mLayoutDialog.setLayoutParams(layoutParams);
	}

	//Pickerの数字色を設定する
	private static boolean setNumberPickerTextColor(NumberPicker numberPicker, int color)
	{
		// Colors the wheel paint through the private mSelectorWheelPaint field and also colors the
		// EditText child. Returns true on the first child colored and false if none is. Reflection
		// errors are swallowed, and the next child is tried.
		final int count = numberPicker.getChildCount();
		for(int i = 0; i < count; i++){
			View child = numberPicker.getChildAt(i);
			if(child instanceof EditText){
				try{
					Field selectorWheelPaintField = numberPicker.getClass().getDeclaredField("mSelectorWheelPaint");
					selectorWheelPaintField.setAccessible(true);
					((Paint)selectorWheelPaintField.get(numberPicker)).setColor(color);

					((EditText)child).setTextColor(color);
					numberPicker.invalidate();
					return true;
				}
				catch(NoSuchFieldException e){
				}
				catch(IllegalAccessException e){
				}
				catch(IllegalArgumentException e){
				}
			}
		}
		return false;
	}

	//Pickerの線色を設定する
	private void setNumberPickerDividerColor(NumberPicker picker, int color) {
		// Replaces the private mSelectionDivider drawable with a ColorDrawable of the given color.
		// Without that field, the picker keeps its default divider.
		Field[] pickerFields = NumberPicker.class.getDeclaredFields();
		for (Field pf : pickerFields) {
			if (pf.getName().equals("mSelectionDivider")) {
				pf.setAccessible(true);
				try {
					ColorDrawable colorDrawable = new ColorDrawable(color);
					pf.set(picker, colorDrawable);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (Resources.NotFoundException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	}

	//Ok button設定
	public void SetOnOkTouchListener(View.OnTouchListener OkOnTouchListener){
		// Overrides the listener given to the constructor.
		mIvOk.setOnTouchListener(OkOnTouchListener);
	}
}
