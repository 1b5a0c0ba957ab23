/*
 * Shows a three-tab friends screen: people followed, fans and circles. Follow and fans are
 * pull-to-refresh lists, each with a FansAdapter over its own item list, and circles sit in an
 * ExpandableListView. Each onCreate builds the endpoint URLs from one base address and installs
 * two static handlers that point at this instance. The "POS" intent extra picks the tab in
 * onCreate, onNewIntent and onResume. A long-press context menu on a circle group either opens a
 * rename dialog or deletes the circle with a blocking HTTP GET and then reloads the list.
 */
package com.gardavik.livevideo.activity;

import com.gardavik.http.AuthHttpClient;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.gardavik.livevideo.GlobalConfig;
import com.gardavik.livevideo.R;
import com.gardavik.livevideo.adapter.FansAdapter;
import com.gardavik.livevideo.config.AppConfig;
import com.gardavik.livevideo.view.PullToRefreshListView;
import com.gardavik.model.ChannelInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

public class VtcFriends extends TabActivity {
	/**
	 * Each onCreate() builds these from the base address AppConfig.getSharedValue(21). They stay null until
	 * the first onCreate().
	 */
	static volatile String followListUrl = null;
	static volatile String fansListUrl = null;
	static volatile String circleListUrl = null;
	private static volatile String deleteCircleUrl = null;
	static volatile String editCircleNameUrl = null;
	static volatile String friendListUrl = null;

	/**
	 * These lists back the adapters; onDestroy clears each one and sets it to null.
	 */
	ArrayList followItems = new ArrayList();
	ArrayList fansItems = new ArrayList();
	List circleItems = new ArrayList();
	List friendItems = new ArrayList();

	/**
	 * Static and indexed by group position in onContextItemSelected; onDestroy clears it and sets
	 * it to null.
	 */
	static List sCircleList = new ArrayList();

	/**
	 * Start true; the static helpers below set them false, and onDestroy sets them true again.
	 */
	boolean followLoaded = true;
	boolean fansLoaded = true;
	boolean circleLoaded = true;
	boolean refreshing;
	TabHost tabHost = null;

	PullToRefreshListView followListView;
	PullToRefreshListView fansListView;
	ExpandableListView circleListView;

	private AdapterView.OnItemClickListener itemClickListener;
	private TabHost.OnTabChangeListener tabChangeListener;
	private PullToRefreshListView.OnRefreshListener followRefreshListener;
	private PullToRefreshListView.OnRefreshListener fansRefreshListener;
	ExpandableListView.OnChildClickListener childClickListener;
	private ImageButton searchButton;
	private View.OnClickListener searchClickListener;

	/**
	 * Both handlers are replaced by each onCreate with ones that point at the new instance.
	 */
	public static Handler sUiHandler = null;
	ProgressDialog progressDialog;
	public static Handler sMessageHandler = null;

	public VtcFriends() {
		itemClickListener = new FriendItemClickListener(this);
		tabChangeListener = new TabChangeListener2(this);
		followRefreshListener = new FollowRefreshListener2(this);
		fansRefreshListener = new FansRefreshListener(this);
		childClickListener = new FriendChildClickListener(this);
		searchClickListener = new SearchPersonClickListener2(this);
	}

