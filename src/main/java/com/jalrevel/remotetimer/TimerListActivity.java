/*
 * Shows the set-top box's timer list and lets the user add, edit, delete one timer, delete all
 * timers, or open the EPG screen. On create it asks the box for its current time. When that reply
 * arrives, a java.util.Timer fires every 5 seconds; each tick fetches the channel list, and that
 * reply in turn fetches the timer list. The timer-list reply is stored in the TimerListUtil
 * singleton and the adapter is rebuilt from it. Deletes, and child screens that return
 * RESULT_CODE_NEED_TIMER_UPDATE, refetch the list and resync the box time. onDestroy cancels this
 * screen's timer and the static timers of StbTimeUtil and LayoutStbCurrentTime, then closes the
 * socket held by SocketManager.
 */
package com.jalrevel.remotetimer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrevel.remotetimer.DataCommunication.OnReceiveDataCompleteListener;
import com.jalrevel.remotetimer.TimerInfoAdapter.OnItemCheckedListener;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class TimerListActivity extends BaseActivity {

	private static final String TAG = "TimerListActivity";

	/**
	 * Set to the newest instance in onCreate so other code can reach this screen statically, and
	 * cleared in onDestroy.
	 */
	public static Activity timerListActivity = null;

	/**
	 * Result codes a child screen returns. Only RESULT_CODE_NEED_TIMER_UPDATE makes
	 * onActivityResult refresh anything.
	 */
	public static final int RESULT_CODE_NEED_TIMER_UPDATE = 1000;
	public static final int RESULT_CODE_NO_NEED_TIMER_UPDATE = 1001;

	/**
	 * Request codes for the child screens. Add and edit cause a refetch from the box; EPG only
	 * redraws from what TimerListUtil already holds.
	 */
	public static final int REQUEST_CODE_ADD_TIMER = 100;
	public static final int REQUEST_CODE_EDIT_TIMER = 101;
	public static final int REQUEST_CODE_EPG_TIMER = 102;
	
	/**
	 * Polling timer, created in the get-time reply and scheduled every 5000 ms. It is static, so
	 * onDestroy cancels it and sets it to null.
	 */
	public static Timer timer = null;

	private ListView mListViewTimerList = null;

	/**
	 * Last channel list parsed from the box; it is handed to ChannelUtil only when parsing
	 * succeeded.
	 */
	private ArrayList<R_chan_info> mChannelList = null;
	/**
	 * Local copy of the list that TimerListUtil holds; it is reread from there before each use.
	 */
	private ArrayList<R_timer_info> mTimerList = null;

	/**
	 * Rebuilt by every setTimerList call. Edit and delete use it to turn the checked row position
	 * into a timer_index.
	 */
	private TimerInfoAdapter mTimerInfoAdapter = null;

	private Button mButtonAdd = null;
	private Button mButtonEdit = null;
	private Button mButtonDelete = null;
	private Button mButtonDeleteAll = null;

	private RelativeLayout mLayoutEpg = null;

	private TextView mTextNoTimerEvent = null;

	/**
	 * Created on first show and reused afterwards.
	 */
	private ProgressDialog mProgressDialog = null;

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();

		// hideProgressDialog dismisses without a null check, so it runs only after a dialog has
		// been created.
		if (mProgressDialog != null) {
			hideProgressDialog();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Stops the 5-second channel/timer polling so that no ticks run after this screen is gone.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		closeStbTimeUtil();
		closeStbCurrentTime();

		closeSocket();
		timerListActivity = null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Any other result code leaves the list unchanged.
		if (resultCode == RESULT_CODE_NEED_TIMER_UPDATE) {
			switch (requestCode) {
			case REQUEST_CODE_ADD_TIMER:
			case REQUEST_CODE_EDIT_TIMER:
				// After an add or edit, the list is fetched again from the box and the box time is
				// resynced.
				get_timer_list();
				get_stb_current_time_only();

				break;

			case REQUEST_CODE_EPG_TIMER:
				mTimerList = TimerListUtil.getInstance().getTimerList();
				// EPG returns need no network request; the list is redrawn from TimerListUtil.
				setTimerList();

				break;

			}
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_timer_list);

		timerListActivity = this;

		initViews();

		// Starts the chain: time reply, then the polling timer, then channels, then timers.
		get_stb_current_time();
	}

	private void initViews() {
		mListViewTimerList = (ListView) findViewById(R.id.activity_timer_list_list_contents);

		mButtonAdd = (Button) findViewById(R.id.activity_timer_list_layout_bottom_buttons_add);
		mButtonAdd.setOnClickListener(mButtonAddOnClickListener);
		mButtonEdit = (Button) findViewById(R.id.activity_timer_list_layout_bottom_buttons_edit);
		mButtonEdit.setOnClickListener(mButtonEditOnClickListener);
		mButtonDelete = (Button) findViewById(R.id.activity_timer_list_layout_bottom_buttons_delete);
		mButtonDelete.setOnClickListener(mButtonDeleteOnClickListener);
		mButtonDeleteAll = (Button) findViewById(R.id.activity_timer_list_layout_bottom_buttons_delete_all);
		mButtonDeleteAll.setOnClickListener(mButtonDeleteAllOnClickListener);

		mTextNoTimerEvent = (TextView) findViewById(R.id.activity_timer_list_text_no_timer_event);

		mLayoutEpg = (RelativeLayout) findViewById(R.id.activity_main_layout_epg);
		mLayoutEpg.setOnClickListener(mLayoutEpgOnClickListener);
	}

	private void get_stb_current_time() {
		TimerUtil timerUtil = new TimerUtil();
		timerUtil.getTime(mGetTimeCompleteListener, this);
	}

	private void get_stb_current_time_only() {
		TimerUtil timerUtil = new TimerUtil();
		// The time is only resynced while SocketManager holds a socket; without one, no request is
		// sent.
		if (SocketManager.getInstance().getSocket() != null) {
			timerUtil.getTime(mGetTimeOnlyCompleteListener, this);
		}
	}

	private void get_channel_list() {
		TimerUtil timerUtil = new TimerUtil();
		// Each request uses a fresh TimerUtil; the result arrives through the given listener.
		timerUtil.getChannel(mGetChannelListCompleteListener, this);
	}

	private void get_timer_list() {
		TimerUtil timerUtil = new TimerUtil();
		timerUtil.getTimer(mGetTimerListCompleteListener, this);
	}

	/**
	 * Redraws from TimerListUtil. A null list and an empty list both show the "no timer" text and
	 * clear the adapter.
	 */
	private void setTimerList() {
		mTimerList = TimerListUtil.getInstance().getTimerList();
		if (mTimerList == null) {
			mTextNoTimerEvent.setVisibility(View.VISIBLE);
			mListViewTimerList.setAdapter(null);
		} else if (mTimerList.size() == 0) {
			mTextNoTimerEvent.setVisibility(View.VISIBLE);
			mListViewTimerList.setAdapter(null);
		} else {
			mTextNoTimerEvent.setVisibility(View.GONE);
			// The checked timer stays checked when the new list still holds it.
			int checkedPosition = mListViewTimerList.getCheckedItemPosition();
			// The check is tracked by timer_index, not by row. For example, if row 2 held timer 7
			// and the new list has timer 7 at row 0, row 0 is checked. With nothing checked or no
			// adapter yet, -1 is used.
			int checkedTimerIndex = (checkedPosition == ListView.INVALID_POSITION || mTimerInfoAdapter == null) ? -1
					: mTimerInfoAdapter.getItem(checkedPosition).timer_index;
			mTimerInfoAdapter = new TimerInfoAdapter(this, mTimerList, mOnItemCheckedListener);
			mListViewTimerList.setAdapter(mTimerInfoAdapter);
			for (int i = 0; i < mTimerList.size(); i++) {
				if (mTimerList.get(i).timer_index == checkedTimerIndex) {
					mListViewTimerList.setItemChecked(i, true);
				}
			}
		}
	}

	// 소켓을 닫는다.
	private void closeSocket() {
		// Only asks SocketManager to close when it still holds a socket.
		if (SocketManager.getInstance().getSocket() != null) {
			SocketManager.getInstance().closeSocket();
		}
	}

	private void closeStbTimeUtil() {
		// Cancels the static timers owned by other classes, so they stop along with this screen.
		if (StbTimeUtil.timer != null) {
			StbTimeUtil.timer.cancel();
			StbTimeUtil.timer = null;
		}
	}

	private void closeStbCurrentTime() {
		if (LayoutStbCurrentTime.timer != null) {
			LayoutStbCurrentTime.timer.cancel();
			LayoutStbCurrentTime.timer = null;
		}
	}

	// 로딩 프로그레스바를 생성한다.
	private void showProgressDialog() {
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);
		}
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setMessage(getString(R.string.please_wait));
		mProgressDialog.show();
	}

	// 생성된 로딩 프로그레스바를 삭제한다.
	private void hideProgressDialog() {
		// Precondition: mProgressDialog is non-null. Every path reaching here either checks it or
		// runs after showProgressDialog.
		mProgressDialog.dismiss();
	}

	/**
	 * Mirrors the adapter's row checkbox into the ListView's checked state, which edit and delete
	 * read.
	 */
	OnItemCheckedListener mOnItemCheckedListener = new OnItemCheckedListener() {

		@Override
		public void onItemCheckedListener(int position, boolean isChecked) {
			mListViewTimerList.setItemChecked(position, isChecked);
		}
	};

	OnClickListener mLayoutEpgOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			stopTimeout();

			Intent intent = new Intent(TimerListActivity.this, EpgListActivity.class);
			startActivityForResult(intent, REQUEST_CODE_EPG_TIMER);
			// Passing 0 and 0 turns off the enter and exit animations.
			overridePendingTransition(0, 0);
		}
	};

	OnClickListener mButtonDeleteAllOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Rereads the shared list. If it is null or empty, a toast is shown and no delete
			// request is sent.
			mTimerList = TimerListUtil.getInstance().getTimerList();

			if (mTimerList == null) {
				Toast.makeText(TimerListActivity.this, R.string.activity_timer_list_text_none_timer, Toast.LENGTH_SHORT)
						.show();
			} else if (mTimerList.size() <= 0) {
				Toast.makeText(TimerListActivity.this, R.string.activity_timer_list_text_none_timer, Toast.LENGTH_SHORT)
						.show();
			} else {
				showProgressDialog();

				TimerUtil timerUtil = new TimerUtil();
				timerUtil.deleteAllTimer(mTimerDeleteCompleteListener, TimerListActivity.this);
			}
		}
	};

	OnClickListener mButtonDeleteOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// A row must be checked. Its timer_index, not its position, is sent to the box.
			int pos = mListViewTimerList.getCheckedItemPosition();
			if (pos == ListView.INVALID_POSITION) {
				Toast.makeText(TimerListActivity.this, R.string.activity_timer_list_text_choose_to_delete_timer,
						Toast.LENGTH_SHORT).show();
			} else {
				R_timer_info timerInfo = mTimerInfoAdapter.getItem(pos);

				showProgressDialog();

				TimerUtil timerUtil = new TimerUtil();
				timerUtil.deleteTimer(timerInfo.timer_index, mTimerDeleteCompleteListener, TimerListActivity.this);
			}
		}
	};

	/**
	 * Shared by single delete and delete all. It hides the spinner first; if the reply can't be
	 * parsed, nothing else happens.
	 */
	OnReceiveDataCompleteListener mTimerDeleteCompleteListener = new OnReceiveDataCompleteListener() {

		@Override
		public void onReceiveDataCompleteListener(byte[] receivedData) {
			// 프로그레스바를 삭제한다.
			hideProgressDialog();

			TimerUtil timerUtil = new TimerUtil();
			StbResponse stbResponse = timerUtil.parseStbResponse(receivedData);
			if (stbResponse != null) {
				if (stbResponse.messageType == StbResponse.TIMER_DELETE_SUCCESS) {
					// 타이머가 정상적으로 삭제되었을 때
					// *****************************************
					// * 타이머 리스트를 재설정한다.
					// *****************************************
					Toast.makeText(TimerListActivity.this, R.string.activity_timer_list_text_success_to_delete_timer,
							Toast.LENGTH_SHORT).show();

					// On success the list is refetched so that the deleted timers disappear.
					get_timer_list();
				} else {
					Toast.makeText(TimerListActivity.this, R.string.activity_timer_list_text_fail_to_delete_timer,
							Toast.LENGTH_SHORT).show();
				}
				// Runs after both success and failure, whenever a response was parsed.
				get_stb_current_time_only();
			}
		}
	};

	OnClickListener mButtonEditOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			int pos = mListViewTimerList.getCheckedItemPosition();
			if (pos == ListView.INVALID_POSITION) {
				Toast.makeText(TimerListActivity.this, R.string.activity_timer_list_text_choose_to_edit_timer,
						Toast.LENGTH_SHORT).show();
			} else {
				R_timer_info timerInfo = mTimerInfoAdapter.getItem(pos);

				stopTimeout();

				Intent intent = new Intent(TimerListActivity.this, AddTimerActivity.class);
				// The timer to edit is passed by timer_index; add sends no extra.
				intent.putExtra(AddTimerActivity.EXTRA_TIMER_INDEX, timerInfo.timer_index);
				startActivityForResult(intent, REQUEST_CODE_EDIT_TIMER);
				overridePendingTransition(0, 0);
			}
		}
	};

	OnClickListener mButtonAddOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			stopTimeout();

			Intent intent = new Intent(TimerListActivity.this, AddTimerActivity.class);
			startActivityForResult(intent, REQUEST_CODE_ADD_TIMER);
			overridePendingTransition(0, 0);
		}
	};

	/**
	 * Handles the first time reply only. It stores the box time, then starts polling with delay 0,
	 * so the first channel fetch runs at once and then every 5 seconds.
	 */
	OnReceiveDataCompleteListener mGetTimeCompleteListener = new OnReceiveDataCompleteListener() {

		@Override
		public void onReceiveDataCompleteListener(byte[] receivedData) {
			TimerUtil timerUtil = new TimerUtil();
			TIME time = timerUtil.parseTime(receivedData);

			StbTimeUtil.getInstance().setTimeFromStb(time);

			timer = new Timer();
			timer.schedule(mUpdateTask, 0, 5000);
		}
	};

	/**
	 * Updates the stored box time without starting another polling timer.
	 */
	OnReceiveDataCompleteListener mGetTimeOnlyCompleteListener = new OnReceiveDataCompleteListener() {

		@Override
		public void onReceiveDataCompleteListener(byte[] receivedData) {
			TimerUtil timerUtil = new TimerUtil();
			TIME time = timerUtil.parseTime(receivedData);

			StbTimeUtil.getInstance().setTimeFromStb(time);
		}
	};

	/**
	 * Runs on the java.util.Timer thread. Each tick requests the channel list, which then chains
	 * into the timer-list request.
	 */
	TimerTask mUpdateTask = new TimerTask() {

		@Override
		public void run() {
			get_channel_list();
		}
	};

	OnReceiveDataCompleteListener mGetChannelListCompleteListener = new OnReceiveDataCompleteListener() {

		@Override
		public void onReceiveDataCompleteListener(byte[] receivedData) {
			TimerUtil timerUtil = new TimerUtil();
			mChannelList = timerUtil.parseChannelList(receivedData);
			// If parsing fails, ChannelUtil keeps its previous list. The timer list is fetched
			// either way.
			if (mChannelList != null) {
				ChannelUtil.getInstance().setChannelList(mChannelList);
			}

			get_timer_list();
		}
	};

	OnReceiveDataCompleteListener mGetTimerListCompleteListener = new OnReceiveDataCompleteListener() {

		@Override
		public void onReceiveDataCompleteListener(byte[] receivedData) {
			byte[] recv4 = new byte[4];
			int responseType = 0;

			// A null reply means the socket exchange failed. The list and views are left as they
			// were.
			if (receivedData == null) {
				// 소켓 통신 에러를 사용자에게 알린다.
				Toast.makeText(TimerListActivity.this, R.string.activity_timer_list_text_data_receive_error,
						Toast.LENGTH_LONG).show();
				return;
			}

			TimerUtil timerUtil = new TimerUtil();
			// The first 4 bytes carry the response type, so the reply must be at least 4 bytes
			// long.
			System.arraycopy(receivedData, 0, recv4, 0, 4);
			responseType = timerUtil.byte2Int(recv4);
			// 리턴된 데이터가 타이머가 없는것인지 확인해본다.
			if (responseType == StbResponse.TIMER_ASK_FAIL) {
				// 타이머 리스트 정보가 하나도 없는 경우일때
				mTimerList = null;
				TimerListUtil.getInstance().setTimerList(mTimerList);

				mTextNoTimerEvent.setVisibility(View.VISIBLE);
				mListViewTimerList.setAdapter(null);
			} else if (responseType == JalrevelMsgType.TIMER_ASK) {
				mTimerList = timerUtil.parseTimerList(receivedData);
				// The list is stored before setTimerList, because setTimerList reads it back from
				// TimerListUtil.
				TimerListUtil.getInstance().setTimerList(mTimerList);

				setTimerList();
			}
		}
	};
}
