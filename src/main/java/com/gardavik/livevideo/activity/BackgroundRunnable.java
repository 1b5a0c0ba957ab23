package com.gardavik.livevideo.activity;

/**
 * Run for the home page's startHall call: switches MainFragmentActivity to the hall tab on the
 * main thread.
 */
final class BackgroundRunnable implements Runnable {
	final MainFragmentActivity activity;
	final String mediaId;

	BackgroundRunnable(MainFragmentActivity activity, String mediaId) {
		this.activity = activity;
		this.mediaId = mediaId;
	}

	@Override
	public final void run() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.tabHost.setCurrentTabByTag("hall");
			}
		});
	}
}
