/*
 * ServiceConnection that keeps the GlobalConfig creating it; its connected and disconnected
 * callbacks are both empty, so binding events change no state here.
 */
package com.gardavik.livevideo;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class GlobalConfigServiceConnection implements ServiceConnection {
	final GlobalConfig config;
	
	GlobalConfigServiceConnection(GlobalConfig config) {
		this.config = config;
	}
	
	public final void onServiceDisconnected(ComponentName componentName) {
	}

	public final void onServiceConnected(ComponentName componentName, IBinder binder) {
	}
}
