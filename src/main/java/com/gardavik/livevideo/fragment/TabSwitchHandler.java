/*
 * Any message, whatever its content, moves the owner's pager to page 1.
 */
package com.gardavik.livevideo.fragment;

import android.os.Handler;
import android.os.Message;

final class TabSwitchHandler extends Handler {
	final MineFragment owner;
	TabSwitchHandler(MineFragment owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		owner.viewPager.setCurrentItem(1);
	}
}
