/*
 * A dialog-style menu with two capture options, both handled by CameraActionClickListener. Any
 * touch that reaches the activity itself closes it. When the "camera_from_order" extra is set, the
 * title changes, and finishing without orderCaptured being set resets
 * MainFragmentActivity.pendingTabIndex to -1.
 */
package com.gardavik.livevideo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardavik.livevideo.R;

/**
 * 拍摄新视频的弹出菜单
 *
 */
public class CameraActionActivity extends Activity {
	TextView cancelButton;
	TextView dialogTitle;
	LinearLayout secNewLayout;
	LinearLayout captureModelLayout;
	LinearLayout captureFreeLayout;
	String rvid = null;
	String from = "scan";
	
	boolean fromOrderCamera = false;
	/**
	 * Starts false and nothing in this class sets it; finish reads it to decide whether to reset
	 * the pending tab.
	 */
	boolean orderCaptured = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		rvid = this.getIntent().getStringExtra("rvid");
		from = this.getIntent().getStringExtra("from");
		fromOrderCamera = this.getIntent().getBooleanExtra("camera_from_order", false);
		
		setContentView(R.layout.dialog_camera_action);
		
		cancelButton = (TextView) this.findViewById(R.id.cancle);
		dialogTitle = (TextView) this.findViewById(R.id.dlg_title);
		secNewLayout = (LinearLayout)this.findViewById(R.id.sec_new);
		captureModelLayout = (LinearLayout)this.findViewById(R.id.capture_new_model);
		captureFreeLayout = (LinearLayout)this.findViewById(R.id.capture_new_free);
		
		captureModelLayout.setOnClickListener(clickListener);
		captureFreeLayout.setOnClickListener(clickListener);
		
		if (fromOrderCamera) {
			dialogTitle.setText(getString(R.string.capture_new_order));
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return true;
	}
	
	@Override
	public void finish() {
		// Applies only to order launches that end without a capture, and it covers every way
		// finish is reached.
		if (fromOrderCamera && !orderCaptured) {
			MainFragmentActivity.pendingTabIndex = -1;
		}
		super.finish();
	}
	
	
	
	
	View.OnClickListener clickListener = new CameraActionClickListener(this);
	  
}
