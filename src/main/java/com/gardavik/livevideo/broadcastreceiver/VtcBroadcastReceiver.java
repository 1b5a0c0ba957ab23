package com.gardavik.livevideo.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.gardavik.livevideo.GlobalConfig;
import com.gardavik.livevideo.utils.XmppManager;

/**
 * ALARM_ACTION comes from XmppManager's heartbeat timer, REAL_NETWORK_CHANGED from
 * GlobalConfig.onNetworkChanged 2 s after the network type changed, and the system's connectivity
 * broadcast feeds GlobalConfig.onNetworkChanged.
 */
public class VtcBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("ALARM_ACTION".equals(action)) {
			XmppManager.heartbeat();
		} else if ("REAL_NETWORK_CHANGED".equals(action)) {
			// The old connection is bound to the previous network, so it is closed and the login
			// runs again on the new one.
			Log.i("network", "reconnect xmpp on the new network");
			XmppManager.disconnect();
			XmppManager.login();
		} else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
			GlobalConfig config = GlobalConfig.getInstance();
			if (config == null) {
				return;
			}
			ConnectivityManager manager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo active = manager == null ? null : manager.getActiveNetworkInfo();
			config.onNetworkChanged(active != null && active.isConnected() ? active.getType() : -1);
		}
	}
}
