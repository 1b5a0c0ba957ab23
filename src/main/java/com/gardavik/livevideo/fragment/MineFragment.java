/*
 * Hosts a four-page ViewPager (local videos, then the online, follow and directional lists) under
 * a row of tab buttons that all share one RadioTabListener. The pager's TabPageChangeListener
 * restyles the tabs and stores the current page in MainFragmentActivity.selectedPosition, and
 * onStart reads that value back to restore the page. A static switchHandler, a TabSwitchHandler,
 * lets other code jump to page 1. onDestroy clears that handler's queue, puts a plain Handler in
 * its place and resets the saved position to 0.
 */
package com.gardavik.livevideo.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.gardavik.livevideo.R;
import com.gardavik.livevideo.activity.MainFragmentActivity;
import com.gardavik.livevideo.adapter.FragmentTabsAdapter;

import java.util.ArrayList;

public class MineFragment extends Fragment{

	View rootView;

	ViewPager viewPager;
	FragmentTabsAdapter pagerAdapter;
	ArrayList fragments = new ArrayList();
	VideoListFragment onlineFragment;
	LinearLayout tabContainer;

	LinearLayout localLayout;
	Button localBtn;
	LinearLayout publishLayout;
	Button publishBtn;
	LinearLayout followLayout;
	Button followBtn;
	LinearLayout directLayout;
	Button directBtn;

	public static Handler switchHandler;
	private Handler ownSwitchHandler;

	private View.OnClickListener tabClickListener = new RadioTabListener(this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is built once and cached. On later calls it is detached from its old parent,
		// since a view that still has a parent cannot be added to a new container.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.mine_fragment, container, false);
			viewPager = (ViewPager)rootView.findViewById(R.id.mine_viewpager);
			// ViewPager treats limits below 1 as 1, so neighbouring pages are still kept.
			viewPager.setOffscreenPageLimit(0);

			tabContainer = (LinearLayout) rootView.findViewById(R.id.mRadioGroup_content);

			localLayout = (LinearLayout) rootView.findViewById(R.id.radio_local_layout);
			localBtn = (Button) rootView.findViewById(R.id.radio_local_btn);
			// The layout and its button get the same listener, so a tap on either area selects the
			// tab.
			localLayout.setOnClickListener(tabClickListener);
			localBtn.setOnClickListener(tabClickListener);

			publishLayout = (LinearLayout) rootView.findViewById(R.id.radio_publish_layout);
			publishBtn = (Button) rootView.findViewById(R.id.radio_publish_btn);		
			publishLayout.setOnClickListener(tabClickListener);
			publishBtn.setOnClickListener(tabClickListener);

			followLayout = (LinearLayout) rootView.findViewById(R.id.radio_follow_layout);
			followBtn = (Button) rootView.findViewById(R.id.radio_follow_btn);		
			followLayout.setOnClickListener(tabClickListener);
			followBtn.setOnClickListener(tabClickListener);

			directLayout = (LinearLayout) rootView.findViewById(R.id.radio_direct_layout);
			directBtn = (Button) rootView.findViewById(R.id.radio_direct_btn);		
			directLayout.setOnClickListener(tabClickListener);
			directBtn.setOnClickListener(tabClickListener);

			LocalVideoFragment localFrg = new LocalVideoFragment();

			onlineFragment = new VideoListFragment();		
			Bundle bundle2 = new Bundle();
			// The video_type argument is what sets the three VideoListFragment pages apart.
			bundle2.putString("video_type", "onlineVideoList");
			onlineFragment.setArguments(bundle2);

			VideoListFragment followFragment = new VideoListFragment();
			Bundle bundle3 = new Bundle();
			bundle3.putString("video_type", "followVideoList");
			followFragment.setArguments(bundle3);

			VideoListFragment directionFragment = new VideoListFragment();
			Bundle bundle4 = new Bundle();
			bundle4.putString("video_type", "directionalVideoList");
			directionFragment.setArguments(bundle4);

			// This order fixes the page indexes (0 local, 1 online, 2 follow, 3 directional),
			// which TabPageChangeListener and TabSwitchHandler rely on.
			fragments.add(localFrg);
			fragments.add(onlineFragment);
			fragments.add(followFragment);
			fragments.add(directionFragment);

			pagerAdapter = new FragmentTabsAdapter(getChildFragmentManager(), fragments);
			viewPager.setAdapter(pagerAdapter);
			viewPager.setOnPageChangeListener(new TabPageChangeListener(this));
			viewPager.setCurrentItem(0);
			// Made static so other code can post to it. The private copy lets onDestroy tell
			// whether the static field still points at this instance's handler.
			switchHandler = new TabSwitchHandler(this);
			ownSwitchHandler = switchHandler;
		}else {  
			ViewGroup parent = (ViewGroup) rootView.getParent();  
			if(parent != null) {  
				parent.removeView(rootView);  
			}  
		}; 
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public void onStart() {
		super.onStart();
		// Restores the page last recorded by TabPageChangeListener; viewPager was set in
		// onCreateView, which runs before onStart.
		viewPager.setCurrentItem(MainFragmentActivity.selectedPosition);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		MainFragmentActivity.selectedPosition = 0;
		// Pending messages are removed so none reaches a destroyed fragment. The static field is
		// replaced only if no newer instance has installed its own handler.
		if (ownSwitchHandler != null) {
			ownSwitchHandler.removeCallbacksAndMessages(null);
			// A bare handler takes later messages, such as an upload's end, and drops them.
			if (switchHandler == ownSwitchHandler) {
				switchHandler = new Handler();
			}
			ownSwitchHandler = null;
		}
	}
}
