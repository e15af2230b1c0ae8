/*
 * Shows a title-less login-details dialog on a transparent window, fills its four text fields with
 * the values passed in and sizes its root layout to four fifths of the screen width. The
 * constructor runs the steps in a fixed order: set the content view, look up the views, fill the
 * fields, attach the caller's touch listener to the OK image, then resize. Because the text fields
 * are public static, other classes can read what the user typed in the most recently built dialog,
 * and each new dialog replaces them.
 */
package com.jalrevel.remotetimer;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

/*
 * 로그인 정보 편집 Dialog 를 보여주는 클래스
 */

public class EditLoginInfoDialog extends Dialog
{
	/* TAG */
	private static final String TAG = EditLoginInfoDialog.class.getSimpleName();
	
	/* Context */
	private Context mContext = null;
	
	/* Layouts */
	private RelativeLayout mLayoutDialog = null;
	
	/* Channel info  */
	private ArrayList<R_chan_info> mChannelList = null;
	
	/* ImageViews */
	private ImageView mIvOk = null;
	
	/* EditTexts */
	public static EditText EditLoginInfoDialogNickname = null;
	/**
	 * Being static, these are shared by every instance and are reassigned each time a dialog runs
	 * initViews.
	 */
	public static EditText EditLoginInfoDialogIp   = null;
	public static EditText EditLoginInfoDialogPort      = null;
	public static EditText EditLoginInfoDialogPassword   = null;
	
	/**
	 * The four strings become the initial field contents; the listener, when not null, handles
	 * touches on the OK image.
	 */
	public EditLoginInfoDialog(Context context, OnTouchListener listener, String nickname, String ip, String port, String password)
	{
		super(context);
		
		/* 초기화 */
		mContext = context;
		
		// Android requires window features to be requested before setContentView, or it throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.edit_login_info_dialog);
		// A transparent window background lets only the layout's own drawables show around the
		// dialog content.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		// findViewById searches the content view, so this must follow setContentView.
		initViews();

		System.out.println("EditLoginInfoDialog11111> nickname = "+nickname+", ip = "+ip+", port = "+port+", password = ***");
		
		// Relies on initViews having assigned the static fields first.
		initDialogString(nickname, ip, port, password);
		
		if(null != mIvOk)
		{
			System.out.println("mIvOk != null");
	
			if(null != listener)
			{
				System.out.println("mIvOkOnTouchListener != null");
	
				mIvOk.setOnTouchListener(listener);
			}
			else
			{
				System.out.println("mIvOkOnTouchListener == null");
			}
		}
		else
		{
			System.out.println("mIvOk == null");
		}
		
		// Uses mLayoutDialog from initViews, so it runs last.
		coordinateDialog();
	}

	/* Private methods */
	private void initViews()
	{
		mLayoutDialog = (RelativeLayout)findViewById(R.id.edit_login_info_dialog);

		mIvOk  = (ImageView)findViewById(R.id.IV_OK);

		EditLoginInfoDialogNickname  = (EditText)findViewById(R.id.edit_login_info_nickname);
		EditLoginInfoDialogIp    = (EditText)findViewById(R.id.edit_login_info_ip_address);
		EditLoginInfoDialogPort       = (EditText)findViewById(R.id.edit_login_info_port_number);
		EditLoginInfoDialogPassword    = (EditText)findViewById(R.id.edit_login_info_password);
	}

	/* Private methods */
	private void initDialogString(String nickname, String ip, String port, String password)
	{
		System.out.println("EditLoginInfoDialog22222> nickname = "+nickname+", ip = "+ip+", port = "+port+", password = ***");
		if(EditLoginInfoDialogNickname == null)
		{
			System.out.println("EditLoginInfoDialog22222> EditLoginInfoDialogNickname = null   1");
			
		}
		EditLoginInfoDialogNickname.setText(nickname);

		EditLoginInfoDialogIp.setText(ip);

		EditLoginInfoDialogPort.setText(port);

		EditLoginInfoDialogPassword.setText(password);
	}
	
	private void coordinateDialog()
	{
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		
		int screenWidth = dm.widthPixels;
		// Multiplying before dividing keeps precision: a 1079 px screen gives 8632/10 = 863,
		// whereas dividing first would give 107*8 = 856.
		int layoutWidth = (8*screenWidth)/10;

		// The cast requires the dialog layout's parent to be a RelativeLayout.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)mLayoutDialog.getLayoutParams();
	    layoutParams.width = layoutWidth;
	    mLayoutDialog.setLayoutParams(layoutParams);
	}

	/* Public methods */
	public void SetOnOkTouchListener(OnTouchListener listener)
	{
		// Replaces any listener set by the constructor, since a view keeps only one touch
		// listener.
		mIvOk.setOnTouchListener(listener);
	}
	
	/* Interfaces */
	public interface OnOkTouchListener
	{
		//channel selection listener
		public void onChannelSelectListener(R_chan_info selectedChanInfo);
	}
}
