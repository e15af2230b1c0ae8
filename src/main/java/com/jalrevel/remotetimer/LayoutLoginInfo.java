/*
 * Shows one saved login entry as an index, nickname, IP address and port in four text views. On
 * older Android versions it also shows a pressed background when selected. setLoginInfo stores the
 * entry, fills the texts, then applies the selection state.
 */
package com.jalrevel.remotetimer;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class LayoutLoginInfo extends RelativeLayout {
    private final static String TAG = LayoutLoginInfo.class.getSimpleName();

    private Context mContext = null;
    private R_login_info mLoginInfo = null;

    private TextView mTvLoginInfoIndex = null;
    private TextView mTvLoginInfoNickname = null;
    private TextView mTvLoginInfoIp = null;
    private TextView mTvLoginInfoPort = null;

    private boolean mSelected = false;
    private int mPosition;

    public LayoutLoginInfo(Context context) {
        super(context);

        mContext = context;
        initViews();
    }

    public LayoutLoginInfo(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;
        initViews();
    }

    public LayoutLoginInfo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mContext = context;
        initViews();
    }

    private void initViews() {
        inflate(mContext, R.layout.layout_login_info, this);

        mTvLoginInfoIndex = (TextView) findViewById(R.id.login_info_textview_index);
        mTvLoginInfoNickname = (TextView) findViewById(R.id.login_info_textview_nickname);
        mTvLoginInfoIp = (TextView) findViewById(R.id.login_info_textview_ip);
        mTvLoginInfoPort = (TextView) findViewById(R.id.login_info_textview_port);
    }

    @Override
    public void setSelected(boolean select) {
        // Prints to standard output on every call, whatever the Android version.
        System.out.println("LayoutLoginInfo> setSelected");

        // On KitKat and earlier the background follows the flag. Later versions ignore the call
        // entirely, including super.setSelected.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            mSelected = select;
            setBackgroundColor();
        }
    }

    private void setBackgroundColor() {
        // Transparent when unselected, otherwise the pressed list drawable.
        if(mSelected == false)
            setBackgroundColor(Color.TRANSPARENT);
        else
            setBackground(ContextCompat.getDrawable(mContext, R.drawable.login_info_listview_pressed));
    }

    public void setLoginInfo(R_login_info loginInfo, int position, boolean selected) {
        mLoginInfo = loginInfo;
        mPosition = position;

        setTextLoginInfo();
        setSelected(selected);
    }

    private void setTextLoginInfo() {
        // A null entry leaves all four texts as they were.
        if (mLoginInfo == null)
            return;

        // String concatenation turns the index into text, so index 3 is shown as "3. ".
        mTvLoginInfoIndex.setText(mLoginInfo.loginInfoIndex + ". ");
        mTvLoginInfoNickname.setText(mLoginInfo.stbNickname);
        mTvLoginInfoIp.setText(mLoginInfo.stbIpAddress);
        mTvLoginInfoPort.setText(mLoginInfo.stbPortNumber);
    }
}
