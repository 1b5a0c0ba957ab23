package com.gardavik.livevideo.activity;

import android.widget.TabHost;

/**
 * On a tab switch of MainFragmentActivity, all bottom tabs are reset and then the title bar and
 * the icon of the tab now shown are set.
 */
final class MainTabChangeListener implements TabHost.OnTabChangeListener {
	final MainFragmentActivity activity;

	MainTabChangeListener(MainFragmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onTabChanged(String tabId) {
		activity.resetTabIcons();
		activity.updateTitleBar(tabId);
	}
}
