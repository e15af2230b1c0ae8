/*
 * Lets the user keep up to five saved set-top-box logins and connect to one of them. Each login is
 * an R_login_info stored as JSON through LocalDatabase under the key "loginInfo" plus its index,
 * next to a stored count that each add and delete adjusts and that getLoginInfoList uses to know
 * when it has read them all. New and Edit open an EditLoginInfoDialog whose OK touch listener
 * reads the dialog's fields, validates them and calls setLoginInfoList, which saves and then
 * reloads the list. Connect opens a socket on an AsyncTask, then three chained receive listeners
 * run the connect, capacity and password steps, each closing the socket on failure, with the last
 * opening TimerListActivity on success.
 */
package com.jalrevel.remotetimer;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.net.Socket;
import java.util.ArrayList;

public class ConnectInfoActivity extends AppCompatActivity {
    static ConnectInfoActivity connectInfoActivity = null;

    /**
     * Upper bound the New button checks against the stored count; once the count reaches 5, no new
     * login can be added.
     */
    private int LOGIN_MAX_CNT = 5;

    private LoginInfoAdapter mLoginInfoAdapter = null;

    private ListView mListViewLoginInfoList = null;
    private TextView mTextNoLoginInfo = null;

    /**
     * Logins in ascending stored-index order, as getLoginInfoList reads them; null when the stored
     * count is below 1. List positions match ListView positions, which the Delete, Edit and
     * Connect handlers rely on.
     */
    private ArrayList<R_login_info> mLoginInfo = null;

    private RelativeLayout mIvNew = null;
    private RelativeLayout mIvConnect = null;
    private RelativeLayout mIvEdit = null;
    private RelativeLayout mIvDelete = null;

    /**
     * Password of the last selected login, parsed as an int; -1 means none has been set, and then
     * the capacity step sends no password check.
     */
    private int mPassword = -1;

    EditLoginInfoDialog editLoginInfoDialog = null;

    /**
     * Stored index of the login being edited, captured when Edit opens the dialog so its OK
     * listener overwrites that same key instead of allocating a new one.
     */
    String mEditLoginInfoIndex = null;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.out.println("ConnectInfoActivity onDestroy!!!");
        // Dismissing here stops an open dialog from outliving the activity's window.
        if ( editLoginInfoDialog != null ) {
			System.out.println("ConnectInfoActivity> editLoginInfoDialog dismiss !!!");
            editLoginInfoDialog.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect_info);
        System.out.println("ConnectInfoActivity onCreate!!!");
        
        // The splash screen is started on top, while this activity still finishes its own setup
        // below.
        startActivity(new Intent(ConnectInfoActivity.this, SplashActivity.class));
        connectInfoActivity = new ConnectInfoActivity();
        initViews();

        // LocalDatabase must be initialised before the count is read or repaired and before the
        // list is loaded.
        LocalDatabase.init(ConnectInfoActivity.this);
        stbLoginInfoCntInit();

