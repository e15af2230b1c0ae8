/*
 * Base for the app's screens that ties each one to the set-top box connection. onCreate starts a
 * five-minute inactivity timeout, registers a receiver for the server-disconnected broadcast, and
 * starts a heartbeat sent through TimerUtil every ten seconds. A touch or a resume restarts the
 * timeout; a heartbeat reply of the wrong type, or the broadcast, calls serverDisconnected. The
 * timeout and disconnect paths both cancel static timers owned by other screens, close the socket,
 * and show a dialog that cannot be cancelled; its OK sets ACTIVITY_CLOSE_BY_TIMEOUT and finishes,
 * and onActivityResult finishes each parent on that code so the whole screen stack closes.
 */
package com.jalrevel.remotetimer;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

public class BaseActivity extends AppCompatActivity {
    public static final int NO_RESPONSE_TIMEOUT = 300000;// 5 min
    /**
     * This result code is passed up through onActivityResult so that every screen in the stack
     * closes.
     */
    public static final int ACTIVITY_CLOSE_BY_TIMEOUT = 256;

    private Handler mHandlerTimeout = null;
    TimeoutDialog timeoutDialog = null;

    private Timer heartBeatTimer = null;
    /**
     * java.util.Timer runs this task on its own background thread, not the UI thread.
     */
    TimerTask mHeartBeatTask = new TimerTask() {
		@Override
		public void run() {
			send_heart_beat();
		}
    };

    private void send_heart_beat() {
    	TimerUtil timerUtil = new TimerUtil();
    	timerUtil.sendHeartBeat(mRecvHeartBeatCompleteListener, BaseActivity.this);
    }

    DataCommunication.OnReceiveDataCompleteListener mRecvHeartBeatCompleteListener = new DataCommunication.OnReceiveDataCompleteListener() {
		@Override
		public void onReceiveDataCompleteListener(byte[] recvBytes) {
			TimerUtil timerUtil = new TimerUtil();
			int rtn = timerUtil.parseHeartBeatResponse(recvBytes);
			// Anything but the heartbeat reply means the box is gone
			if( rtn != JalrevelMsgType.HEART_BEAT ) {
            	serverDisconnected();
            }
		}
	};

    /**
     * This is posted on mHandlerTimeout and runs after NO_RESPONSE_TIMEOUT milliseconds with no
     * touch, stopping every timer and the socket before showing the timeout dialog.
     */
    Runnable mRunnableTimeout = new Runnable() {
	    @Override
	    public void run() {
	        if( heartBeatTimer != null ) {
	            heartBeatTimer.cancel();
	            heartBeatTimer = null;
	        }
	        if( TimerListActivity.timer != null ) {
	        	TimerListActivity.timer.cancel();
	        	TimerListActivity.timer = null;
	        }
	        if(EpgListActivity.epgUpdateTimer  != null) {
	            EpgListActivity.epgUpdateTimer.cancel();
	            EpgListActivity.epgUpdateTimer = null;
	        }
	        closeStbTimeUtil();
	        closeStbCurrentTime();
	        closeSocket();

            // The dialog cannot be cancelled, so its OK is the only way out, and OK closes the
            // screen with the timeout result.
            timeoutDialog = new TimeoutDialog(BaseActivity.this, mIvOkOnTouchListener, getString(R.string.activity_base_text_timeout_title), getString(R.string.activity_base_text_timeout_message));
            timeoutDialog.setCancelable(false);
            timeoutDialog.show();
	    }
    };

