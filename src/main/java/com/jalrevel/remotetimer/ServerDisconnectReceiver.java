/*
 * Broadcast receiver whose onReceive checks whether an incoming intent carries the
 * server-disconnected action string.
 */
package com.jalrevel.remotetimer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ServerDisconnectReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent.getAction().equals("com.jalrevel.remotetimer.SERVER_DISCONNECTED")) {
		}
	}
}
