package com.gardavik.livevideo.activity;

import android.util.Log;

import com.gardavik.livevideo.GlobalConfig;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Resolves the server host once at start, as TabMainActivity's ResolveHostRunnable does, and
 * keeps its IPv4 address in GlobalConfig.currentCallId.
 */
final class TabDataTask extends Thread {
	final MainFragmentActivity activity;

	TabDataTask(MainFragmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		try {
			byte address[] = InetAddress.getByName(GlobalConfig.serverIp).getAddress();
			if (address.length == 4) {
				GlobalConfig.currentCallId = (address[0] & 0xff) + "." + (address[1] & 0xff) + "."
						+ (address[2] & 0xff) + "." + (address[3] & 0xff);
			}
		} catch (UnknownHostException e) {
			Log.e("MainFragmentActivity", "cannot get ip of host:" + GlobalConfig.serverIp + ", " + e.toString());
		}
	}
}
