/*
 * Click handler for an order row's pay button. It reads the vendor value from shared value 6, then
 * either opens CaptureActivity with the order number for vendor 1, or for vendor 0 or 3 stores the
 * row position in MainFragmentActivity statics, sets RESULT_OK and finishes the current activity;
 * any other vendor value does nothing.
 */
package com.gardavik.livevideo.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.gardavik.livevideo.activity.CaptureActivity;
import com.gardavik.livevideo.activity.MainFragmentActivity;
import com.gardavik.livevideo.config.AppConfig;

final class OrderActionListener implements View.OnClickListener {

final OrderListAdapter adapter;
final long orderNum;
final int position;

OrderActionListener(OrderListAdapter o, long number, int p) {
	adapter = o;
	orderNum = number;
	position = p;
}

@Override
public final void onClick(View v) {
	Intent intent = new Intent();

	SharedPreferences sp = (SharedPreferences) AppConfig.getSharedValue(6);
	int vendor = 0;
	// vendor may be stored as an int or as a boolean; getInt throws ClassCastException on a
	// boolean, and the fallback maps true to 1 and false to 0.
	try{
		vendor = sp.getInt("vendor", 0); 
	}catch(Exception ex){
		ex.printStackTrace();
		boolean isHost = sp.getBoolean("vendor", false);
		vendor = isHost ? 1 : 0;
	}
	
	if(vendor == 1){
		intent.setClass(adapter.activity, CaptureActivity.class);
		intent.putExtra("type", "order");
		intent.putExtra("orderNum", orderNum);
		adapter.activity.startActivity(intent);
	}else if(vendor == 0 || vendor == 3) {
		intent.setClass(adapter.activity, MainFragmentActivity.class);
		// Both static fields are set before finish, so they still hold once this activity is gone.
		MainFragmentActivity.pendingTabIndex = position;
		MainFragmentActivity.autoRefreshEnabled = true;

		adapter.activity.setResult(Activity.RESULT_OK);
		adapter.activity.finish();
	}
}
}
