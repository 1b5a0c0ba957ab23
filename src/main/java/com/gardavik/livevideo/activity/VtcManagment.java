/*
 * Runs the account management screen, a single-tab TabActivity whose buttons open search,
 * invitations, profile settings, feedback, an about box and a logout confirmation. The profile
 * button also shows the user's portrait, read from a per-user path and corner-rounded. When no
 * portrait can be decoded, a default image is shown and a PortraitLoader is started, which reports
 * back through the static uiHandler. savePortrait writes a portrait to that path as JPEG, and
 * returning from the profile screen reloads it. The activity registers itself with GlobalConfig's
 * activity stack on create and removes itself on destroy.
 */
package com.gardavik.livevideo.activity;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.gardavik.image.BitmapUtils;
import com.gardavik.livevideo.GlobalConfig;
import com.gardavik.livevideo.R;
import com.gardavik.livevideo.config.AppConfig;
import com.gardavik.livevideo.config.StoragePaths;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class VtcManagment extends TabActivity implements View.OnClickListener {

	private PortraitLoader portraitLoader;
	public static Handler uiHandler = null;
	/* Tab 控件 */
	private TabWidget tabWidget = null;
	private TabHost tabHost = null;
	/**
	 * Static, so the cached drawable outlives any one instance. savePortrait stores it under key
	 * 0.
	 */
	static HashMap bitmapCache = new HashMap();
	Button personSettingsButton;
	GlobalConfig globalConfig;
	String profileUrl;
	String username;
	String imageDir;
	String imagePath;
	String userId;
	/**
	 * The bitmap that savePortrait encodes. No method in this class assigns it.
	 */
	Bitmap portrait = null;

	/* 缓存头像并以 JPEG 写入 imagePath */
	static void savePortrait(VtcManagment managment) {
		BitmapDrawable drawable = new BitmapDrawable(managment.portrait);
		bitmapCache.put(0, drawable);
		Bitmap bitmap = drawable.getBitmap();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// The image is first compressed at JPEG quality 100 into memory. The directory is then
		// created if needed, and the bytes replace any earlier file at imagePath.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		try {
			File dir = new File(managment.imageDir);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			// The stream is closed in finally, so a failed write still releases the file.
			// Exceptions are only printed, and the method returns normally.
			FileOutputStream fos = new FileOutputStream(managment.imagePath);
			try {
				fos.write(baos.toByteArray());
				fos.flush();
			} finally {
				fos.close();
			}
			baos.flush();
			baos.close();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		GlobalConfig.getInstance().pushActivity(VtcManagment.this);

		globalConfig = (GlobalConfig) getApplicationContext();
		// Keeps a prefix, taken from AppConfig key 21, that ends in a user.userId= parameter so an
		// id can be appended.
		profileUrl = (String) AppConfig.getSharedValue(21)
				+ "ajx/showUserInfo.do?user.userId=";
		// Static handler: each new instance replaces the one set by the previous instance. It is
		// set before initViews, which starts the PortraitLoader that posts to it.
		uiHandler = new PortraitHandler(VtcManagment.this);
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		GlobalConfig.getInstance().popActivity(VtcManagment.this);
	}

	private void initViews() {
		setContentView(R.layout.vtcmanage);

		// AppConfig's value for key 6 is cast to SharedPreferences. The stored username chooses
		// both the profile directory and the portrait path.
		SharedPreferences config = (SharedPreferences) AppConfig
				.getSharedValue(6);
		username = config.getString("username_title", null);
		StoragePaths sp = new StoragePaths();
		imageDir = sp.getUserProfileDir(username);
		imagePath = sp.getPortraitPath(username);

		/* TabHost实例化后组装Tab页选项信息 */
		tabHost = getTabHost();
		/* MORE */
		TabHost.TabSpec spec8 = tabHost
				.newTabSpec("tab_more")
				.setIndicator(getResources().getString(R.string.tab_more))
				.setContent(R.id.moreoptionlist);
		tabHost.addTab(spec8);

		/* 自定义Tab页风格 */
		tabWidget = tabHost.getTabWidget();
		// Only one tab is added, but the styling loop covers every child of the widget.
		for (int i = 0; i < tabWidget.getChildCount(); i++) {
			View view = tabWidget.getChildAt(i);
			final TextView tv = (TextView) view
					.findViewById(android.R.id.title);
			tv.setTextSize(19);
			tv.setTextColor(0xffffffff);
			RelativeLayout.LayoutParams lt = (RelativeLayout.LayoutParams) tv
					.getLayoutParams();
			// A rule value of 0 removes bottom alignment and -1 (RelativeLayout.TRUE) turns on
			// centering, so the title sits in the middle of the tab.
			lt.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
			lt.addRule(RelativeLayout.CENTER_IN_PARENT, -1);

			view.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.tab_up_background));// 设置背景图
			// Tab height is one twelfth of the screen height, so 1920 px gives 160 px. The
			// fallback of 70 px applies when the division gives 0, which happens on screens under
			// 12 px tall.
			int tabheight = getResources().getDisplayMetrics().heightPixels / 12;
			if (tabheight <= 0) {
				tabheight = 70;
			}
			final ViewGroup.LayoutParams params = view.getLayoutParams();
			params.height = tabheight;
		}

		Button searchButton = (Button) findViewById(R.id.search_button);
		Button invitationButton = (Button) findViewById(R.id.invitation_button);
		personSettingsButton = (Button) findViewById(R.id.person_settings_button);
		Button aboutButton = (Button) findViewById(R.id.about_button);
		Button feedbackButton = (Button) findViewById(R.id.user_feedback_button);
		Button logoutButton = (Button) findViewById(R.id.logout_button);

		new ArrayList<>();
		searchButton.setOnClickListener(this);
		invitationButton.setOnClickListener(this);
		personSettingsButton.setOnClickListener(this);
		aboutButton.setOnClickListener(this);
		feedbackButton.setOnClickListener(this);
		logoutButton.setOnClickListener(this);

		loadPortrait(personSettingsButton);
	}

	@Override
	public void onClick(View v) {
		SharedPreferences config = (SharedPreferences) AppConfig
				.getSharedValue(6);
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.search_button:
			intent.setClass(VtcManagment.this, SearchPersonActivity.class);
			startActivity(intent);
			break;
		case R.id.logout_button:
			new AlertDialog.Builder(VtcManagment.this)
					.setTitle(getString(R.string.notice_title))
					.setMessage(
							getResources().getString(R.string.logout_notice))
					.setPositiveButton(R.string.confirm,
							new LogoutListener(this, config))
					.setNegativeButton(R.string.cancel, null).create().show();
			break;
		case R.id.person_settings_button:
			// The stored username is sent as the profile's userId. Request code 0 makes
			// onActivityResult reload the portrait when the profile screen returns.
			String user_title = config.getString("username_title", null);

			intent.setClass(VtcManagment.this, VtcProfile.class);
			intent.putExtra("userId", user_title);
			startActivityForResult(intent, 0);
			break;
		case R.id.invitation_button:
			new AlertDialog.Builder(VtcManagment.this)
					.setTitle(R.string.invite_friends)
					.setItems(R.array.invite_friends_items,
							new ManagementMenuListener(this))
					.setNegativeButton(getString(R.string.cancel),
							new NoOpClickListener3(this)).show();
			break;
		case R.id.user_feedback_button:
			intent.setClass(VtcManagment.this, FeedbackActivity.class);
			startActivity(intent);
			break;
			
		case R.id.about_button:
			String aboutMessage = getString(R.string.version)
					+ GlobalConfig.appVersion
					+ "\n"
					+ getString(R.string.vtc_author)
					+ "\n"
					+ getString(R.string.vtc_contact);
			new AlertDialog.Builder(VtcManagment.this).setIcon(0)
					.setTitle(R.string.about).setMessage(aboutMessage)
					.setPositiveButton(R.string.setTitle_OK, null).show();
			break;

		default:
			break;
		}
	}

	/* 读取头像 设置在personSettingsButton的图标上 */
	private void loadPortrait(Button button) {
		if (button == null) {
			Log.e("VtcManagment", "button is null");
			return;
		}
		Bitmap bm = null;
		Bitmap bm1 = null;
		// When decoding gives null, the bundled default portrait is used instead and a
		// PortraitLoader is started, which reports back through uiHandler.
		bm = BitmapUtils.decodeScaledBitmap(imagePath, 352, 288);

		if (bm == null) {
			bm = BitmapUtils.decodeRawResource(this.getResources(), R.drawable.default_portrait);

			portraitLoader = new PortraitLoader(this);
			portraitLoader.start();
		}

		// If both decodes fail, roundBitmap receives null and returns null. That case is logged
		// and leaves the button icon unchanged.
		bm1 = roundBitmap(bm);

		if (bm1 == null) {
			Log.e("VtcManagment", "bm1 is null");
			return;
		}
		Drawable db = new BitmapDrawable(bm1);
		// Bounds are fixed at 100 by 100 px whatever the bitmap size, because setCompoundDrawables
		// draws at the bounds already set.
		db.setBounds(0, 0, 100, 100);
		button.setCompoundDrawables(db, null, null, null);

	}

	/**
	 * Returns a copy whose corners are made transparent with a radius of 9 px. An opaque rounded
	 * rectangle is painted first, then SRC_IN keeps source pixels only where that shape was drawn.
	 * A null input fails inside the try at getWidth and returns null.
	 */
	public static Bitmap roundBitmap(Bitmap bitmap) {
		Bitmap output;
		try {
			output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
					Bitmap.Config.ARGB_8888);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		Canvas canvas = new Canvas(output);

		int color = 0xff424242;
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		RectF rectF = new RectF(rect);
		float roundPx = 9;

		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result code from the profile screen, including a cancel, triggers the reload.
		if (requestCode == 0) {
			loadPortrait(personSettingsButton);
		}
	}
}
