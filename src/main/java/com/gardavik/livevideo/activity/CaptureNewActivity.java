/*
 * Shows the dialog_capture_new layout and reads the "rvid" and "from" extras. Clicks on the two
 * buttons and the four option layouts all go to one CaptureNewClickListener. A touch that no view
 * consumes closes the activity.
 */
package com.gardavik.livevideo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardavik.livevideo.R;

public class CaptureNewActivity extends Activity {
	 Button captureButton;
	 Button shareButton;
	 TextView cancelText;
	 LinearLayout firstLayout;
	 LinearLayout secNewLayout;
	 LinearLayout secShareLayout;
	 LinearLayout captureNewModelLayout,captureNewFreeLayout,captureShareMsgLayout,captureShareWxLayout;
	 String rvid = null;
	 /**
	  * The "scan" default is overwritten in onCreate by the "from" extra, which is null when the
	  * extra is absent.
	  */
	 String from = "scan";
	 @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rvid = getIntent().getStringExtra("rvid");
		from = getIntent().getStringExtra("from");
		setContentView(R.layout.dialog_capture_new);
		 captureButton = (Button)findViewById(R.id.capture_button);
		 shareButton = (Button)findViewById(R.id.capture_share);
		 cancelText= (TextView)findViewById(R.id.cancle);
		 firstLayout = (LinearLayout)findViewById(R.id.first);
		 secNewLayout = (LinearLayout)findViewById(R.id.sec_new);
		 secShareLayout = (LinearLayout)findViewById(R.id.sec_share);
		 captureNewModelLayout= (LinearLayout)findViewById(R.id.capture_new_model);
		 captureNewFreeLayout= (LinearLayout)findViewById(R.id.capture_new_free);
		 captureShareMsgLayout= (LinearLayout)findViewById(R.id.capture_share_msg);
		 captureShareWxLayout= (LinearLayout)findViewById(R.id.capture_share_wx);
		 
		 
		 captureButton.setOnClickListener(clickListener);
		 shareButton.setOnClickListener(clickListener);
		 captureNewModelLayout.setOnClickListener(clickListener);
		 captureNewFreeLayout.setOnClickListener(clickListener);
		 captureShareMsgLayout.setOnClickListener(clickListener);
		 captureShareWxLayout.setOnClickListener(clickListener);
	}
	 /**
	  * This field initializer runs when the activity is constructed, before onCreate, so the
	  * listener already exists when the views are wired.
	  */
	 View.OnClickListener clickListener = new CaptureNewClickListener(this);
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Activity.onTouchEvent only receives touches that no view consumed, so a tap outside the
		// clickable views closes the screen.
		finish();
		return true;
	}
}
