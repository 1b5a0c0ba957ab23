package com.gardavik.livevideo.activity;

import com.gardavik.livevideo.fragment.FriendListFragment;
import com.gardavik.livevideo.fragment.HomepageFragment;
import com.gardavik.livevideo.fragment.MineFragment;
import com.gardavik.livevideo.fragment.VideoListFragment;

/**
 * Tags and fragments of the four tabs of MainFragmentActivity, in tab order. updateTitleBar
 * compares the tags; the hall tab is a VideoListFragment without arguments.
 */
final class TabConfig {
	static String tabNames[] = { "home", "comm", "hall", "mine" };

	static Class tabClasses[] = { HomepageFragment.class, FriendListFragment.class,
			VideoListFragment.class, MineFragment.class };
}