	void showToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Any dialog already showing is dismissed first, so at most one progress dialog is open.
	 */
	void showProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle(getString(R.string.wait_title1));
		progressDialog.setMessage(getString(R.string.file_loading));
		progressDialog.show();
	}

	// A started pull-down refresh clears the loaded flag, so a tab change does not refresh again.
	static void clearFollowRefresh(VtcFriends friends) {
		friends.followLoaded = false;
	}

	static void clearFansRefresh(VtcFriends friends) {
		friends.fansLoaded = false;
	}

	/**
	 * Only clears circleLoaded; it loads nothing itself.
	 */
	static void reloadCircles(VtcFriends friends) {
		friends.circleLoaded = false;
	}

	void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GlobalConfig.getInstance();
		GlobalConfig.pushActivity(this);

		Window window = getWindow();
		// Passing the same flag as value and mask turns keep-screen-on on for this window.
		window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.myfriendsview);

		tabHost = getTabHost();
		// Tabs are added in order 0 follow, 1 fans, 2 circle, and these indices are the values
		// "POS" selects.
		tabHost.addTab(tabHost
				.newTabSpec("tab_follow")
				.setIndicator(
						this.getResources().getString(R.string.videofollow))
				.setContent(R.id.myfollow));

		tabHost.addTab(tabHost
				.newTabSpec("tab_fans")
				.setIndicator(this.getResources().getString(R.string.fans))
				.setContent(R.id.myfans));

		tabHost.addTab(tabHost
				.newTabSpec("tab_circle")
				.setIndicator(this.getResources().getString(R.string.circle))
				.setContent(R.id.mycircle));
		tabHost.setOnTabChangedListener(tabChangeListener);
		styleTabs(tabHost);

		followListView = (PullToRefreshListView) findViewById(R.id.myfollow);
		followListView.setTag("followListView");
		followListView.setonRefreshListener(followRefreshListener);
		FansAdapter followAdapter = new FansAdapter(this, followItems,
				followListView);
		followListView.setAdapter(followAdapter);
		followListView.setOnItemClickListener(itemClickListener);
		fansListView = (PullToRefreshListView) findViewById(R.id.myfans);
		fansListView.setTag("fansListView");
		fansListView.setonRefreshListener(fansRefreshListener);
		FansAdapter fansAdapter = new FansAdapter(this, fansItems,
				fansListView);
		fansListView.setAdapter(fansAdapter);
		fansListView.setOnItemClickListener(itemClickListener);

		circleListView = (ExpandableListView) findViewById(R.id.mycircle);
		followListUrl = AppConfig.getSharedValue(21) + "ajx/onefocuslist.do";
		fansListUrl = AppConfig.getSharedValue(21) + "ajx/onefanslist.do";
		circleListUrl = AppConfig.getSharedValue(21) + "ajx/getmycirclelist.do";
		deleteCircleUrl = AppConfig.getSharedValue(21) + "ajx/deleteonecircle.do";
		editCircleNameUrl = AppConfig.getSharedValue(21) + "ajx/editcirclename.do";

		// Ends with the query key; callers append the circle id.
		friendListUrl = AppConfig.getSharedValue(21) + "ajx/getfirendlist.do?circle.circleId=";

		searchButton = (ImageButton) findViewById(R.id.search_button);
		searchButton.setOnClickListener(searchClickListener);
		sUiHandler = new FriendsHandler(this);
		sMessageHandler = new RefreshHandler(this);

		// The default 0 refreshes the follow list directly; any other value switches tab, which
		// notifies tabChangeListener.
		Integer pos = getIntent().getIntExtra("POS", 0);
		if (pos == 0) {
			followListView.clickToRefresh(true);
		} else {
			tabHost.setCurrentTab(pos);
		}

	}

	/**
	 * Each tab is a twelfth of the screen height, for example 1280 / 12 = 106 px, or 70 px when
	 * that works out to 0. The current tab's title is orange and the others are white.
	 */
	final void styleTabs(TabHost host) {
		for (int i = 0; i < host.getTabWidget().getChildCount(); i++) {
			View v = host.getTabWidget().getChildAt(i);
			v.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.tab_up));
			int hieght = getResources().getDisplayMetrics().heightPixels / 12;
			if (hieght <= 0) {
				hieght = 70;
			}
			v.getLayoutParams().height = hieght;

			TextView tv = (TextView) v.findViewById(android.R.id.title);
			RelativeLayout.LayoutParams relParams = (RelativeLayout.LayoutParams) tv
					.getLayoutParams();
			relParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
			relParams.addRule(RelativeLayout.CENTER_IN_PARENT,
					RelativeLayout.TRUE);
			tv.setTextSize(19);
			if (host.getCurrentTab() == i) {
				tv.setTextColor(this.getResources()
						.getColor(R.color.orange_custom));
			} else {
				tv.setTextColor(this.getResources().getColorStateList(
						android.R.color.white));
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// -1 means the new intent carries no tab choice, and the current tab is kept.
		Integer pos = intent.getIntExtra("POS", -1);
		if (pos != -1) {
			tabHost.setCurrentTab(pos);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		Integer pos = getIntent().getIntExtra("POS", -1);
		// Removing the extra keeps later resumes from switching back to the same tab.
		getIntent().removeExtra("POS");
		if (pos != -1) {
			tabHost.setCurrentTab(pos);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		GlobalConfig.getInstance();
		GlobalConfig.popActivity(this);

		followLoaded = true;
		fansLoaded = true;
		circleLoaded = true;

		if (followItems != null) {
			followItems.clear();
			followItems = null;
		}
		if (fansItems != null) {
			fansItems.clear();
			fansItems = null;
		}
		if (friendItems != null) {
			friendItems.clear();
			friendItems = null;
		}
		if (circleItems != null) {
			circleItems.clear();
			circleItems = null;
		}
		if (sCircleList != null) {
			sCircleList.clear();
			sCircleList = null;
		}

	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean result = false;
		ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) item
				.getMenuInfo();
		int groupPos = 0;
		// Child positions are consumed with no action; group positions act on the menu item order,
		// 0 renaming and 1 deleting.
		int type = ExpandableListView.getPackedPositionType(info.packedPosition);
		if (type == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
			result = true;
		} else if (type == ExpandableListView.PACKED_POSITION_TYPE_GROUP) {
			groupPos = ExpandableListView.getPackedPositionGroup(info.packedPosition);
			if (item.getOrder() == 0) {
				String titleName = ((ChannelInfo) sCircleList.get(groupPos)).getTitle();
				LayoutInflater factory = LayoutInflater.from(this);
				View textEntryView = factory.inflate(R.layout.titledialog,
						null);
				// DeleteCircleListener receives the dialog view and the group's current title.
				AlertDialog dBox = new AlertDialog.Builder(this)
						.setTitle(R.string.title)
						.setView(textEntryView)
						.setPositiveButton(R.string.setTitle_OK,
								new DeleteCircleListener(this, textEntryView,
										titleName))
						.setNegativeButton(R.string.setTitle_Cancel,
								null).create();
				dBox.show();
			} else if (item.getOrder() == 1) {
				// The group's ChannelInfo title is appended as the circle.circleId value.
				String deleteUrl = deleteCircleUrl + "?circle.circleId="
						+ ((ChannelInfo) sCircleList.get(groupPos)).getTitle();
				HttpGet httpRequest = new HttpGet(deleteUrl);
				HttpResponse httpResponse = null;
				String body = null;
				try {
					// Blocks until the request completes; an exception is printed and leaves
					// httpResponse or body null.
					httpResponse = AuthHttpClient.getInstance().execute(httpRequest);
					if (httpResponse != null && httpResponse.getEntity() != null) {
						body = EntityUtils.toString(httpResponse.getEntity());
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// No response at all shows the login-error dialog and consumes the item.
				if (httpResponse == null) {
					new AlertDialog.Builder(this)
							.setTitle(getString(R.string.notice_title))
							.setMessage(getString(R.string.login_error))
							.create().show();
					return true;
				}
				// Only a non-200 status whose body is exactly "fail" shows the error; every other
				// case goes on to the success dialog.
				if (httpResponse != null
						&& httpResponse.getStatusLine().getStatusCode() != 200) {
					if ("fail".equals(body)) {
						AlertDialog dBox = new AlertDialog.Builder(this)
								.setTitle(getString(R.string.notice_title))
								.setMessage(getString(R.string.login_error))
								.create();
						dBox.show();
						return true;
					}
				}
				AlertDialog dBox = new AlertDialog.Builder(this)
						.setTitle(getString(R.string.success_title))
						.setMessage(getString(R.string.delete_success))
						.setPositiveButton(R.string.confirm,
								new CancelDialogListener(this)).create();
				dBox.show();
				// The list is hidden, FriendListLoader is started with an empty argument, and the
				// list is shown again straight away.
				circleListView.setVisibility(View.GONE);
				new FriendListLoader(this, (byte) 0).execute("");
				circleListView.setVisibility(View.VISIBLE);

			}
			// Any group-position item is reported as handled.
			result = true;
		}
		return result;
	}

}
