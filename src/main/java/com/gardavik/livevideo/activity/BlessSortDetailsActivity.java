/*
 * Shows a three-page pager. Position 0 is a recommended BlessFragment (MODE_RECOMMEND), position 1
 * is a BlessCategoryFragment, and position 2 is a local BlessFragment (MODE_LOCAL). Each tab has a
 * layout and a button, and all of them share TabSwitchClickListener2; page swipes are passed on
 * through ActivityPageChangeForwarder. Tab styling uses the two static helpers: resetTabButtons
 * clears all three tabs, then selectTabButton marks one. Each onCreate points the static handler
 * at a new BlessSortHandler bound to this instance.
 */
package com.gardavik.livevideo.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardavik.livevideo.GlobalConfig;
import com.gardavik.livevideo.R;
import com.gardavik.livevideo.adapter.FragmentTabsAdapter;
import com.gardavik.livevideo.fragment.BlessCategoryFragment;
import com.gardavik.livevideo.fragment.BlessFragment;

import java.util.ArrayList;

public class BlessSortDetailsActivity extends FragmentActivity {

	LinearLayout mRadioGroupContent;

	ViewPager viewPager;
	FragmentTabsAdapter pagerAdapter;
	/**
	 * Static, so it is replaced by every onCreate and still refers to the latest instance after
	 * that activity is destroyed.
	 */
	public static Handler handler;

	RelativeLayout navigationLayout;
	ImageView navigationButton;
	RelativeLayout searchLayout;
	TextView titleView;

	String rvid = null;

	LinearLayout rcmd_layout;
	Button rcmd_button;
	LinearLayout sort_layout;
	Button sort_button;
	LinearLayout collect_layout;
	Button collect_button;

	/**
	 * Insertion order defines the page index, and it must match the cases in selectTabButton.
	 */
	ArrayList pages = new ArrayList();

	// 所有标签按钮恢复为未选中样式
	static void resetTabButtons(BlessSortDetailsActivity activity) {
		activity.rcmd_button.setTextColor(activity.getResources().getColor(R.color.darkgray));
		activity.rcmd_button.setBackgroundDrawable(null);
		activity.sort_button.setTextColor(activity.getResources().getColor(R.color.darkgray));
		activity.sort_button.setBackgroundDrawable(null);
		activity.collect_button.setTextColor(activity.getResources().getColor(R.color.darkgray));
		activity.collect_button.setBackgroundDrawable(null);
	}

	// 将指定位置的标签按钮设为选中样式
	static void selectTabButton(BlessSortDetailsActivity activity, int index) {
		// Only one button is styled here, so resetTabButtons should run first or the old tab stays
		// highlighted. Indices other than 0, 1 or 2 leave every tab unselected.
		switch (index) {
		case 0:
			activity.rcmd_button.setTextColor(activity.getResources().getColor(R.color.white));
			activity.rcmd_button.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_tab_selected));
			break;
		case 1:
			activity.sort_button.setTextColor(activity.getResources().getColor(R.color.white));
			activity.sort_button.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_tab_selected));
			break;
		case 2:
			activity.collect_button.setTextColor(activity.getResources().getColor(R.color.white));
			activity.collect_button.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_tab_selected));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GlobalConfig.getInstance().pushActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		rvid = getIntent().getStringExtra("rvid");

		setContentView(R.layout.bless_sort_details_layout);

		navigationLayout = (RelativeLayout) findViewById(R.id.main_title_bar)
				.findViewById(R.id.title_bar_navigation_layout);
		navigationButton = (ImageView) findViewById(R.id.main_title_bar)
				.findViewById(R.id.title_bar_navigation_btn);
		navigationButton
				.setImageDrawable(getResources().getDrawable(R.drawable.btn_back));
		navigationLayout.setOnClickListener(navigationClickListener);

		searchLayout = (RelativeLayout) findViewById(R.id.main_title_bar)
				.findViewById(R.id.title_bar_search_layout);
		searchLayout.setVisibility(View.GONE);

		titleView = (TextView) findViewById(R.id.main_title_bar).findViewById(
				R.id.title);
		titleView.setText(getResources().getString(R.string.tab_bless));

		viewPager = (ViewPager) findViewById(R.id.bless_viewpager);
		// With three pages, a limit of 2 keeps every page alive from any position. From page 0,
		// pages 1 and 2 are both kept.
		viewPager.setOffscreenPageLimit(2);

		mRadioGroupContent = (LinearLayout) findViewById(R.id.mRadioGroup_content);

		rcmd_layout = (LinearLayout) findViewById(R.id.radio_recommend_layout);
		rcmd_button = (Button) findViewById(R.id.radio_recommend_btn);
		// Both the layout and its button listen, so a tap anywhere on the tab is handled.
		rcmd_layout.setOnClickListener(tabClickListener);
		rcmd_button.setOnClickListener(tabClickListener);

		sort_layout = (LinearLayout) findViewById(R.id.radio_sort_layout);
		sort_button = (Button) findViewById(R.id.radio_sort_btn);
		sort_layout.setOnClickListener(tabClickListener);
		sort_button.setOnClickListener(tabClickListener);

		collect_layout = (LinearLayout) findViewById(R.id.radio_collect_layout);
		collect_button = (Button) findViewById(R.id.radio_collect_btn);
		collect_layout.setOnClickListener(tabClickListener);
		collect_button.setOnClickListener(tabClickListener);

		BlessFragment bf1 = new BlessFragment();
		Bundle args1 = new Bundle();
		args1.putInt("mode", BlessFragment.MODE_RECOMMEND);
		bf1.setArguments(args1);

		BlessCategoryFragment bf2 = new BlessCategoryFragment();
		// An empty bundle means the fragment's getArguments returns a Bundle rather than null.
		bf2.setArguments(new Bundle());

		BlessFragment bf3 = new BlessFragment();
		Bundle args3 = new Bundle();
		args3.putInt("mode", BlessFragment.MODE_LOCAL);
		bf3.setArguments(args3);

		pages.add(bf1);
		pages.add(bf2);
		pages.add(bf3);

		pagerAdapter = new FragmentTabsAdapter(getSupportFragmentManager(), pages);

		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new ActivityPageChangeForwarder(this));
		// Opens on the recommended page at position 0.
		viewPager.setCurrentItem(0);

		// Assigned last, after every view and the pager exist.
		handler = new BlessSortHandler(this);
	}

	// navigation button
	View.OnClickListener navigationClickListener = new NavigationClickListener(
			this);

	private View.OnClickListener tabClickListener = new TabSwitchClickListener2(this);

	@Override
	protected void onDestroy() {
		super.onDestroy();
		GlobalConfig.getInstance().popActivity(this);

	}
}
