/*
 * Runs the app's main screen: a four-tab FragmentTabHost with a bottom bar, a shared title bar, a
 * sliding side menu and a popup list of paid gift orders. onCreate wires every clickable view to
 * one shared listener, builds the tabs from TabConfig, copies launch extras into static fields
 * other classes can read, and starts background work. onNewIntent and onActivityResult route
 * returning flows to the camera tab, to LocalVideoFragment's handler, or into resultCode and
 * resultBundle, which are read back through the VideoDetailCallback methods. onResumeFragments
 * acts on GlobalConfig.retryCount to open a follow-up screen, and parseGiftOrders turns a
 * gift-order JSON reply, fresh or cached, into an OrderResult with a status code.
 */
package com.gardavik.livevideo.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.gardavik.image.BitmapUtils;
import com.gardavik.livevideo.GlobalConfig;
import com.gardavik.livevideo.R;
import com.gardavik.livevideo.adapter.PopupOrderAdapter;
import com.gardavik.livevideo.config.AppConfig;
import com.gardavik.livevideo.config.StoragePaths;
import com.gardavik.livevideo.fragment.LocalVideoFragment;
import com.gardavik.livevideo.fragment.OrderResult;
import com.gardavik.livevideo.fragment.VideoDetailCallback;
import com.gardavik.livevideo.fragment.VideoListFragment;
import com.gardavik.livevideo.model.PlaybackCard;
import com.gardavik.livevideo.model.VideoInfo;
import com.gardavik.livevideo.service.XmppService;
import com.gardavik.livevideo.upload.VersionCheckThread;
import com.gardavik.livevideo.utils.cache.CacheExpiry;
import com.gardavik.livevideo.utils.cache.CacheUtils;
import de.hdodenhof.circleimageview.CircleImageView;
import com.gardavik.livevideo.view.DrawerView;
import com.gardavik.livevideo.view.slidingmenu.SlidingMenu;
import com.gardavik.model.ChannelInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainFragmentActivity extends FragmentActivity implements VideoDetailCallback {
	FragmentTabHost tabHost;

	private LinearLayout homepageTab;
	private LinearLayout commTab;
	LinearLayout hallTab;
	LinearLayout mineTab;
	
	/**
	 * One Intent per TabConfig tab name, index-matched to TabConfig.tabClasses and handed to each
	 * tab spec's setContent.
	 */
	private Intent[] tabIntents;
	
	private ImageView titleSearchButton;
	TextView titleText;
	private RelativeLayout titleBarNavLayout;
	private RelativeLayout titleBarScanLayout;
	private RelativeLayout titleBarSearchLayout;
	
	ListView orderListView;
	TextView belowOrderHint;
	
	Handler uiHandler;
	
	protected SlidingMenu slidingMenu;
	/**
	 * Static fields outlive any one instance of this activity, so a new instance sees values left
	 * by an earlier one.
	 */
	public static PlaybackCard currentUserInfo = null;
	
	public static ChannelInfo sharedDataLoader = null;
	
	/**
	 * Only written when the intent opens tab 3 (POS == 3); it then takes POS_POS, defaulting to 0.
	 */
	public static int selectedPosition = 0;
	public static boolean shareMediaFlag = false;
	public static boolean updateLocalVideoFlag = false;
	public static int launchPosition = 0;
	
	/**
	 * Static lists shared by all instances: giftOrders is handed to GiftOrderTask and counted for
	 * the title badge, and orderItems backs the popup list's adapter.
	 */
	public static ArrayList giftOrders = new ArrayList();
	public static ArrayList orderItems = new ArrayList();
	
	Dialog loadingDialog;
	public ProgressDialog progressDialog;
	
	private ImageView cameraTab;

	public static int pendingTabIndex = -1;

	public static boolean autoRefreshEnabled = true;

	/**
	 * Holds the last request code 4 to 7 that returned RESULT_OK; it is 0 (RESULT_CANCELED)
	 * initially and after clearResult.
	 */
	int resultCode = 0;
	/**
	 * Extras of the last non-cancelled result, or null when that result carried no Intent.
	 */
	private Bundle resultBundle = null;
	
	int openTabCode;
	int openTabSubCode;
	
	/**
	 * Set by onNewIntent from an rvid extra, then consumed and cleared by onResumeFragments when
	 * retryCount is 1 or 2.
	 */
	String liveVideoId = null;
	private String fromSource = null;
	
	/**
	 * True right after a camera-return flow; every onResumeFragments sets it back to false.
	 */
	public static boolean returnedFromCamera = false;
	
	TextView notifyBadge = null;
	
	/**
	 * Window for the double-back exit in dispatchKeyEvent: a second back press within 2000 ms
	 * closes the activity.
	 */
	private final long backPressIntervalMs = 2000;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this activity with GlobalConfig; onDestroy removes it again, so the two calls
		// stay paired.
		GlobalConfig.getInstance().pushActivity(this);
		// Must come before setContentView, because Android refuses window features once content
		// has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		
		titleBarNavLayout = (RelativeLayout) (findViewById(R.id.main_title_bar).findViewById(R.id.title_bar_navigation_layout));
		// As the other screens set their own art on the shared title bar: here it opens the side menu.
		((ImageView) titleBarNavLayout.findViewById(R.id.title_bar_navigation_btn)).setImageResource(R.drawable.btn_menu);
		
		orderListView = (ListView) findViewById(R.id.order_listview);
		belowOrderHint = (TextView) findViewById(R.id.below_order_listview);
		belowOrderHint.setOnClickListener(clickListener);
		
		// The adapter wraps the static orderItems list, so items loaded by an earlier instance
		// show up here too.
		PopupOrderAdapter adapter = new PopupOrderAdapter(this, orderItems);
		orderListView.setAdapter(adapter);
		
		titleBarScanLayout = (RelativeLayout) (findViewById(R.id.main_title_bar).findViewById(R.id.title_bar_scan_layout));
		titleBarScanLayout.setVisibility(android.view.View.VISIBLE);
		titleBarScanLayout.setOnClickListener(clickListener);
		
		titleSearchButton = (ImageView) (findViewById(R.id.main_title_bar).findViewById(R.id.title_bar_search_btn));
		
		titleBarNavLayout.setOnClickListener(clickListener);
		
		titleBarSearchLayout = (RelativeLayout) (findViewById(R.id.main_title_bar).findViewById(R.id.title_bar_search_layout));
		titleBarSearchLayout.setOnClickListener(clickListener);
		
		titleText = (TextView) (findViewById(R.id.main_title_bar).findViewById(R.id.title));
		
		homepageTab = (LinearLayout) (findViewById(R.id.main_bottom).findViewById(R.id.bottom_bar_homepage_layout));
		commTab = (LinearLayout) (findViewById(R.id.main_bottom).findViewById(R.id.bottom_bar_comm_layout));
		hallTab = (LinearLayout) (findViewById(R.id.main_bottom).findViewById(R.id.bottom_bar_hall_layout));
		mineTab = (LinearLayout) (findViewById(R.id.main_bottom).findViewById(R.id.bottom_bar_mine_layout));
		
		cameraTab = (ImageView) findViewById(R.id.tab_camera);
		cameraTab.setOnClickListener(clickListener);
		homepageTab.setOnClickListener(clickListener);
		commTab.setOnClickListener(clickListener);
		hallTab.setOnClickListener(clickListener);
		mineTab.setOnClickListener(clickListener);
		
		((ImageButton) homepageTab.findViewById(R.id.bottom_bar_homepage_btn)).setImageResource(R.drawable.tab_homepage_selected);
		((TextView) homepageTab.findViewById(R.id.bottom_bar_homepage_text)).setTextColor(getResources().getColor(R.color.title_bar_bg_color));
		
		notifyBadge = (TextView) (findViewById(R.id.main_title_bar).findViewById(R.id.title_notify));
		
		// Sized from tabNames; the loop indexes tabClasses by the same index, so that array must
		// be at least as long.
		tabIntents = new Intent[TabConfig.tabNames.length];
		for(int ii=0; ii<tabIntents.length; ii++) {
			tabIntents[ii] = new Intent(MainFragmentActivity.this, TabConfig.tabClasses[ii]);
		}
		
		// Launch extras go into static fields; a missing extra resets its field to the default
		// rather than keeping an older value.
		MainFragmentActivity.shareMediaFlag = getIntent().getBooleanExtra("shareMedia", false);
		MainFragmentActivity.updateLocalVideoFlag = getIntent().getBooleanExtra("updateLocalVideo", false);
		MainFragmentActivity.launchPosition = getIntent().getIntExtra("position", 0);
		
		// POS picks the starting tab, 0 when absent; it is applied after the tabs and the listener
		// exist.
		int selectedTab = getIntent().getIntExtra("POS", 0);
		if(selectedTab == 3)
			MainFragmentActivity.selectedPosition = getIntent().getIntExtra("POS_POS", 0);
		
		tabHost = (FragmentTabHost)findViewById(android.R.id.tabhost);
		// FragmentTabHost must be set up with the fragment manager and the content container
		// before any addTab call.
		tabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		// Always adds exactly four tabs, so both TabConfig arrays need at least four entries.
		for(int ii=0; ii<4; ii++) {
			TabHost.TabSpec spec = tabHost.newTabSpec(TabConfig.tabNames[ii])
					.setIndicator(TabConfig.tabNames[ii])
					.setContent(tabIntents[ii]);
			tabHost.addTab(spec, TabConfig.tabClasses[ii], null);
		}
		
		tabHost.setOnTabChangedListener(new MainTabChangeListener(this));
		
		// The side menu must exist before onNewIntent, onActivityResult or dispatchKeyEvent run,
		// since all three call it without a null check.
		slidingMenu = new DrawerView(this).initSlidingMenu();
		
		tabHost.setCurrentTab(selectedTab);
			
		// Created before the version check thread below, which receives this handler to post its
		// results.
		uiHandler = new UiHandler(this);	
		
		// Runs only while the inviterIsChecked preference is false: the first line of the raw
		// resource becomes GlobalConfig.lastClientId, or null if the resource is empty.
		if(!((SharedPreferences) AppConfig.getSharedValue(6)).getBoolean("inviterIsChecked", false)) {		
            InputStream is = getResources().openRawResource(R.raw.z0);  
            InputStreamReader inputStreamReader = new InputStreamReader(is); 	    
            BufferedReader reader = new BufferedReader(inputStreamReader);
            try {
                GlobalConfig.lastClientId = reader.readLine();  
				reader.close();  
				inputStreamReader.close();
				is.close();
				
				if(GlobalConfig.lastClientId != null)
					String.valueOf(GlobalConfig.lastClientId.length());
			} catch (IOException e) {
				e.printStackTrace();
			}  
		}
		
		// Tab data loading, the version check and the startup task each run on their own thread,
		// and the XMPP service starts alongside them.
		new TabDataTask(this).start();

		VersionCheckThread vct = new VersionCheckThread(uiHandler, GlobalConfig.appVersion, GlobalConfig.serverIp);
		vct.start();
			 
		startService(new Intent(MainFragmentActivity.this, XmppService.class));
		
		new StartupTask(this, this).start();
		
		// Zeroing retryCount means the onResumeFragments that follows creation opens no follow-up
		// screen.
		GlobalConfig.retryCount = 0;
	}
	
	@Override
	protected final void onResumeFragments() {
		super.onResumeFragments();
		
		returnedFromCamera = false;
		
		// Only values 1 and 2 do anything. Each case zeroes retryCount first, so a later resume
		// does not repeat the jump.
		if(GlobalConfig.retryCount > 0) {
			final Intent intent = new Intent();
			cameraReturned = false;
			
			switch(GlobalConfig.retryCount) {
				case 1:
					GlobalConfig.retryCount = 0;
					
					orderListView.setVisibility(View.GONE);
					belowOrderHint.setVisibility(View.GONE);
					
					// A scan origin opens BlessModeActivity and clears the pending id. Otherwise
					// openSortDetails still reads liveVideoId, which this branch leaves set.
					if(fromSource != null && fromSource.equals("scan")) {
						intent.setClass(MainFragmentActivity.this, BlessModeActivity.class);
						intent.putExtra("rvid", liveVideoId);
						intent.putExtra("from", "scan");
						
						liveVideoId = null;
						fromSource = null;
					
						startActivity(intent);
					} else {
						openSortDetails();
					}
					
					break;
				case 2:
					GlobalConfig.retryCount = 0;
					
					orderListView.setVisibility(View.GONE);
					belowOrderHint.setVisibility(View.GONE);
					
					intent.setClass(MainFragmentActivity.this, MainActivity.class);
					intent.putExtra("rvid", liveVideoId);
					
					liveVideoId = null;
					fromSource = null;
				
					startActivity(intent);
					
					break;
			}
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		SharedPreferences myPrefs = (SharedPreferences) AppConfig.getSharedValue(6);
		String userName = myPrefs.getString("username_title", "");
		int vendor;
		
		// The vendor preference may be stored as an int or a boolean. getInt throws on a boolean,
		// and the fallback maps true to 1 and false to 0.
		try {
			vendor = myPrefs.getInt("vendor", 0);
		} catch (Exception e) {
			e.printStackTrace();
			vendor = 0;
			boolean tmp = myPrefs.getBoolean("vendor", false);
			if(tmp == true)
				vendor = 1;
		}
		
		// Only vendors 0 and 3 fetch gift orders; for example a stored boolean true becomes 1 and
		// skips the fetch.
		if(vendor == 0 || vendor == 3) {
			GiftOrderTask tmpTask = new GiftOrderTask(MainFragmentActivity.this, orderListView, giftOrders);
			
			// The base URL comes from shared value 21 and the user name is URI-encoded; an empty
			// name leaves the userId parameter blank.
			String url = "" + AppConfig.getSharedValue(21) + "ajx/getMyGiftOrders.do?listFlag=PAID&user.userId=" + Uri.encode(userName);
			// THREAD_POOL_EXECUTOR lets this task run in parallel instead of queueing behind other
			// AsyncTasks on the default serial executor.
			tmpTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		GlobalConfig.getInstance().popActivity(this);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// result_type 8 replays the same camera-return flow that onActivityResult runs for request
		// code 8 with RESULT_OK.
		int resultType = intent.getIntExtra("result_type", -1);
		if(resultType == 8) {
			cameraReturned = true;
			if(slidingMenu.isMenuShowing())
				slidingMenu.showContent();
			
			returnedFromCamera = true;
			
			// performClick sends the event through clickListener exactly as a user tap on the
			// camera tab would.
			findViewById(R.id.tab_camera).performClick();
			
			findViewById(R.id.order_listview).setVisibility(View.GONE);
			findViewById(R.id.below_order_listview).setVisibility(View.GONE);
		} else {
			// An rvid that comes from a scan only triggers the camera tab and returns early. Tab
			// and flag extras are then ignored, and liveVideoId and fromSource stay for
			// onResumeFragments.
			liveVideoId = intent.getStringExtra("rvid");
			if(liveVideoId != null) {
				fromSource = intent.getStringExtra("from");
				if("scan".equals(fromSource)) {
					cameraTab.performClick();
					return;
				}
			}
			
			MainFragmentActivity.shareMediaFlag = intent.getBooleanExtra("shareMedia", false);
			MainFragmentActivity.updateLocalVideoFlag = intent.getBooleanExtra("updateLocalVideo", false);
			MainFragmentActivity.launchPosition = intent.getIntExtra("position", 0);
			
			int selectedTab = intent.getIntExtra("POS", 0);
			if(selectedTab == 3)
				MainFragmentActivity.selectedPosition = intent.getIntExtra("POS_POS", 0);
			
			intent.getAction();
			
			tabHost.setCurrentTab(selectedTab);
			
			// Any non-zero NOTIFYVIEWED starts ViewedNotifyTask on a new plain thread.
			if(intent.getIntExtra("NOTIFYVIEWED", 0) != 0) {			
				new Thread(new ViewedNotifyTask(this)).start();
			}
		}
	}
		
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Cancelled results return before any state changes, so resultBundle keeps its previous
		// value.
		if(resultCode == RESULT_CANCELED)
			return;
		
		try {
			// data is null when the result carried no Intent; the exception is caught and the
			// bundle becomes null.
			this.resultBundle = data.getExtras();
		} catch(Exception e) {
			e.printStackTrace();
			this.resultBundle = null;
		}
		
		if(resultBundle != null) {
			String cardNumber = this.resultBundle.getString("cardNum");
			String imagePath = this.resultBundle.getString("imagePath");
			// A result carrying both a card number and an image path goes only to
			// LocalVideoFragment.playHandler as message 1; pos falls back to 0 when absent.
			if(!TextUtils.isEmpty(cardNumber) && !TextUtils.isEmpty(imagePath)) {
				Map<String,Object> map = new HashMap<String, Object>();
				map.put("pos", this.resultBundle.getInt("pos"));
				map.put("cardNum", cardNumber);
				map.put("imagePath", imagePath);
				Message message = Message.obtain();
				message.what = 1;
				message.obj = map;
				LocalVideoFragment.playHandler.sendMessage(message);
				return;
			}
		}
		
		// Request 8 returns here whatever the result, so only other requests refresh the side menu
		// below.
		if(requestCode == 8) {
			if(resultCode == RESULT_OK) {
				cameraReturned = true;
				if(slidingMenu.isMenuShowing())
					slidingMenu.showContent();
				
				returnedFromCamera = true;
				findViewById(R.id.tab_camera).performClick();
				
				findViewById(R.id.order_listview).setVisibility(View.GONE);
				findViewById(R.id.below_order_listview).setVisibility(View.GONE);
			}
			
			return;
		}
		
		// Refreshes the side menu's nickname and portrait from preferences, since a returning
		// screen may have changed them.
		SharedPreferences userinfo = (SharedPreferences) AppConfig.getSharedValue(6);
		String userName = userinfo.getString("username_title", null);
		String nickName = userinfo.getString("username_nickname", null);
		
		String portraitPath = new StoragePaths().getPortraitPath(userName);
		
		((TextView) this.slidingMenu.findViewById(R.id.user_name)).setText(nickName);
		((CircleImageView) this.slidingMenu.findViewById(R.id.profile_portrait)).setImageBitmap(BitmapUtils.decodeScaledBitmap(portraitPath, 352, 288));

		// Only requests 4 to 7 with RESULT_OK are stored. Other results leave resultCode unchanged
		// for getRequestCode to report.
		switch (requestCode) {
		case 4:
		case 5:
		case 6:
		case 7:
			if(resultCode == RESULT_OK) {
				this.resultCode = requestCode;
			}
			break;
		}
	}
	
	@Override
	public final int getRequestCode() {
		return this.resultCode;
	}
		
	@Override
	public final void clearResult() {
		// Resetting to RESULT_CANCELED (0) keeps a consumed result from being reported again by
		// getRequestCode.
		this.resultCode = RESULT_CANCELED;
	}
	
	@Override
	public final Bundle getResultBundle() {
		return this.resultBundle;
	}
	
	/**
	 * One listener instance serves every clickable view; as a field initializer it already exists
	 * when onCreate registers it.
	 */
	View.OnClickListener clickListener = new ClickHandler(this);
	
	/**
	 * updateTitleBar only highlights the chosen tab and never un-highlights the others, so this
	 * reset has to run before it for the bar to show a single selection.
	 */
	protected final void resetTabIcons() {
		((ImageButton) homepageTab.findViewById(R.id.bottom_bar_homepage_btn)).setImageResource(R.drawable.tab_homepage_unselected);
		((ImageButton) commTab.findViewById(R.id.bottom_bar_comm_btn)).setImageResource(R.drawable.tab_comm_unselected);
		((ImageButton) hallTab.findViewById(R.id.bottom_bar_hall_btn)).setImageResource(R.drawable.tab_media_unselected);
		((ImageButton) mineTab.findViewById(R.id.bottom_bar_mine_btn)).setImageResource(R.drawable.tab_mine_unselected);
		
		((TextView) homepageTab.findViewById(R.id.bottom_bar_homepage_text)).setTextColor(getResources().getColor(R.color.bottom_tab_text_color));
		((TextView) commTab.findViewById(R.id.bottom_bar_comm_text)).setTextColor(getResources().getColor(R.color.bottom_tab_text_color));
		((TextView) hallTab.findViewById(R.id.bottom_bar_hall_text)).setTextColor(getResources().getColor(R.color.bottom_tab_text_color));
		((TextView) mineTab.findViewById(R.id.bottom_bar_mine_text)).setTextColor(getResources().getColor(R.color.bottom_tab_text_color));
	}
	
	/**
	 * Expects one of the tags home, comm, hall or mine; any other tag only hides the badge, and a
	 * null tag throws.
	 */
	protected final void updateTitleBar(String tabTag) {
		// The badge is hidden first, and only the home branch can show it again.
		notifyBadge.setVisibility(View.GONE);
		if(tabTag.equals("home")) {
			((ImageButton) homepageTab.findViewById(R.id.bottom_bar_homepage_btn)).setImageResource(R.drawable.tab_homepage_selected);
			((TextView) homepageTab.findViewById(R.id.bottom_bar_homepage_text)).setTextColor(getResources().getColor(R.color.title_bar_bg_color));
			
			titleText.setText(getString(R.string.tab_homepage));
			titleText.setOnClickListener(clickListener);
			titleSearchButton.setImageDrawable(getResources().getDrawable(R.drawable.videolist_btn_search));
			
			// The badge counts orders whose frame rate is 0, the slot where parseGiftOrders stores
			// videoid. For example, three orders with frame rates 0, 5 and 0 show "2". An empty
			// list starts the same fetch that onStart runs.
			if(giftOrders != null && giftOrders.size() > 0) {
				int count = 0;
				for(int ii=0; ii<giftOrders.size(); ii++) {
					if(((VideoInfo) giftOrders.get(ii)).getFrameRate() == 0)
						count++;
				}
				
				if(count > 0) {
					notifyBadge.setText("" + count);
					notifyBadge.setVisibility(View.VISIBLE);
					
					notifyBadge.setOnClickListener(clickListener);
					
					if(orderListView.getAdapter() != null) {
						((PopupOrderAdapter) orderListView.getAdapter()).notifyDataSetChanged();
					}
				}
			} else {
				SharedPreferences myPrefs = (SharedPreferences) AppConfig.getSharedValue(6);
				String userName = myPrefs.getString("username_title", "");
				int vendor;
				
				try {
					vendor = myPrefs.getInt("vendor", 0);
				} catch (Exception e) {
					e.printStackTrace();
					vendor = 0;
					boolean tmp = myPrefs.getBoolean("vendor", false);
					if(tmp == true)
						vendor = 1;
				}
				
				if(vendor == 0 || vendor == 3) {
					GiftOrderTask tmpTask = new GiftOrderTask(MainFragmentActivity.this, orderListView, giftOrders);
					
					String url = "" + AppConfig.getSharedValue(21) + "ajx/getMyGiftOrders.do?listFlag=PAID&user.userId=" + Uri.encode(userName);
					tmpTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
				}
			}
		} else if(tabTag.equals("comm")) {
			((ImageButton) commTab.findViewById(R.id.bottom_bar_comm_btn)).setImageResource(R.drawable.tab_comm_selected);
			((TextView) commTab.findViewById(R.id.bottom_bar_comm_text)).setTextColor(getResources().getColor(R.color.title_bar_bg_color));
			titleText.setText(getString(R.string.tab_comm));
			titleSearchButton.setImageDrawable(getResources().getDrawable(R.drawable.msgnav_btn_invite));
			// Non-home tabs drop the title's background and click handler; home sets the click
			// handler again but leaves the background untouched.
			titleText.setBackgroundDrawable(null);
			titleText.setOnClickListener(null);
		} else if(tabTag.equals("hall")) {
			((ImageButton) hallTab.findViewById(R.id.bottom_bar_hall_btn)).setImageResource(R.drawable.tab_media_selected);
			((TextView) hallTab.findViewById(R.id.bottom_bar_hall_text)).setTextColor(getResources().getColor(R.color.title_bar_bg_color));
			titleText.setText(getString(R.string.tab_hall));
			titleSearchButton.setImageDrawable(getResources().getDrawable(R.drawable.videolist_btn_search));
			titleText.setBackgroundDrawable(null);
			titleText.setOnClickListener(null);
		} else if(tabTag.equals("mine")) {
			((ImageButton) mineTab.findViewById(R.id.bottom_bar_mine_btn)).setImageResource(R.drawable.tab_mine_selected);
			((TextView) mineTab.findViewById(R.id.bottom_bar_mine_text)).setTextColor(getResources().getColor(R.color.title_bar_bg_color));
			titleText.setText(getString(R.string.tab_mine));
			titleSearchButton.setImageDrawable(getResources().getDrawable(R.drawable.videolist_btn_search));
			titleText.setBackgroundDrawable(null);
			titleText.setOnClickListener(null);
		}
	}
	
	/**
	 * Every call starts a new thread, so repeated calls with the same mediaId run concurrently.
	 */
	public final void runInBackground(String mediaId) {
		new Thread(new BackgroundRunnable(this, mediaId)).start();
	}
	
	/**
	 * Passes liveVideoId as rvid even when it is null.
	 */
	public final void openSortDetails() {
		Intent intent = new Intent();
		intent.putExtra("rvid", liveVideoId);
		intent.setClass(MainFragmentActivity.this, BlessSortDetailsActivity.class);
		startActivity(intent);
	}
	
	boolean cameraReturned = false;
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		tabHost.getCurrentTab();
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK)
			titleText.getText().equals(getString(R.string.tab_bless));
		
		// While the popup is visible, both the down and up events of back hide it, and returning
		// without calling super stops them here.
		if(orderListView.getVisibility() == View.VISIBLE && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			orderListView.setVisibility(View.GONE);
			belowOrderHint.setVisibility(View.GONE);
			return false;
		} else if(MyVideoActivity.uploadSessionCount ==0 && event.getKeyCode() == KeyEvent.KEYCODE_BACK
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
			
			// An open primary or secondary menu is closed and the press consumed before the exit
			// logic runs.
			if(this.slidingMenu.isMenuShowing() || this.slidingMenu.isSecondaryMenuShowing()) {
				this.slidingMenu.showContent();
				return true;
			}
			
			// For example, a press at 10000 ms shows the toast, a press at 11500 ms (1500 ms
			// later) finishes, and a press at 12500 ms would show the toast again. Since
			// lastBackPressTime starts at 0, the first press always shows the toast.
			long currentTime = System.currentTimeMillis(); 
			if( (currentTime - lastBackPressTime) > backPressIntervalMs) {
				Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
				lastBackPressTime = System.currentTimeMillis(); 
			} else {
				this.finish();
			}
			
			return true;
		}

		return super.dispatchKeyEvent(event);
	}
	
	private long lastBackPressTime = 0;
	
	/**
	 * With isCached, result goes to CacheUtils.readCache with no timeout and the pair's key is
	 * empty; otherwise VideoListFragment.fetchVideoResponse supplies both key and body. Status
	 * ends as "3" for an empty array, "2" when the key is "cache" or a fresh fetch has no body,
	 * "0" when the cache has no body, and null after a fresh parse or any exception.
	 */
	static OrderResult parseGiftOrders(String result, boolean isCached) {
		String status;
		ArrayList list = new ArrayList();
		StringPair headerAndBody;
		if(isCached)
			headerAndBody = new StringPair("", CacheUtils.readCache(result, CacheExpiry.CONFIG_CACHE_NO_TIMEOUT));
		else
			headerAndBody = VideoListFragment.fetchVideoResponse(result);
		
		String content = headerAndBody.getValue();
		if(content != null) {
			try {
				JSONArray jListArray = new JSONObject(content).getJSONArray("giftOrderList");
				if(jListArray.length() == 0) {
					status = "3";
					list = null;
				} else {
					JSONObject jItem;
					for(int ii=0; ii<jListArray.length(); ii++) {
						jItem = (JSONObject) jListArray.opt(ii);
						// Items without a product or with an empty price are skipped; for example,
						// two items both lacking unitPrice give an empty list with status null,
						// not "3".
						if(jItem.optJSONObject("product") == null
								|| TextUtils.isEmpty(jItem.optString("unitPrice"))
								|| TextUtils.isEmpty(jItem.optString("totalPrice")))
							continue;
						
						int orderNo = jItem.optInt("orderNo");
						int productId = jItem.optInt("productId");
						String deliverTime = jItem.optString("deliverTime");
						int count = jItem.optInt("count");
						String customerReq = jItem.optString("customerReq");
						// A non-numeric price throws NumberFormatException, which the catch below
						// turns into losing the whole list.
						float unitPrice = Float.parseFloat(jItem.optString("unitPrice"));
						float totalPrice = Float.parseFloat(jItem.optString("totalPrice"));
						String senderContactNo = jItem.optString("senderContactNo");
						String receiver = jItem.optString("receiver");
						String recContactNo = jItem.optString("recContactNo");
						String recAddrCity = jItem.optString("recAddrCity");
						String recAddress = jItem.optString("recAddress");
						int status_ = jItem.optInt("status");
						int videoId = jItem.optInt("videoid");
						
						// getJSONObject and getString throw when the product or mainPicture is
						// missing, which also drops every order.
						JSONObject jRelation = jItem.getJSONObject("product");
						String mainPict = jRelation.getString("mainPicture");
						String productName = jRelation.optString("productName");
						String color = jRelation.optString("color");
						String type = jRelation.optString("type");
						
						// Order fields are packed into VideoInfo setters by position, for example
						// orderNo into timestamp, count into height and videoid into frame rate.
						// Readers must use the same mapping.
						VideoInfo videoInfo = new VideoInfo();
						videoInfo.setTimestamp((long) orderNo);
						videoInfo.setWidth(productId);
						videoInfo.setName(deliverTime);
						videoInfo.setHeight(count);
						videoInfo.setUrl(customerReq);
						videoInfo.setLatitude(unitPrice);					
						videoInfo.setLongitude(totalPrice);
						videoInfo.setThumbUrl(senderContactNo);
						videoInfo.setCoverUrl(receiver);
						videoInfo.setAuthor(recContactNo);
						videoInfo.setSummary(recAddrCity);
						videoInfo.setCategory(recAddress);
						videoInfo.setLevel(status_);
						videoInfo.setStartTime(mainPict);
						videoInfo.setEndTime(productName);
						videoInfo.setRemark(color);
						videoInfo.setFrameRate(videoId);
						videoInfo.setLocation(type);
						
						list.add(videoInfo);
					}
					
					// The cached path always has an empty key, so it never reaches "2" here; it
					// returns null.
					if(headerAndBody.getKey().equals("cache"))
						status = "2";
					else
						status = null;
				}
			} catch (Exception e) {
				// The status is null here as after a normal fresh parse, so callers can tell the
				// two apart only by the null list.
				e.printStackTrace();
				status = null;
				list = null;
			}
		} else {
			// A missing body always yields a null list; the status tells a cache miss ("0") from a
			// failed fetch ("2").
			if(isCached) {
				status = "0";
				list = null;
			} else {
				status = "2";
				list = null;
			}
		}
		
		return new OrderResult(status, list);
	}
}
