/*
 * A dialog-styled activity that offers share actions for one video. It reads the video id, preview
 * path, live flag, title, author and burn-after-reading flag from the launching intent and builds
 * shareUrl from a shared config value plus the preview path. All button clicks go to one of two
 * listener objects. onCreate also decides whether the dialog opens on the first page or directly
 * on the share page. showProgressDialog and dismissProgressDialog keep at most one progress
 * dialog.
 */
package com.gardavik.livevideo.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardavik.livevideo.GlobalConfig;
import com.gardavik.livevideo.R;
import com.gardavik.livevideo.config.AppConfig;
import com.gardavik.livevideo.utils.image.BitmapLoader;

/**
 * Dialog of share and capture qr-code, extends Activity
 */
public class VideoListShareActivity extends Activity {
	int vid;
	int liveFlag;
	String previewPath = "";
	String videoTitle = "";
	String videoAuthor = "";
	String shareUrl = "";
	ProgressDialog progressDialog;
	BitmapLoader shareManager;
	
	boolean burnAfterReading = false;
	
	Button shareButton;
	Button boundButton;
	Button cancelPage1Button;
	Button cancelNewButton;
	Button cancelShareButton;
	TextView cancelTextView;
	Button countAddButton;
	Button countSubButton;
	
	LinearLayout page1Layout;
	LinearLayout newLayout;
	LinearLayout shareLayout;
	
	LinearLayout valicodeLayout;
	LinearLayout captureQrLayout;
	LinearLayout shareMsgLayout;
	LinearLayout shareWxLayout;
	LinearLayout shareWxsLayout;
	LinearLayout titleLineLayout; // for share dialog

	EditText limitEdit;

	/**
	 * Dismisses any dialog still showing before creating the new one, so the old one is never left
	 * on screen without a reference.
	 */
	void showProgressDialog(String message) {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle(getString(R.string.notice_title));
		progressDialog.setMessage(message);
		progressDialog.show();
	}

	void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * Extras missing from the intent fall back to -1 for the ints, false for burnAfterReading and
	 * null for the strings, replacing the empty-string field defaults.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		vid = getIntent().getIntExtra("vid", -1); 
		previewPath = getIntent().getStringExtra("previewPath");
		liveFlag = getIntent().getIntExtra("liveFlag", -1);
		videoTitle = getIntent().getStringExtra("videoTitle");
		videoAuthor = getIntent().getStringExtra("videoAuthor");
		
		burnAfterReading = getIntent().getBooleanExtra("burnAfterReading", false);
		
		setContentView(R.layout.dialog_video_list);
		
		shareButton = (Button)findViewById(R.id.video_share);
		boundButton = (Button)findViewById(R.id.video_bound);
		cancelTextView = (TextView)findViewById(R.id.cancle);
		page1Layout = (LinearLayout)findViewById(R.id.first);
		newLayout = (LinearLayout)findViewById(R.id.sec_new);
		shareLayout = (LinearLayout)findViewById(R.id.sec_share);
		
		valicodeLayout = (LinearLayout)findViewById(R.id.video_valicode);
		captureQrLayout = (LinearLayout)findViewById(R.id.capture_qr);
		shareMsgLayout = (LinearLayout)findViewById(R.id.video_share_msg);
		shareWxLayout = (LinearLayout)findViewById(R.id.video_share_wx);
		shareWxsLayout = (LinearLayout)findViewById(R.id.video_share_wxs);
		titleLineLayout = (LinearLayout)findViewById(R.id.sec_title_line);
		
		limitEdit = (EditText)findViewById(R.id.share_limit_times);
		
		shareButton.setOnClickListener(page1ClickListener);
		boundButton.setOnClickListener(page1ClickListener);
		valicodeLayout.setOnClickListener(page1ClickListener);
		captureQrLayout.setOnClickListener(page1ClickListener);
		shareMsgLayout.setOnClickListener(page1ClickListener);
		shareWxLayout.setOnClickListener(page1ClickListener);
		shareWxsLayout.setOnClickListener(page1ClickListener);
		
		cancelPage1Button = (Button)findViewById(R.id.cancel_page1);
		cancelNewButton = (Button)findViewById(R.id.cancel_sec_new);
		cancelShareButton = (Button)findViewById(R.id.cancel_sec_share);
		cancelPage1Button.setOnClickListener(page1ClickListener);
		cancelNewButton.setOnClickListener(page1ClickListener);
		cancelShareButton.setOnClickListener(page1ClickListener);
		
		countAddButton = (Button)findViewById(R.id.count_add);
		countSubButton = (Button)findViewById(R.id.count_sub);
		countAddButton.setOnClickListener(countClickListener);
		countSubButton.setOnClickListener(countClickListener);
		
		shareManager = BitmapLoader.getInstance(this);
		// Removes every "/LiveVideoServer/" from previewPath and appends the rest to shared value
		// 21, so "/LiveVideoServer/a/b.jpg" contributes "a/b.jpg".
		shareUrl = (String)AppConfig.getSharedValue(21) + previewPath.replace("/LiveVideoServer/","");
		
		// Opens straight on the share page when the current activity is SearchPersonActivity or
		// MainFragmentActivity on tab index 2; the instanceof test short-circuits before the cast.
		if(GlobalConfig.currentActivity instanceof SearchPersonActivity || ((MainFragmentActivity)GlobalConfig.currentActivity).tabHost.getCurrentTab() == 2 ) {
			page1Layout.setVisibility(View.GONE);
			shareLayout.setVisibility(View.VISIBLE);
		}
		
		//阅后即焚时只显示分享页
		if(burnAfterReading) {
			page1Layout.setVisibility(View.GONE);
			// Unlike the check above, this branch also shows the title line, and it applies
			// whatever the launching activity was.
			titleLineLayout.setVisibility(View.VISIBLE);
			shareLayout.setVisibility(View.VISIBLE);
		}
			
	}
	
	/**
	 * Field initializers run at construction, before onCreate, so these listeners already exist
	 * when onCreate assigns them even though they are declared below it.
	 */
	View.OnClickListener page1ClickListener = new Page1ClickListener(this);
	View.OnClickListener countClickListener = new	CountClickListener(this);
}
