/*
 * Shows a borderless date dialog with year, month and day NumberPickers, recolored through
 * reflection and sized to 80% of the screen width. The constructor sets the starting values and
 * then keeps the day range matched to the selected year and month through one shared change
 * listener. Touches on the OK image go to the listener passed in or set later. The pickers live in
 * static fields, so each new dialog replaces those of the previous one.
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

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;

public class DialogDatePicker extends Dialog {
	
	private final static String TAG = "DialogDatePicker";
	public interface OnOkTouchListener{
		void onChannelSelectListener(R_chan_info channel);
	}
	private Context mContext = null;
	private RelativeLayout mLayoutDialog = null;
	private ArrayList<R_chan_info> mChannelList = null;
	/**
	 * These are static, so they always point to the pickers of the most recently built dialog.
	 */
	public static NumberPicker YearPicker;
	public static NumberPicker MonthPicker;
	public static NumberPicker DayPicker;
	private ImageView mIvOk = null;

	/**
	 * monthOfYear is 1-based (1 to 12) to match MonthPicker's range, not Calendar's zero-based
	 * months.
	 */
	public DialogDatePicker(Context context, View.OnTouchListener mIvOkOnTouchListener, int year, int monthOfYear, int dayOfMonth) {
		super(context);
		mContext = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.date_picker_dialog);
		getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		initViews();
		initPickerValue(year, monthOfYear, dayOfMonth);
		// A null listener is skipped here; one can still be attached later with
		// SetOnOkTouchListener.
		if(mIvOk != null && mIvOkOnTouchListener != null){
			mIvOk.setOnTouchListener(mIvOkOnTouchListener);
		}
		coordinateDialog();
	}

	//View領域初期化
	private void initViews(){
		mLayoutDialog = (RelativeLayout) findViewById(R.id.date_picker_dialog);
		mIvOk = (ImageView) findViewById(R.id.IV_OK);

		YearPicker = (NumberPicker) findViewById(R.id.numberPickerYear);
		setNumberPickerDividerColor(YearPicker, ContextCompat.getColor(mContext, R.color.dialog_date_picker_divider_color));
		setNumberPickerTextColor(YearPicker, ContextCompat.getColor(mContext, R.color.dialog_date_picker_contents_text_color));

		MonthPicker = (NumberPicker) findViewById(R.id.numberPickerMonth);
		setNumberPickerDividerColor(MonthPicker, ContextCompat.getColor(mContext, R.color.dialog_date_picker_divider_color));
		setNumberPickerTextColor(MonthPicker, ContextCompat.getColor(mContext, R.color.dialog_date_picker_contents_text_color));

		DayPicker = (NumberPicker) findViewById(R.id.numberPickerDay);
		setNumberPickerDividerColor(DayPicker, ContextCompat.getColor(mContext, R.color.dialog_date_picker_divider_color));
		setNumberPickerTextColor(DayPicker, ContextCompat.getColor(mContext, R.color.dialog_date_picker_contents_text_color));
	}

	//初期値を設定する
	private void initPickerValue(int year,int month,int day) {
		
		// Years run from the given year to twenty years later. With wrapping off, scrolling stops
		// at either end.
		YearPicker.setMinValue(year);			
		YearPicker.setMaxValue(year+20);
		YearPicker.setWrapSelectorWheel(false);
		YearPicker.setValue(year);

		MonthPicker.setMinValue(1);			
		MonthPicker.setMaxValue(12);
		MonthPicker.setWrapSelectorWheel(false);
		MonthPicker.setValue(month);

		DayPicker.setMinValue(1);			
		// This must run after the year and month values are set, since it reads them. It must also
		// run before the day is set, so the range already fits that month.
		setDayMaxValue();
		DayPicker.setWrapSelectorWheel(false);
		DayPicker.setValue(day);

		// Only year and month changes are watched, because a change of day never affects the day
		// range.
		YearPicker.setOnValueChangedListener(mDayRangeListener);
		MonthPicker.setOnValueChangedListener(mDayRangeListener);
	}

	//日の範囲を選ばれた年月の日数に合わせる
	private void setDayMaxValue() {
		Calendar calendar = Calendar.getInstance();
		// Calendar months are zero-based, hence the -1. The day is pinned to 1 so the month cannot
		// roll over into the next one. For example, 2024 and 2 give a maximum of 29, and 2023 and
		// 2 give 28.
		calendar.set(YearPicker.getValue(), MonthPicker.getValue() - 1, 1);
		DayPicker.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
	}

	private final NumberPicker.OnValueChangeListener mDayRangeListener = new NumberPicker.OnValueChangeListener() {
		@Override
		public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
			setDayMaxValue();
		}
	};

	//layoutの座標値を再設定する
	private void coordinateDialog(){
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		int layoutWidth = (dm.widthPixels * 8) / 10;
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLayoutDialog.getLayoutParams();
		layoutParams.width = layoutWidth;
		mLayoutDialog.setLayoutParams(layoutParams);
	}

	//Pickerの数字色を設定する
	private static boolean setNumberPickerTextColor(NumberPicker numberPicker, int color)
	{
		// Uses reflection on the private mSelectorWheelPaint field to color the scrolling wheel,
		// and colors the inner EditText that shows the selected value. Returns true as soon as one
		// EditText child is colored. If a reflection step throws, that child is skipped and the
		// search continues; false means no child was colored.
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
		// Replaces the private mSelectionDivider drawable with a plain ColorDrawable. If the field
		// is not found, nothing changes, and errors are only printed.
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
		
		// Replaces any listener given to the constructor.
		mIvOk.setOnTouchListener(OkOnTouchListener);

	}
}
