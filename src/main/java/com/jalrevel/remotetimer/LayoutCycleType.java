/*
 * Compound view that inflates layout_cycle_type into itself and shows a cycle label passed in as
 * text. All three constructors store the context and run initViews, so the TextView is found
 * before setCycleType is called. setCycleType stores the text and copies it to the view.
 */
package com.jalrevel.remotetimer;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class LayoutCycleType extends RelativeLayout
{
	private static final String TAG = "LayoutCycleType"; 
	
	private Context mContext = null;
	private String mCycleType = null;
	private TextView mTextCycleType = null;
	
	public LayoutCycleType(Context context)
	{
		super(context);
		mContext = context;
		
		initViews();
	}
	
	public LayoutCycleType(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
		
		initViews();
	}
	
	public LayoutCycleType(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		mContext = context;
		
		initViews();
	}
	
	private void initViews()
	{
		View.inflate(mContext, R.layout.layout_cycle_type, this);

		mTextCycleType = (TextView)findViewById(R.id.layout_cycle_type_text_cycle);
	}
	
	public void setCycleType(String cycleType)
	{
		mCycleType = cycleType;
		setViewComponents();
	}
	
	private void setTextCycleType()
	{
		if(mCycleType != null)
		{
			// A null or empty string leaves the label that was shown before unchanged.
			if(TextUtils.isEmpty(mCycleType))
			{
				return;
			}
			
			mTextCycleType.setText(mCycleType);
		}
	}
	
	private void setViewComponents()
	{
		setTextCycleType();
	}
}
