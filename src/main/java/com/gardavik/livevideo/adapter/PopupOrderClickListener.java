/*
 * Handles a popup order click: it sets returnedFromCamera, clicks the camera tab, stores the
 * position and turns off auto refresh in MainFragmentActivity statics, then hides the order list
 * and the view below it.
 */
package com.gardavik.livevideo.adapter;

import android.view.View;

import com.gardavik.livevideo.R;
import com.gardavik.livevideo.activity.MainFragmentActivity;

final class PopupOrderClickListener implements View.OnClickListener {

final PopupOrderAdapter adapter;
final int position;
PopupOrderClickListener(PopupOrderAdapter o, int p) {
	adapter = o;
	position = p;
}

@Override
public final void onClick(View v) {
	MainFragmentActivity.returnedFromCamera = true;

	// performClick runs the tab's handler at once, before pendingTabIndex is set below, so any
	// handler reading it sees the old value.
	adapter.activity.findViewById(R.id.tab_camera).performClick();
	MainFragmentActivity.pendingTabIndex = position;
	MainFragmentActivity.autoRefreshEnabled = false;

	adapter.activity.findViewById(R.id.order_listview).setVisibility(View.GONE);
	adapter.activity.findViewById(R.id.below_order_listview).setVisibility(View.GONE);
}
}
