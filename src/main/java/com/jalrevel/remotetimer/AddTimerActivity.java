/*
 * Screen for adding a new timer or editing an existing one, with the mode set by the timer index
 * passed in the launching intent. onCreate reads that index, then initViews gives it to the detail
 * layout and wires up Save and Cancel. Save reads the timer info from the detail layout, sends an
 * add or edit request through TimerUtil with mAddTimerCompleteListener as the callback, and shows
 * a spinner while it waits. The reply listener hides the spinner, parses the response, and then
 * either finishes with a result that asks the timer list to refresh, or shows a toast explaining
 * the failure.
 */
package com.jalrevel.remotetimer;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

public class AddTimerActivity extends BaseActivity {
	private static final String TAG = AddTimerActivity.class.getSimpleName();

	public static final String EXTRA_TIMER_INDEX = "extra_timer_index";

	private LayoutTimerInfoDetail mLayoutTimerInfoDetail = null;

	private TextView mTextTitle = null;
	private Button mButtonSave = null;
	private Button mButtonCancel = null;

	// 255 means a new timer is being added rather than an existing one edited
	private int mTimerIndex = R_timer_info.INVALID_TIMER_INDEX;

	private ProgressDialog mProgressDialog = null;

    @Override
    protected void onPause() {
        super.onPause();
        // Passing 0 for both animations turns off the transition animation when the screen is
        // paused.
        overridePendingTransition(0, 0);
        // The picker dialogs live in static fields of LayoutTimerInfoDetail, so they are closed
        // here rather than left showing over a paused screen.
        dialogDismiss();
    }

