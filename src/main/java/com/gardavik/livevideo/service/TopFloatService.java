/*
 * Service that shows a draggable floating panel of buttons over other apps. onCreate inflates the
 * layout and adds it as a non-focusable phone-type overlay near the top left. It attaches a touch
 * listener to the main button and click listeners to six of the section buttons.
 * updateViewPosition moves the window to follow a touch, and unbinding removes the overlay from
 * the window manager.
 */
package com.gardavik.livevideo.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;

import com.gardavik.livevideo.GlobalConfig;
import com.gardavik.livevideo.R;

/**
 * 顶部提示浮动窗口
 * 
 *
 */
public class TopFloatService extends Service {

	WindowManager windowManager = null;
	WindowManager.LayoutParams layoutParams = null;

	View floatView;
	private Vibrator vibrator;
	Button mainButton;
	Button planButton;
	Button designButton;
	Button caseButton;
	Button helpButton;
	Button faqButton;
	Button introButton;
	Button recordButton;
	ViewGroup buttonGroup = null;

	/**
	 * Last touch position on screen, read by updateViewPosition.
	 */
	float rawX;
	float rawY;

	boolean isDragging;

	/**
	 * Position of the touch inside the window. It is subtracted so the point that was touched
	 * stays under the finger.
	 */
	float offsetX;
	float offsetY;

	private FloatBinder binder = new FloatBinder(this);

	// 按触摸位置移动浮动窗口
	void updateViewPosition() {
		// With LEFT|TOP gravity, x and y are pixels from the screen's left and top edges. For
		// example, rawX 500 with offsetX 40 puts the window at x 460.
		layoutParams.x = (int) (rawX - offsetX);
		layoutParams.y = (int) (rawY - offsetY);
		windowManager.updateViewLayout(floatView, layoutParams);
	}

	@Override
	public void onCreate() {
		super.onCreate();

		vibrator = (Vibrator) this
				.getSystemService(Context.VIBRATOR_SERVICE);
		LayoutInflater inflater = LayoutInflater.from(this);
		floatView = inflater.inflate(R.layout.floating, null);

		mainButton = (Button) floatView.findViewById(R.id.btn);
		planButton = (Button) floatView.findViewById(R.id.btn_fangan);
		designButton = (Button) floatView.findViewById(R.id.btn_sheji);
		caseButton = (Button) floatView.findViewById(R.id.btn_anli);
		helpButton = (Button) floatView.findViewById(R.id.btn_qiuzhu);
		faqButton = (Button) floatView.findViewById(R.id.btn_changping);
		introButton = (Button) floatView.findViewById(R.id.btn_jieshao);
		recordButton = (Button) floatView.findViewById(R.id.btn_luying);
		buttonGroup = (ViewGroup) floatView.findViewById(R.id.group);

		windowManager = (WindowManager) getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		layoutParams = ((GlobalConfig) getApplication()).getLayoutParams();
		layoutParams.type = LayoutParams.TYPE_PHONE;
		// Using |= keeps any flags the params already carry, unlike NoticeMessageService, which
		// replaces them.
		layoutParams.flags |= LayoutParams.FLAG_NOT_FOCUSABLE;
		layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
		layoutParams.x = 0;
		// The window starts at the left edge, 300 pixels down.
		layoutParams.y = 300;
		layoutParams.width = LayoutParams.WRAP_CONTENT;
		layoutParams.height = LayoutParams.WRAP_CONTENT;
		layoutParams.format = PixelFormat.RGBA_8888;
		windowManager.addView(floatView, layoutParams);

		mainButton.setOnTouchListener(new FloatTouchListener(this));

		planButton.setOnClickListener(new FanganClickListener(this));
		designButton.setOnClickListener(new DesignClickListener(this));
		introButton.setOnClickListener(new IntroClickListener(this));
		caseButton.setOnClickListener(new CaseClickListener(this));
		faqButton.setOnClickListener(new FaqClickListener(this));
		recordButton.setOnClickListener(new RecordClickListener(this));

	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		windowManager.removeView(floatView);
		// Returning true asks the system to call onRebind when clients bind again.
		return true;
	}

}
