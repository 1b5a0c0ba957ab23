package com.gardavik.livevideo.activity;

/**
 * Resolves the server host once at start through TabMainActivity's ResolveHostRunnable (which
 * reads no activity), keeping its IPv4 address in GlobalConfig.currentCallId.
 */
final class TabDataTask extends Thread {
	final MainFragmentActivity activity;

	TabDataTask(MainFragmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		new ResolveHostRunnable(null).run();
	}
}