    private void dialogDismiss() {
        // Each null check covers a dialog that was never opened; isShowing avoids dismissing one
        // that is already closed.
        if( (LayoutTimerInfoDetail.mChannelListDialog != null) && (LayoutTimerInfoDetail.mChannelListDialog.isShowing()) ) {
            LayoutTimerInfoDetail.mChannelListDialog.dismiss();
        }
        if( (LayoutTimerInfoDetail.mCycleListDialog != null) && (LayoutTimerInfoDetail.mCycleListDialog.isShowing()) ) {
            LayoutTimerInfoDetail.mCycleListDialog.dismiss();
        }
        if( (LayoutTimerInfoDetail.mDatePickerDialog != null) && (LayoutTimerInfoDetail.mDatePickerDialog.isShowing()) ) {
            LayoutTimerInfoDetail.mDatePickerDialog.dismiss();
        }
        if( (LayoutTimerInfoDetail.mTimePickerDialog != null) && (LayoutTimerInfoDetail.mTimePickerDialog.isShowing()) ) {
        	LayoutTimerInfoDetail.mTimePickerDialog.dismiss();
        }
        // mProgressDialog is created only by showProgressDialog, so this check keeps
        // hideProgressDialog from being called before Save has ever been pressed.
        if( mProgressDialog != null ) {
        	hideProgressDialog();
        }
    }

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_timer);

		// If the extra is absent, the default INVALID_TIMER_INDEX puts the screen into add mode.
		mTimerIndex = getIntent().getIntExtra(EXTRA_TIMER_INDEX, R_timer_info.INVALID_TIMER_INDEX);

		initViews();
	}

	private void initViews() {
		mTextTitle = (TextView) findViewById(R.id.activity_add_timer_layout_title_text_timer_list);
		setTitle();

		mLayoutTimerInfoDetail = (LayoutTimerInfoDetail) findViewById(R.id.layout_add_timer_layout_timer_info_detail);
		mLayoutTimerInfoDetail.setTimerIndex(mTimerIndex);

		mButtonSave = (Button) findViewById(R.id.activity_add_timer_layout_bottom_buttons_save);
		mButtonSave.setOnClickListener(mButtonSaveOnClickListener);

		mButtonCancel = (Button) findViewById(R.id.activity_add_timer_layout_bottom_buttons_cancel);
		mButtonCancel.setOnClickListener(mButtonCancelOnClickListener);
	}

	private void setTitle() {
		if( mTimerIndex == R_timer_info.INVALID_TIMER_INDEX ) {
			mTextTitle.setText(getString(R.string.activity_add_timer_text_add_timer));
		} else {
			mTextTitle.setText(getString(R.string.activity_add_timer_text_edit_timer));
		}
	}

	private void showProgressDialog() {
		// The dialog is created once and reused, so pressing Save again shows the same spinner
		// instead of building a new one.
		if( mProgressDialog == null ) {
			mProgressDialog = new ProgressDialog(this);
		}
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setMessage(getString(R.string.please_wait));
		mProgressDialog.show();
	}

	private void hideProgressDialog() {
		// This has no null check: the reply listener relies on Save having already called
		// showProgressDialog.
		mProgressDialog.dismiss();
	}

	View.OnClickListener mButtonSaveOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			R_timer_info timerInfo = mLayoutTimerInfoDetail.getTimerInfo();

			// 채널이 선택되지 않았을 때
			if( timerInfo.chanIdx == -1 ) {
				Toast.makeText(AddTimerActivity.this, R.string.activity_add_timer_text_no_channel_selected, Toast.LENGTH_SHORT).show();
			} else {
				TimerUtil timerUtil = new TimerUtil();
				// Add and edit use the same completion listener, so both modes handle the reply
				// the same way.
				if( mTimerIndex == R_timer_info.INVALID_TIMER_INDEX ) {
					timerUtil.addTimerRecord(timerInfo, mAddTimerCompleteListener, AddTimerActivity.this);
				} else {
					timerUtil.editTimerRecord(timerInfo, mTimerIndex, mAddTimerCompleteListener, AddTimerActivity.this);
				}
				// The spinner is shown after the request is sent, and the reply listener dismisses
				// it.
				showProgressDialog();
			}
		}
	};

	DataCommunication.OnReceiveDataCompleteListener mAddTimerCompleteListener = new DataCommunication.OnReceiveDataCompleteListener() {
		@Override
		public void onReceiveDataCompleteListener(byte[] recvBytes) {
			hideProgressDialog();

			TimerUtil timerUtil = new TimerUtil();
			// If parsing returns null, nothing else happens; the spinner is already hidden and the
			// screen stays open.
			StbResponse stbResponse = timerUtil.parseStbResponse(recvBytes);

			if( stbResponse != null ) {
				if (stbResponse.messageType == StbResponse.TIMER_SUCCESS) {
					Toast.makeText(AddTimerActivity.this, R.string.activity_add_timer_text_success_to_add_timer, Toast.LENGTH_SHORT).show();
					// This result code tells the launching screen to reload its timers before this
					// screen closes.
					setResult(TimerListActivity.RESULT_CODE_NEED_TIMER_UPDATE);
					finish();
				} else if (stbResponse.messageType == StbResponse.TIMER_FAIL) {
		            int stringId;
		            // Each failure code maps to its own message; an unrecognised code falls back
		            // to the same generic message as TIMER_ERROR_HAPPEN.
		            switch(stbResponse.failCode) {
		                case StbResponse.TIMER_ERROR_ALREADY_EXIST:
		                    stringId = R.string.activity_add_timer_text_timer_error_already_exist;
		                    break;
		                case StbResponse.TIMER_ERROR_OVERLAP:
		                    stringId = R.string.activity_add_timer_text_timer_error_overlap;
		                    break;
		                case StbResponse.TIMER_ERROR_BAD_DURATION:
		                    stringId = R.string.activity_add_timer_text_timer_error_bad_duration;
		                    break;
		                case StbResponse.TIMER_ERROR_START_TIME_INVALID:
		                    stringId = R.string.activity_add_timer_text_timer_error_start_time_invalid;
		                    break;
		                case StbResponse.TIMER_ERROR_TIME_INVALID:
		                    stringId = R.string.activity_add_timer_text_timer_error_time_invalid;
		                    break;
		                case StbResponse.TIMER_ERROR_SELECT_WEEK:
		                    stringId = R.string.activity_add_timer_text_timer_error_select_week;
		                    break;
		                case StbResponse.TIMER_ERROR_HAPPEN:
		                    stringId = R.string.activity_add_timer_text_timer_error_error_happen;
		                    break;
		                case StbResponse.TIMER_ERROR_NO_TIMER_SLOT:
		                    stringId = R.string.activity_add_timer_text_timer_error_no_timer_slot;
		                    break;
		                default:
		                    stringId = R.string.activity_add_timer_text_timer_error_error_happen;
		                    break;
		            }

		            // On failure the screen stays open so the user can correct the fields and save
		            // again.
		            Toast.makeText(AddTimerActivity.this, stringId, Toast.LENGTH_LONG).show();
				} else if (stbResponse.messageType == StbResponse.EDIT_NO_CHANGE) {
	                Toast.makeText(AddTimerActivity.this, R.string.activity_add_timer_text_edit_timer_no_change, Toast.LENGTH_LONG).show();
				}
			}
		}
	};

	View.OnClickListener mButtonCancelOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Cancel sets no result, so the launching screen does not get the refresh code.
			finish();
		}
	};
}