        updateLoginInfoList();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        System.out.println("ConnectInfoActivity onRestart!!!");
    }

    /**
     * Method of initializing views
     */
    private void initViews() {
        mListViewLoginInfoList = (ListView)findViewById(R.id.login_info_list);
        mTextNoLoginInfo = (TextView)findViewById(R.id.activity_login_info_list_text_no_login_info);

        mIvNew = (RelativeLayout)findViewById(R.id.IV_NEW);
        mIvNew.setOnClickListener(mIvNewOnClickListener);

        mIvConnect = (RelativeLayout)findViewById(R.id.IV_CONNECT);
        mIvConnect.setOnClickListener(mIvConnectOnClickListener);

        mIvEdit = (RelativeLayout)findViewById(R.id.IV_EDIT);
        mIvEdit.setOnClickListener(mIvEditOnClickListener);

        mIvDelete = (RelativeLayout)findViewById(R.id.IV_DELETE);
        mIvDelete.setOnClickListener(mIvDeleteOnClickListener);
    }

    private final View.OnClickListener mIvDeleteOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The checked position comes from the ListView's choice state, which
            // mOnItemCheckedListener keeps in step with the adapter.
            int index = mListViewLoginInfoList.getCheckedItemPosition();
            if ( index == ListView.INVALID_POSITION ) {
                Toast.makeText(ConnectInfoActivity.this, R.string.activity_connect_text_select_stb_info_to_delete,
                        Toast.LENGTH_LONG).show();
            } else {
                R_login_info rLoginInfo = mLoginInfo.get(index);
                if (rLoginInfo != null) {
                    // Removal goes by the login's own stored index, not its list position:
                    // deleting list entry 0 whose index is "2" removes key "loginInfo2".
                    String key = "loginInfo" + rLoginInfo.loginInfoIndex;
                    LocalDatabase.removeString(key);
                    int stbLoginInfoCnt = LocalDatabase.getStbLoginInfoCnt();
                    // The count must drop with the entry, because getLoginInfoList keeps probing
                    // keys until it has found that many entries.
                    LocalDatabase.setStbLoginInfoCnt(stbLoginInfoCnt - 1);
                    updateLoginInfoList();
                }
            }
        }
    };

    private final View.OnClickListener mIvNewOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int loginCnt = LocalDatabase.getStbLoginInfoCnt();
            if ( loginCnt >= LOGIN_MAX_CNT ) {
                Toast.makeText(ConnectInfoActivity.this, R.string.activity_connect_text_exceed_save_login_info,
                        Toast.LENGTH_LONG).show();
            } else {
                // Opens with an empty nickname and password and the default IP and port from
                // resources; the OK listener reads whatever the user leaves in the fields.
                editLoginInfoDialog = new EditLoginInfoDialog(ConnectInfoActivity.this,
                        mIvNewOkOnTouchListener, "", getString(R.string.activity_connect_text_default_ip_address),
                        getString(R.string.activity_connect_text_default_port_number), "");
                editLoginInfoDialog.show();
            }
        }
    };

    private final View.OnTouchListener mIvNewOkOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Acting only on ACTION_UP saves once per tap; returning false leaves the event to the
            // view's other handling.
            if(event.getActionMasked() == MotionEvent.ACTION_UP) {
                LocalDatabase.getStbLoginInfoCnt();

                String nickname = EditLoginInfoDialog.EditLoginInfoDialogNickname.getText().toString();
                String ip = EditLoginInfoDialog.EditLoginInfoDialogIp.getText().toString();
                String port = EditLoginInfoDialog.EditLoginInfoDialogPort.getText().toString();
                String password = EditLoginInfoDialog.EditLoginInfoDialogPassword.getText().toString();

                // loginInfoNullCheck returns 1 and shows a toast when any field is empty; the
                // dialog then stays open so the user can correct it.
                int ret = loginInfoNullCheck(nickname, ip, port, password);
                if ( ret != 1 ) {
                    editLoginInfoDialog.dismiss();
                    // A null index makes setLoginInfoList allocate the first free index and raise
                    // the stored count.
                    setLoginInfoList(null, nickname, ip, port, password);
                }
            }
            return false;
        }
    };

    private final View.OnTouchListener mIvConnectOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if(event.getActionMasked() == MotionEvent.ACTION_UP) {
                LocalDatabase.getStbLoginInfoCnt();

                String nickname = EditLoginInfoDialog.EditLoginInfoDialogNickname.getText().toString();
                String ip = EditLoginInfoDialog.EditLoginInfoDialogIp.getText().toString();
                String port = EditLoginInfoDialog.EditLoginInfoDialogPort.getText().toString();
                String password = EditLoginInfoDialog.EditLoginInfoDialogPassword.getText().toString();

                int ret = loginInfoNullCheck(nickname, ip, port, password);
                if ( ret != 1 ) {
                    editLoginInfoDialog.dismiss();
                    setLoginInfoList(null, nickname, ip, port, password);
                }
            }
            return false;
        }
    };

    private final View.OnClickListener mIvEditOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int index = mListViewLoginInfoList.getCheckedItemPosition();
            if ( index == ListView.INVALID_POSITION ) {
                Toast.makeText(ConnectInfoActivity.this, R.string.activity_connect_text_select_stb_info_to_edit,
                        Toast.LENGTH_LONG).show();
            } else {
                R_login_info rLoginInfo = mLoginInfo.get(index);
                if ( rLoginInfo != null ) {
                    mEditLoginInfoIndex = rLoginInfo.loginInfoIndex;
                    System.out.println("rLoginfo != null");
                    // The dialog is prefilled with the selected login's stored values and wired to
                    // the edit OK listener.
                    editLoginInfoDialog = new EditLoginInfoDialog(ConnectInfoActivity.this, mIvEditOkOnTouchListener,
                            rLoginInfo.stbNickname, rLoginInfo.stbIpAddress, rLoginInfo.stbPortNumber, rLoginInfo.stbPassword);
                    editLoginInfoDialog.show();
                } else {
                    System.out.println("rLoginfo == null");
                }
            }
        }
    };

    private final View.OnTouchListener mIvEditOkOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if(event.getActionMasked() == MotionEvent.ACTION_UP) {
                String nickname = EditLoginInfoDialog.EditLoginInfoDialogNickname.getText().toString();
                String ip = EditLoginInfoDialog.EditLoginInfoDialogIp.getText().toString();
                String port = EditLoginInfoDialog.EditLoginInfoDialogPort.getText().toString();
                String password = EditLoginInfoDialog.EditLoginInfoDialogPassword.getText().toString();

                int ret = loginInfoNullCheck(nickname, ip, port, password);
                if ( ret != 1 ) {
                    editLoginInfoDialog.dismiss();
                    // Passing the captured index overwrites the existing key and leaves the stored
                    // count unchanged.
                    setLoginInfoList(mEditLoginInfoIndex, nickname, ip, port, password);
                }
            }
            return false;
        }
    };

    private final View.OnClickListener mIvConnectOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int index = mListViewLoginInfoList.getCheckedItemPosition();
            if ( index == ListView.INVALID_POSITION ) {
                Toast.makeText(ConnectInfoActivity.this, R.string.activity_connect_text_select_stb_info_to_connect,
                        Toast.LENGTH_LONG).show();
            } else {
                R_login_info rLoginInfo = mLoginInfo.get(index);
                // An empty password leaves mPassword as it was; otherwise the text is parsed as a
                // decimal int for the password step.
                if ( !"".equals(rLoginInfo.stbPassword) ) {
                    mPassword = Integer.parseInt(rLoginInfo.stbPassword);
                }
                // Opening the socket runs off the UI thread; the first reply is handled by
                // mDataReceiveCompleteListener.
                ConnectServerTask connectTask = new ConnectServerTask();
                connectTask.execute(rLoginInfo.stbIpAddress, rLoginInfo.stbPortNumber);
            }
        }
    };

    /**
     * Step one of the connect sequence. Only reply type 107 moves on to the capacity check; any
     * other reply, or none, closes the socket.
     */
    DataCommunication.OnReceiveDataCompleteListener mDataReceiveCompleteListener = new DataCommunication.OnReceiveDataCompleteListener() {
        @Override
        public void onReceiveDataCompleteListener(byte[] receivedData) {
            TimerUtil timerUtil = new TimerUtil();
            StbResponse stbResponse = timerUtil.parseStbResponse(receivedData);
            if ( stbResponse != null ) {
                if ( stbResponse.messageType == StbResponse.CONNECT_SUCCESS ) {
                    // Sends the capacity check and routes its reply to
                    // mCheckCapacityCheckListener, the second step.
                    timerUtil.stbCapacityCheck(mCheckCapacityCheckListener, ConnectInfoActivity.this);
                } else {
                    Toast.makeText(ConnectInfoActivity.this, R.string.activity_connect_text_fail_to_connect_server, Toast.LENGTH_LONG).show();
                    closeSocket();
                }
            } else {
                closeSocket();
            }
        }
    };

    /**
     * Second step: an exceeded capacity or unsupported app code shows a toast and closes the
     * socket; an unparseable reply closes it silently; any other reply moves on to the password
     * check.
     */
    DataCommunication.OnReceiveDataCompleteListener mCheckCapacityCheckListener = new DataCommunication.OnReceiveDataCompleteListener() {
        @Override
        public void onReceiveDataCompleteListener(byte[] receivedData) {
            TimerUtil timerUtil = new TimerUtil();
            StbResponse stbResponse = timerUtil.parseStbResponse(receivedData);
            if ( stbResponse == null ) {
                closeSocket();
            } else {
                if ( stbResponse.messageType == StbResponse.EXCEEDING_CAPACITY ) {
                    Toast.makeText(ConnectInfoActivity.this, R.string.activity_connect_text_fail_to_stb_capacity_check, Toast.LENGTH_LONG).show();
                    closeSocket();
                } else if ( stbResponse.messageType == StbResponse.NOT_SUPPORTED_APP_CODE ) {
                    Toast.makeText(ConnectInfoActivity.this, R.string.activity_connect_text_fail_to_stb_not_supported_timer_app, Toast.LENGTH_LONG).show();
                    closeSocket();
                } else {
                    // While mPassword is still -1, nothing is sent and the socket is left open.
                    if ( mPassword != -1 ) {
                        timerUtil.checkPassword(mPassword, mCheckPasswordCompleteListener, ConnectInfoActivity.this);
                    }
                }
            }
        }
    };

    /**
     * Final step: login success opens TimerListActivity and finishes this one without closing the
     * socket; an unsupported version or any other reply shows a toast and closes it. An
     * unparseable reply does nothing.
     */
    DataCommunication.OnReceiveDataCompleteListener mCheckPasswordCompleteListener = new DataCommunication.OnReceiveDataCompleteListener() {
        @Override
        public void onReceiveDataCompleteListener(byte[] receivedData) {
            TimerUtil timerUtil = new TimerUtil();
            StbResponse stbResponse = timerUtil.parseStbResponse(receivedData);
            if (stbResponse != null) {
                if (stbResponse.messageType == StbResponse.LOGIN_SUCCESS) {
                    // then close this activity
                    Intent intent = new Intent(ConnectInfoActivity.this, TimerListActivity.class);
                    ConnectInfoActivity.this.startActivity(intent);
                    // Zero enter and exit animations make the switch immediate.
                    ConnectInfoActivity.this.overridePendingTransition(0, 0);
                    finish();
                } else if ( stbResponse.messageType == StbResponse.NOT_SUPPORTED_APP_VERSION) {
                    Toast.makeText(ConnectInfoActivity.this, R.string.activity_connect_text_fail_to_stb_not_supported_version, Toast.LENGTH_LONG).show();
                    closeSocket();
                } else {
                    Toast.makeText(ConnectInfoActivity.this, R.string.activity_password_text_password_invalid, Toast.LENGTH_SHORT).show();
                    closeSocket();
                }
            }
        }
    };

    LoginInfoAdapter.OnItemCheckedListener mOnItemCheckedListener = new LoginInfoAdapter.OnItemCheckedListener() {
        @Override
        public void onItemCheckedListener(int position, boolean checked) {
            // Mirrors the adapter's check events into the ListView so getCheckedItemPosition
            // reflects the user's choice.
            mListViewLoginInfoList.setItemChecked(position, checked);
        }
    };

    /**
     * Saves a login info; a null index stores it under the first free index.
     */
    void setLoginInfoList(String loginInfoIndex, String nickname, String ip, String port, String password) {
        // The count is read before any change so a new entry can raise it by exactly one.
        int stbLoginInfoCnt = LocalDatabase.getStbLoginInfoCnt();

        R_login_info loginInfo;
        String key;

        if ( loginInfoIndex == null ) {
            String newLoginInfoIndex = findEmptyLoginInfoIndex();
            key = "loginInfo" + newLoginInfoIndex;
            System.out.println("111setLoginInfoList() , key = " + key);
            LocalDatabase.setStbLoginInfoCnt(stbLoginInfoCnt + 1);

            loginInfo = new R_login_info(newLoginInfoIndex, nickname, ip, port, password);
        } else {
            key = "loginInfo" + loginInfoIndex;
            System.out.println("222setLoginInfoList() , key = " + key);
            loginInfo = new R_login_info(loginInfoIndex, nickname, ip, port, password);
        }

        // Gson serialises the object's fields, and getLoginInfoList parses them back with
        // jsonToJava.
        String jsonLoginInfo = javaToJson(loginInfo);
        LocalDatabase.setString(key, jsonLoginInfo);

        System.out.println("<input> loginInfo save key : " + key);
        System.out.println("<input> ip : " + loginInfo.stbIpAddress + ", port : " + loginInfo.stbPortNumber +
                ", nickname : " + loginInfo.stbNickname);

        // Reloading rebuilds mLoginInfo and the adapter so list positions match the stored entries
        // again.
        updateLoginInfoList();
    }

    /**
     * Returns the lowest unused index, relying on mLoginInfo being in ascending order. It walks
     * from 1 while the list's indices run consecutively and stops at the first gap. Indices 1, 2,
     * 4 give "3"; indices 1, 2, 3 give "4"; with count 0 the loop never reads the list and "1" is
     * returned.
     */
    String findEmptyLoginInfoIndex() {
        int emptyLoginInfoIndex = 1;
        int stbLoginInfoCnt = LocalDatabase.getStbLoginInfoCnt();

        for (int i=0; i<stbLoginInfoCnt; i++) {
            R_login_info rLoginInfo = mLoginInfo.get(i);
            int loginInfoIndex = Integer.parseInt(rLoginInfo.loginInfoIndex);
            if ( emptyLoginInfoIndex == loginInfoIndex ) {
                emptyLoginInfoIndex++;
            } else {
                break;
            }
        }

        return Integer.toString(emptyLoginInfoIndex);
    }

    /**
     * Rebuilds mLoginInfo by probing keys loginInfo1, loginInfo2 and so on, stopping once the
     * stored count of entries has been parsed. Count 2 with keys loginInfo1 and loginInfo3 probes
     * 1 (found), 2 (missing), 3 (found) and stops.
     */
    void getLoginInfoList() {
        int i = 0;
        int currentIndexOfLoginInfo = 0;

        int stbLoginInfoCnt = LocalDatabase.getStbLoginInfoCnt();
        // A count of 0 or less leaves mLoginInfo null, which updateLoginInfoList shows as the
        // empty-list text.
        if ( stbLoginInfoCnt < 1 ) {
            mLoginInfo = null;
            return;
        }
        System.out.println("STB_LOGIN_INFO_CNT = " + stbLoginInfoCnt);

        mLoginInfo = new ArrayList<>();
        while ( currentIndexOfLoginInfo != stbLoginInfoCnt ) {
            /* stored keys are "loginInfo" followed by a running index, which may have gaps */
            i++;
            String key = "loginInfo" + String.valueOf(i);

            String jsonLoginInfo = LocalDatabase.getString(key);
            if ( jsonLoginInfo != null ) {
                R_login_info rLoginInfo = jsonToJava(jsonLoginInfo);

                System.out.println("<output> loginInfo save key : " + key);
                // An entry that parses to null is skipped and does not count toward the stored
                // count.
                if (rLoginInfo != null) {
                    System.out.println("<output> ip : " + rLoginInfo.stbIpAddress + ", port : " + rLoginInfo.stbPortNumber +
                            ", nickname : " + rLoginInfo.stbNickname);
                    mLoginInfo.add(rLoginInfo);
                    currentIndexOfLoginInfo++;
                }
            }
        }
    }

    /**
     * A negative stored count is reset to 0 so the add limit and the read loops start from zero; a
     * non-negative count is left unchanged.
     */
    void stbLoginInfoCntInit() {
        int stbLoginInfoCnt = LocalDatabase.getStbLoginInfoCnt();
        System.out.println("1111stbLoginInfoCntInit> stbLoginInfoCnt = " + stbLoginInfoCnt);
        if ( stbLoginInfoCnt < 0 ) {
            LocalDatabase.setStbLoginInfoCnt(0);
            stbLoginInfoCnt = LocalDatabase.getStbLoginInfoCnt();
            System.out.println("2222stbLoginInfoCntInit> stbLoginInfoCnt = " + stbLoginInfoCnt);
        }
    }

    /**
     * Reads one entry by its full key, such as "loginInfo3", and parses it with jsonToJava.
     */
    R_login_info getLoginInfo(String key) {
        String jsonLoginInfo = LocalDatabase.getString(key);
        return jsonToJava(jsonLoginInfo);
    }

    /**
     * Recreates the adapter from the freshly read list each time; with no logins, the adapter is
     * removed and the empty-list text is shown instead.
     */
    void updateLoginInfoList() {
        getLoginInfoList();

        if ( mLoginInfo != null ) {
            System.out.println("mLoginInfo != null!!!");
            mLoginInfoAdapter = new LoginInfoAdapter(this, mLoginInfo, mOnItemCheckedListener);
            mListViewLoginInfoList.setAdapter(mLoginInfoAdapter);
            mTextNoLoginInfo.setVisibility(View.GONE);
        } else {
            mTextNoLoginInfo.setVisibility(View.VISIBLE);
            mListViewLoginInfoList.setAdapter(null);
            System.out.println("mLoginInfo == null!!!");
        }
    }

    /**
     * Checks nickname, IP, port and password in that order and stops at the first empty one with a
     * toast naming it, returning 1; returns 0 when all four have content. Only emptiness is
     * tested, so any non-empty text passes.
     */
    int loginInfoNullCheck(String nickname, String ip, String port, String password) {
        int result = 1;

        if ( nickname.getBytes().length <= 0 ) {
            Toast.makeText(ConnectInfoActivity.this, R.string.dialog_edit_login_info_text_empty_nickname, Toast.LENGTH_LONG).show();
        } else if ( ip.getBytes().length <= 0 ) {
            Toast.makeText(ConnectInfoActivity.this, R.string.dialog_edit_login_info_text_empty_ip_address,Toast.LENGTH_LONG).show();
        } else if ( port.getBytes().length <= 0 ) {
            Toast.makeText(ConnectInfoActivity.this, R.string.dialog_edit_login_info_text_empty_port_number,Toast.LENGTH_LONG).show();
        } else if ( password.getBytes().length <= 0 ) {
            Toast.makeText(ConnectInfoActivity.this, R.string.dialog_edit_login_info_text_empty_password,Toast.LENGTH_LONG).show();
        } else {
            result = 0;
        }
        return result;
    }

    private class ConnectServerTask extends AsyncTask<String, Void, Integer> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
        }

        /**
         * params are the IP and the port as strings. A null socket shows a toast and returns -1;
         * otherwise a DataCommunication wired to the first-step listener starts receiving, and 0
         * is returned.
         */
        @Override
        protected Integer doInBackground(String... params) {
            String stringIpAddress = params[0];
            String stringPortNumber = params[1];

            Socket socket = SocketManager.getInstance().openSocket(stringIpAddress, stringPortNumber);
            if (socket == null) {
                // doInBackground runs on a worker thread, so the toast is posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ConnectInfoActivity.this, R.string.activity_connect_text_fail_to_socket, Toast.LENGTH_LONG).show();
                    }
                });
                return -1;
            } else {
                DataCommunication dataCommunication = new DataCommunication(ConnectInfoActivity.this);
                dataCommunication.setOnReceiveDataCompleteListener(mDataReceiveCompleteListener);
                dataCommunication.receiveData();
            }
            return 0;
        }
    }

    private void closeSocket() {
        // The close is skipped when SocketManager holds no socket.
        if ( SocketManager.getInstance().getSocket() != null ) {
            SocketManager.getInstance().closeSocket();
        }
    }

    public R_login_info jsonToJava(String jsonString) {
        Gson gson = new Gson();
        // Gson returns null for a null string, so a missing key yields null.
        R_login_info loginInfo = gson.fromJson(jsonString, R_login_info.class);
        return loginInfo;
    }

    public String javaToJson(R_login_info loginInfo) {
        Gson gson = new Gson();
        String jsonString = gson.toJson(loginInfo);
        return jsonString;
    }
}
