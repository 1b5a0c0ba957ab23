package com.gardavik.livevideo.view.slidingmenu;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A menu that slides in from the left over the activity's content, built on the support
 * library's DrawerLayout. attachToActivity moves the content into it; setMenu adds the menu,
 * as wide as the screen less the behind offset. Only the left menu exists.
 */
public class SlidingMenu extends DrawerLayout {

	public static final int LEFT = 0;
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int SLIDING_CONTENT = 1;

	public interface OnClosedListener {
		void onClosed();
	}

	private int mode = LEFT;
	private int touchModeAbove = TOUCHMODE_MARGIN;
	private int shadowWidth;
	private int behindOffset;
	private View menu;

	public SlidingMenu(Activity activity) {
		super(activity);
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	/** Margin mode: the menu opens by a swipe from the left edge, as DrawerLayout does. */
	public void setTouchModeAbove(int mode) {
		touchModeAbove = mode;
	}

	public void setShadowWidthRes(int resId) {
		shadowWidth = getResources().getDimensionPixelSize(resId);
	}

	public void setShadowDrawable(int resId) {
		setDrawerShadow(resId, Gravity.START);
	}

	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
	}

	/** The content darkens by this fraction while the menu is open. */
	public void setFadeDegree(float degree) {
		setScrimColor(Color.argb((int) (degree * 255), 0, 0, 0));
	}

	/** Moves the activity's content view into this layout, which takes its place. */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
		View content = contentParent.getChildAt(0);
		if (content != null) {
			contentParent.removeView(content);
			addView(content, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		contentParent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setMenu(int layoutResId) {
		if (menu != null) {
			removeView(menu);
		}
		menu = LayoutInflater.from(getContext()).inflate(layoutResId, this, false);
		int width = getResources().getDisplayMetrics().widthPixels - behindOffset;
		LayoutParams params = new LayoutParams(width, LayoutParams.MATCH_PARENT, Gravity.START);
		addView(menu, params);
	}

	public void setOnClosedListener(final OnClosedListener listener) {
		addDrawerListener(new SimpleDrawerListener() {
			@Override
			public void onDrawerClosed(View drawerView) {
				listener.onClosed();
			}
		});
	}

	public boolean isMenuShowing() {
		return menu != null && isDrawerOpen(menu);
	}

	/** Only the left menu exists, so no secondary menu is ever showing. */
	public boolean isSecondaryMenuShowing() {
		return false;
	}

	public void showMenu() {
		openDrawer(menu);
	}

	public void showContent() {
		closeDrawer(menu);
	}

	public void toggle() {
		if (isMenuShowing()) {
			showContent();
		} else {
			showMenu();
		}
	}
}
