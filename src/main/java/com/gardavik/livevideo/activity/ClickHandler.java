package com.gardavik.livevideo.activity;

import android.content.Intent;
import android.view.View;

import com.gardavik.livevideo.R;

/**
 * Clicks of the main screen: the bottom tabs, the camera button, the title bar (drawer, scan,
 * search) and the order popup.
 */
final class ClickHandler implements View.OnClickListener {
	final MainFragmentActivity activity;

	ClickHandler(MainFragmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.bottom_bar_homepage_layout:
			activity.tabHost.setCurrentTab(0);
			break;
		case R.id.bottom_bar_comm_layout:
			activity.tabHost.setCurrentTab(1);
			break;
		case R.id.bottom_bar_hall_layout:
			activity.tabHost.setCurrentTab(2);
			break;
		case R.id.bottom_bar_mine_layout:
			activity.tabHost.setCurrentTab(3);
			break;
		case R.id.tab_camera:
			// An order row or the orders page sets returnedFromCamera before this click, so the
			// camera menu then records for that order.
			intent.setClass(activity, CameraActionActivity.class);
			intent.putExtra("rvid", activity.liveVideoId);
			intent.putExtra("camera_from_order", MainFragmentActivity.returnedFromCamera);
			activity.startActivity(intent);
			break;
		case R.id.title_bar_navigation_layout:
			activity.slidingMenu.toggle();
			break;
		case R.id.title_bar_scan_layout:
			intent.setClass(activity, CaptureActivity.class);
			intent.putExtra("type", "scan");
			activity.startActivity(intent);
			break;
		case R.id.title_bar_search_layout:
			// The comm tab shows the invite icon there and invites; the other tabs search.
			if ("comm".equals(activity.tabHost.getCurrentTabTag())) {
				activity.slidingMenu.findViewById(R.id.slidemenu_invite_layout).performClick();
			} else {
				intent.setClass(activity, SearchPersonActivity.class);
				activity.startActivity(intent);
			}
			break;
		case R.id.title:
		case R.id.title_notify:
			activity.orderListView.setVisibility(View.VISIBLE);
			activity.belowOrderHint.setVisibility(View.VISIBLE);
			break;
		case R.id.below_order_listview:
			activity.orderListView.setVisibility(View.GONE);
			activity.belowOrderHint.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
}
