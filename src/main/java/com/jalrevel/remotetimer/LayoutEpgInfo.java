/*
 * Renders one programme guide row: a start~end time and a programme name. Both are coloured and
 * bolded when the entry is reserved, and a selection background is added on older Android
 * versions. setEpgInfo stores the entry and position, fills both texts, then applies the
 * selection. The name is looked up through EpgUtil by position rather than read from the entry.
 */
package com.jalrevel.remotetimer;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class LayoutEpgInfo extends RelativeLayout {
    private final static String TAG = LayoutEpgInfo.class.getSimpleName();

    private Context mContext = null;
    private R_epg_info mEpgInfo = null;
    /**
     * Stays -1 until setEpgInfo supplies a row position, which then serves as the lookup key for
     * the programme name.
     */
    private int mPosition = -1;

    private TextView mTextEpgTime = null;
    private TextView mTextEpgName = null;

    private boolean mSelected = false;

    public LayoutEpgInfo(Context context) {
        super(context);

        mContext = context;
        initViews();
    }

    public LayoutEpgInfo(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;
        initViews();
    }

    public LayoutEpgInfo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mContext = context;
        initViews();
    }

    private void initViews() {
        inflate(mContext, R.layout.layout_epg_info, this);

        mTextEpgTime = (TextView) findViewById(R.id.layout_epg_info_layout_bar_epg_time);
        mTextEpgName = (TextView) findViewById(R.id.layout_epg_info_layout_bar_epg_name);
    }

    @Override
    public void setSelected(boolean select) {
        // The background follows the flag only on KitKat and earlier. On later versions the call
        // does nothing and super.setSelected is never called, so the view's own selected state
        // stays unchanged.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            mSelected = select;
            setBackgroundColor();
        }
    }

    private void setBackgroundColor() {
        // Unselected rows are made transparent, and selected rows get the list selection drawable.
        if(mSelected == false)
            setBackgroundColor(Color.TRANSPARENT);
        else
            setBackground(ContextCompat.getDrawable(mContext, R.drawable.background_select_epg_list));
    }

    public void setEpgInfo(R_epg_info epgInfo, int position, boolean selected) {
        mEpgInfo = epgInfo;
        mPosition = position;

        setViewComponents();
        setSelected(selected);
    }

    private void setTextEpgTime() {
        if (mEpgInfo == null)
            return;

        // Status 1 marks a reserved entry. The else branch clears the fake-bold flag with a mask,
        // so a row that was reserved earlier loses its bold when it is given a non-reserved entry.
        if (mEpgInfo.recordStatus == 1 /*RESERVED*/) {
            mTextEpgTime.setTextColor(ContextCompat.getColor(mContext, R.color.activity_epg_list_layout_reserved_item_text_color));
            mTextEpgTime.setPaintFlags(mTextEpgTime.getPaintFlags()| Paint.FAKE_BOLD_TEXT_FLAG);
        } else {
            mTextEpgTime.setTextColor(ContextCompat.getColor(mContext, R.color.activity_epg_list_layout_item_text_color));
            mTextEpgTime.setPaintFlags(mTextEpgTime.getPaintFlags() & (~Paint.FAKE_BOLD_TEXT_FLAG));
        }

        mTextEpgTime.setText(getTimeString(mEpgInfo));
    }

    private void setTextEpgName() {
        if (mEpgInfo == null)
            return;

        String epgName = EpgUtil.getInstance().getEpgName(mContext, mPosition);
        // An empty name leaves the text view, its colour and its bold flag as an earlier call set
        // them.
        if (TextUtils.isEmpty(epgName) == false) {
            if (mEpgInfo.recordStatus == 1 /*RESERVED*/) {
                mTextEpgName.setTextColor(ContextCompat.getColor(mContext, R.color.activity_epg_list_layout_reserved_item_text_color));
                mTextEpgName.setPaintFlags(mTextEpgName.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
            } else {
                mTextEpgName.setTextColor(ContextCompat.getColor(mContext, R.color.activity_epg_list_layout_item_text_color));
                mTextEpgName.setPaintFlags(mTextEpgName.getPaintFlags() & (~Paint.FAKE_BOLD_TEXT_FLAG));
            }

            mTextEpgName.setText(epgName);
        }
    }

    /**
     * Each field is zero-padded to two digits and two trailing spaces are added. For example,
     * start 9:05 and end 10:30 give "09:05~10:30  ".
     */
    private String getTimeString(R_epg_info epgInfo) {
        return String.format("%02d", epgInfo.startHour) + ":" + String.format("%02d", epgInfo.startMin) + "~"
                + String.format("%02d", epgInfo.endHour) + ":" + String.format("%02d", epgInfo.endMin) + "  ";
    }

    private void setViewComponents() {
        // Both setters return early while no entry is set. setEpgInfo applies the selection only
        // after these run.
        setTextEpgTime();
        setTextEpgName();
    }
}
