/*
 * Sets up one pull-to-refresh list whose adapter and listeners depend on the type extra. The video
 * type gets a video adapter with refresh and load-more listeners. Any other type, null included,
 * gets a fans adapter with refresh only. The fields are package-visible so the handler and
 * listeners built with this activity can reach the lists, URL and page state. The activity is
 * pushed on GlobalConfig's stack in onCreate and popped in onDestroy.
 */
package com.gardavik.livevideo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardavik.livevideo.GlobalConfig;
import com.gardavik.livevideo.R;
import com.gardavik.livevideo.adapter.FansAdapter;
import com.gardavik.livevideo.adapter.VideoListAdapter;
import com.gardavik.livevideo.model.PlaybackCard;
import com.gardavik.livevideo.view.PullToRefreshListView;
import com.gardavik.model.ChannelInfo;

import java.util.ArrayList;

/**
 * A user's videos, or a follow or fans list. Extras: "type" ("video", "follow" or "fans") and
 * "httpUrl", the list URL; video pages add pageNumber and pageSize to it.
 */
public class FriendsRelatedActivity extends Activity {
	/**
	 * The static handler is replaced on every onCreate, so it refers to the most recently created
	 * instance.
	 */
	static Handler handler;

	PullToRefreshListView listView;
	ArrayList<PlaybackCard> videoList = new ArrayList<PlaybackCard>();
	ArrayList<ChannelInfo> friendList = new ArrayList<ChannelInfo>();
	String baseUrl;
	String type;
	/**
	 * Pages count from 1, and clearLists puts the count back to 1.
	 */
	int pageNumber = 1;
	boolean loadingMore = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GlobalConfig.getInstance().pushActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.friends_related);
		handler = new FriendsRelatedHandler(this);

		type = getIntent().getStringExtra("type");
		baseUrl = getIntent().getStringExtra("httpUrl");

		RelativeLayout navigationLayout = (RelativeLayout) findViewById(R.id.main_title_bar)
				.findViewById(R.id.title_bar_navigation_layout);
		navigationLayout.setOnClickListener(new FriendsRelatedBackListener(this));
		findViewById(R.id.main_title_bar).findViewById(R.id.title_bar_search_layout)
				.setVisibility(View.INVISIBLE);
		TextView title = (TextView) findViewById(R.id.main_title_bar).findViewById(R.id.title);

		listView = (PullToRefreshListView) findViewById(R.id.friends_related_list);
		// The list carries the type as its tag, so code holding only the list can tell which kind
		// it shows.
		listView.setTag(type);
		if ("video".equals(type)) {
			title.setText(getString(R.string.video));
			listView.setAdapter(new VideoListAdapter(this, videoList, friendList, listView));
			listView.setonRefreshListener(new VideoListRefreshListener(this));
			listView.setOnLoadMoreListener(new VideoListLoadMoreListener(this));
		} else {
			// Only the exact value "follow" gets the follow title; any other non-video type, null
			// included, is titled fans.
			title.setText(getString("follow".equals(type) ? R.string.videofollow : R.string.fans));
			listView.setAdapter(new FansAdapter(this, friendList, listView));
			listView.setonRefreshListener(new FriendsListRefreshListener(this));
		}
		listView.clickToRefresh(false);
	}

	/**
	 * Empties both lists and goes back to the first page, before a refresh.
	 */
	void clearLists() {
		videoList.clear();
		friendList.clear();
		pageNumber = 1;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		GlobalConfig.getInstance().popActivity(this);
	}
}