    private final View.OnTouchListener mIvOkOnTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View view, MotionEvent motionEvent) {
			// Only ACTION_UP finishes the screen, so the press completes first; returning false
			// leaves the touch unconsumed.
			switch (motionEvent.getActionMasked()) {
		        case MotionEvent.ACTION_UP: {
					BaseActivity.this.setResult(ACTIVITY_CLOSE_BY_TIMEOUT);
					finish();
		            break;
		        }
			}
			return false;
		}
	};

    private ServerDisconnectReceiver mReceiver = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mHandlerTimeout = new Handler();
        // The timeout is armed when the screen is created, whether or not a socket exists, unlike
        // in onResume.
        mHandlerTimeout.postDelayed(mRunnableTimeout, NO_RESPONSE_TIMEOUT);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.jalrevel.remotetimer.SERVER_DISCONNECTED");
        mReceiver = new ServerDisconnectReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// The timer list screen stays open and only shows the disconnect dialog; any other
				// screen finishes first, then shows the dialog.
				if( context == TimerListActivity.timerListActivity ) {
					serverDisconnected();
				} else {
					finish();
					serverDisconnected();
				}
			}
		};
        registerReceiver(mReceiver, filter);

        heartBeatTimer = new Timer();
        // With an initial delay of 0, the first heartbeat goes out at once and then every 10000
        // ms.
        heartBeatTimer.schedule(mHeartBeatTask, 0, 10000L);
    }

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
	    switch(ev.getAction()){
	        case MotionEvent.ACTION_DOWN:
	            // Only ACTION_DOWN restarts the timeout, so one gesture resets it once instead of
	            // on every move event.
	            updateTimeout();
	            break;
	    }
	    return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onDestroy() {
	    super.onDestroy();
	    // Removing the pending runnable stops the timeout from firing after the screen is
	    // destroyed.
	    mHandlerTimeout.removeCallbacks(mRunnableTimeout);
	    if( timeoutDialog != null ) {
        	timeoutDialog.dismiss();
        }
        if( heartBeatTimer != null ) {
	        heartBeatTimer.cancel();
	        heartBeatTimer = null;
	    }
	    // This matches the registerReceiver call in onCreate.
	    unregisterReceiver(mReceiver);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A child screen closed by the timeout makes this screen close too, continuing up the
		// stack.
		if( resultCode == ACTIVITY_CLOSE_BY_TIMEOUT ) {
			finish();
		}
	}

	@Override
    protected void onResume() {
        super.onResume();
        // The timeout is re-armed only while a socket exists, so after a timeout or disconnect has
        // closed it, resuming does not start it again.
        if (SocketManager.getInstance().getSocket() != null) {
            mHandlerTimeout.removeCallbacks(mRunnableTimeout);
            mHandlerTimeout.postDelayed(mRunnableTimeout, NO_RESPONSE_TIMEOUT);
        }
    }

    /**
     * Lets a subclass cancel the inactivity timeout, but only while a socket is open.
     */
    protected void stopTimeout() {
    	if (SocketManager.getInstance().getSocket() != null) {
    	    mHandlerTimeout.removeCallbacks(mRunnableTimeout);
    	}
    }

    private void closeSocket() {
    	if( SocketManager.getInstance().getSocket() != null ) {
    		SocketManager.getInstance().closeSocket();
    	}
    }

    private void closeStbTimeUtil() {
    	if( StbTimeUtil.timer != null ) {
        	// stb time
        	StbTimeUtil.timer.cancel();
        	StbTimeUtil.timer = null;
        }
    }

    private void closeStbCurrentTime() {
    	if( LayoutStbCurrentTime.timer != null ) {
        	// stb current time
        	LayoutStbCurrentTime.timer.cancel();
        	LayoutStbCurrentTime.timer = null;
        }
    }

    /**
     * The same teardown as mRunnableTimeout, but the dialog shows the disconnect title and message
     * instead of the timeout text.
     */
    private void serverDisconnected() {
    	if( heartBeatTimer != null ) {
	    	heartBeatTimer.cancel();
	        heartBeatTimer = null;
    	}
    	if( TimerListActivity.timer != null ) {
    		TimerListActivity.timer.cancel();
    		TimerListActivity.timer = null;
    	}
        // epg update
        if(EpgListActivity.epgUpdateTimer  != null) {
	        EpgListActivity.epgUpdateTimer.cancel();
	        EpgListActivity.epgUpdateTimer = null;
        }
        closeStbTimeUtil();
        closeStbCurrentTime();
        closeSocket();

        timeoutDialog = new TimeoutDialog(BaseActivity.this, mIvOkOnTouchListener, getString(R.string.activity_base_text_stb_disconnect_title), getString(R.string.activity_base_text_stb_disconnect_message));
        timeoutDialog.setCancelable(false);
        timeoutDialog.show();
    }

    protected void updateTimeout() {
    	// Unlike onResume, this re-arms the timeout without checking the socket.
    	mHandlerTimeout.removeCallbacks(mRunnableTimeout);
        mHandlerTimeout.postDelayed(mRunnableTimeout, NO_RESPONSE_TIMEOUT);
    }
}
