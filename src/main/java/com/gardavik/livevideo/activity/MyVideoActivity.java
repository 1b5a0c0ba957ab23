/*
 * Activity that shows a user's videos in five tabs: local recordings, published, received,
 * followed and a public hall. The local tab lists one Properties per recording folder under the
 * app data directory, read from its media.info file or rebuilt from the folder's .ts and .m3u8
 * segments when that file is missing. The four network tabs rely on loadVideoList, which posts to
 * an endpoint through fetchVideoResponse, falls back to the cached response, and parses the
 * "videos" JSON into parallel PlaybackCard and ChannelInfo lists that each tab's adapter shares.
 * Listener and handler objects receive this activity and change its lists, page counters and
 * has-more flags, and onActivityResult writes edits from child screens back into those lists by
 * request code. The static URLs and handlers are assigned in onCreate, and onDestroy clears and
 * nulls every list.
 */
package com.gardavik.livevideo.activity;

import com.gardavik.http.AuthHttpClient;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.gardavik.livevideo.GlobalConfig;
import com.gardavik.livevideo.R;
import com.gardavik.livevideo.view.PullToRefreshListView;

import com.gardavik.livevideo.config.AppConfig;
import com.gardavik.livevideo.model.PlaybackCard;
import com.gardavik.livevideo.upload.UploadOfflineVideoThread;
import com.gardavik.livevideo.utils.cache.CacheExpiry;
import com.gardavik.livevideo.utils.cache.CacheUtils;
import com.gardavik.model.ChannelInfo;
import com.gardavik.model.SessionConfig;
import com.gardavik.model.ServerInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class MyVideoActivity extends TabActivity
{

	/**
	 * Endpoint URLs built in onCreate from shared value 21 plus a fixed path; volatile so threads
	 * other than the UI thread see the value written there.
	 */
	static volatile String listVideoUrl = null;
		
	static volatile String myVideoUrl = null;
	
	static volatile String videoDirectToMeUrl = null;
	
	static volatile String liveUpdateUrl = null;

	// local video
	List							localVideos				= new ArrayList<Properties>();
	/**
	 * Raw list holding one Properties per local recording; onActivityResult inserts at index 0 and
	 * casts entries back to Properties, so only Properties may be stored here.
	 */
	PullToRefreshListView			localVideoList;
	// online video
	ArrayList<PlaybackCard>			onlineVideos			= new ArrayList<PlaybackCard>();
	PullToRefreshListView			onlineVideoList;
	// direct video
	ArrayList<PlaybackCard>			directVideos			= new ArrayList<PlaybackCard>();
	PullToRefreshListView			directVideoList;
	// hall video
	ArrayList<PlaybackCard>			hallVideos				= new ArrayList<PlaybackCard>();
	PullToRefreshListView			hallVideoList;
	// follow video
	ArrayList<PlaybackCard>			followVideos			= new ArrayList<PlaybackCard>();
	PullToRefreshListView			followVideoList;

	// online categories
	ArrayList<ChannelInfo>			onlineVideoInfos		= new ArrayList<ChannelInfo>();
	/**
	 * Channel lists run parallel to the card lists: loadVideoList builds one ChannelInfo per
	 * PlaybackCard at the same index, and both go to the same adapter.
	 */
	ArrayList<ChannelInfo>			directVideoInfos		= new ArrayList<ChannelInfo>();
	ArrayList<ChannelInfo>			followVideoInfos		= new ArrayList<ChannelInfo>();
	ArrayList<ChannelInfo>			hallVideoInfos			= new ArrayList<ChannelInfo>();

	/**
	 * Reset to 0 in onCreate; while it is above 0, the Back key shows a warning dialog instead of
	 * leaving the screen.
	 */
	public static volatile int		uploadSessionCount		= 0;
	/**
	 * Static handlers replaced on every onCreate, so each one points at the most recently created
	 * activity instance.
	 */
	public static Handler			refreshHandler			= null;
	public static Handler			loadMoreHandler			= null;
	public static Handler			directHandler			= null;
	public static Handler			onlineHandler			= null;

	private ProgressDialog			progressDialog;
	private GlobalConfig			appConfig;
	/**
	 * Reset to 0 in onDestroy.
	 */
	public static int				pendingUploadCount		= 0;

	/**
	 * Page counters start at 1 and are put back to 1 by the refresh preparation helpers.
	 */
	int								onlinePage				= 1;
	int								hallPage				= 1;
	int								directPage				= 1;
	int								followPage				= 1;

	boolean							isLoading				= false;
	boolean							onlineHasMore			= true;
	boolean							directHasMore			= true;
	boolean							followHasMore			= true;
	boolean							hallHasMore				= true;

	/**
	 * Stays true until the local list is first refreshed; onCreate only auto-refreshes the local
	 * tab while it is true, and every other path clears it before calling clickToRefresh(true).
	 */
	boolean							localAutoRefreshPending	= true;

	TabHost							tabHost					= null;
	RelativeLayout					guideRecordLayout;

	/**
	 * Share state read from the launching intent in onStart and from request 1 results;
	 * sharePosition is an index into localVideos.
	 */
	boolean shareMedia = false;
	int sharePosition = 0;
	
	/**
	 * Each listener is built with this activity so it can read and change the fields above.
	 */
	private TabHost.OnTabChangeListener tabChangeListener = new TabChangeListener(this);

	private PullToRefreshListView.OnRefreshListener localRefreshListener = new LocalRefreshListener(this);

	private PullToRefreshListView.OnLoadMoreListener hallLoadMoreListener = new HallLoadMoreListener(this);

	private PullToRefreshListView.OnLoadMoreListener onlineLoadMoreListener = new OnlineLoadMoreListener(this);

	private PullToRefreshListView.OnLoadMoreListener directLoadMoreListener = new DirectLoadMoreListener(this);

	private PullToRefreshListView.OnLoadMoreListener followLoadMoreListener = new FollowLoadMoreListener(this);

	private PullToRefreshListView.OnRefreshListener hallRefreshListener = new OnRefreshDownListener(this);

	private PullToRefreshListView.OnRefreshListener onlineRefreshListener = new OnRefreshUpListener(this);

	private PullToRefreshListView.OnRefreshListener directRefreshListener = new DirectRefreshListener(this);

	private PullToRefreshListView.OnRefreshListener followRefreshListener = new FollowRefreshListener(this);

	private View.OnClickListener searchClickListener = new SearchPersonClickListener(this);

	private ImageButton searchButton;

	void showToast(String message)
	{
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Wraps the URL as the device name of a new SessionConfig and hands it to the player activity
	 * with no second argument.
	 */
	static void playVideo(String url)
	{
		SessionConfig item = new SessionConfig();
		item.setDeviceName(url);
		Vtc365PlayerActivity.start(item, null);
	}

	// 下拉刷新前的准备与收尾：页码回到 1，首次自动刷新标志清除
	static void prepareLocalRefresh(MyVideoActivity activity)
	{
		// Clearing the flag stops onCreate from starting a second automatic refresh of the local
		// list.
		activity.localAutoRefreshPending = false;
	}

	/**
	 * Resets followPage to 1.
	 */
	static void prepareDirectRefresh(MyVideoActivity activity)
	{
		activity.followPage = 1;
	}

	/**
	 * Clears followHasMore.
	 */
	static void finishDirectRefresh(MyVideoActivity activity)
	{
		activity.followHasMore = false;
	}

	/**
	 * Resets directPage to 1.
	 */
	static void prepareFollowRefresh(MyVideoActivity activity)
	{
		activity.directPage = 1;
	}

	/**
	 * Clears hallHasMore.
	 */
	static void finishFollowRefresh(MyVideoActivity activity)
	{
		activity.hallHasMore = false;
	}

	/**
	 * Builds the tabs, wires each list to its listeners and adapter, computes the endpoint URLs,
	 * installs the static handlers and finally auto-loads the tab that starts selected.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Registers this activity on the GlobalConfig activity stack; onDestroy pops it again.
		GlobalConfig.getInstance().pushActivity(this);
		// 不锁屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		setContentView(R.layout.myvideoview);
		setTitle(R.string.local_video_title);
		// The cast only succeeds when the application object is a GlobalConfig, otherwise it
		// throws ClassCastException.
		appConfig = (GlobalConfig) getApplicationContext();
		/* start TabHost */
		tabHost = getTabHost(); // The activity TabHost
		// Tabs are added in a fixed order that sets their indices: local 0, online 1, direct 2,
		// follow 3, hall 4; the POS extra and the index checks at the end of onCreate depend on
		// this order.
		TabHost.TabSpec spec; // Reusable TabSpec for each tab
		// Initialize a TabSpec for each tab and add it to the TabHost
		spec = tabHost.newTabSpec("tab_localvideo").setIndicator(getResources().getString(R.string.videolocal)).setContent(R.id.mylocalvideo);
		tabHost.addTab(spec);
		spec = tabHost.newTabSpec("tab_onlinevideo").setIndicator(getResources().getString(R.string.publish)).setContent(R.id.myonlinevideo);
		tabHost.addTab(spec);
		spec = tabHost.newTabSpec("tab_direct").setIndicator(getResources().getString(R.string.receive)).setContent(R.id.directionalvideo);
		tabHost.addTab(spec);
		spec = tabHost.newTabSpec("tab_follow").setIndicator(getResources().getString(R.string.videofollow)).setContent(R.id.myfollowvideo);
		tabHost.addTab(spec);
		spec = tabHost.newTabSpec("tab_allvideo").setIndicator(getResources().getString(R.string.videohall)).setContent(R.id.allvideo);
		tabHost.addTab(spec);
		// POS picks the starting tab, 0 (local) when absent.
		Integer pos = getIntent().getIntExtra("POS", 0);
		tabHost.setCurrentTab(pos);

		// Styled before the change listener is attached, so the starting tab already has the
		// selected colour.
		styleTabs(tabHost);
		tabHost.setOnTabChangedListener(tabChangeListener);
		/* end TabHost */

		// 初始化上传引导界面
		guideRecordLayout = (RelativeLayout)findViewById(R.id.guide_record);
		// Turns each URLSpan in the guide text into a TabMainLinkSpan so that taps are handled in
		// this app.
		TextView txt_guide_record = (TextView)findViewById(R.id.guide_record_text);
		// LinkMovementMethod is what lets taps on the spans be delivered to them.
		txt_guide_record.setMovementMethod(LinkMovementMethod.getInstance());
        CharSequence text = txt_guide_record.getText();   
        // Only Spannable text carries URLSpans; plain text keeps its default look.
        if (text instanceof Spannable) {   
            int end = text.length();   
            Spannable sp = (Spannable) txt_guide_record.getText();   
            URLSpan[] us = sp.getSpans(0, end, URLSpan.class);   
            SpannableStringBuilder style = new SpannableStringBuilder(text);   
            // The builder copies the original spans, and clearing them stops the old URLSpans from
            // firing next to the replacements.
            style.clearSpans();//should clear old spans   
            for (URLSpan url : us) {   
                TabMainLinkSpan myURLSpan = new TabMainLinkSpan(this,url.getURL());   
                // For a URLSpan covering characters 10 to 20, the clickable span covers 11 to 19
                // while the orange colour covers the full 10 to 20.
                ForegroundColorSpan c = new ForegroundColorSpan(getResources().getColor(R.color.orange_custom));  				
                style.setSpan(myURLSpan, sp.getSpanStart(url)+1,   
                                        sp.getSpanEnd(url)-1,   
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);   
                style.setSpan(c, sp.getSpanStart(url),   
                        sp.getSpanEnd(url),   
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);   

            }   
            txt_guide_record.setText(style);   
        }   
		
		
		// The local list uses this package's VideoListAdapter, which is given the activity for
		// both constructor arguments.
		localVideoList = (PullToRefreshListView) findViewById(R.id.mylocalvideo);
		// 设置监听
		localVideoList.setTag("localVideoList");
		localVideoList.setonRefreshListener(localRefreshListener);
		VideoListAdapter localVideoListAdapter = new VideoListAdapter(this, this);

		localVideoList.setAdapter(localVideoListAdapter);

		/* hall */
		hallVideoList = (PullToRefreshListView) findViewById(R.id.allvideo);
		// Tags name each list view so shared code can tell the lists apart.
		hallVideoList.setTag("hallVideoList");
		hallVideoList.setonRefreshListener(hallRefreshListener);
		hallVideoList.setOnLoadMoreListener(hallLoadMoreListener);

		// Network adapters get the very card and channel lists held in this activity's fields, so
		// changing a list and calling notifyDataSetChanged updates the screen.
		com.gardavik.livevideo.adapter.VideoListAdapter hallVideoAdapter = new com.gardavik.livevideo.adapter.VideoListAdapter(this, hallVideos,
				hallVideoInfos, hallVideoList);
		hallVideoList.setAdapter(hallVideoAdapter);
		/* direct */
		directVideoList = (PullToRefreshListView) findViewById(R.id.directionalvideo);
		directVideoList.setTag("directionalVideoList");
		directVideoList.setonRefreshListener(directRefreshListener);
		directVideoList.setOnLoadMoreListener(directLoadMoreListener);
		com.gardavik.livevideo.adapter.VideoListAdapter directVideoAdapter = new com.gardavik.livevideo.adapter.VideoListAdapter(this, directVideos,
				directVideoInfos, directVideoList);
		directVideoList.setAdapter(directVideoAdapter);
		/* online */
		onlineVideoList = (PullToRefreshListView) findViewById(R.id.myonlinevideo);
		onlineVideoList.setTag("onlineVideoList");
		onlineVideoList.setonRefreshListener(onlineRefreshListener);
		onlineVideoList.setOnLoadMoreListener(onlineLoadMoreListener);
		com.gardavik.livevideo.adapter.VideoListAdapter onlineVideoAdapter = new com.gardavik.livevideo.adapter.VideoListAdapter(this, onlineVideos,
				onlineVideoInfos, onlineVideoList);
		onlineVideoList.setAdapter(onlineVideoAdapter);
		/* follow */
		followVideoList = (PullToRefreshListView) findViewById(R.id.myfollowvideo);
		followVideoList.setTag("followVideoList");
		followVideoList.setonRefreshListener(followRefreshListener);
		followVideoList.setOnLoadMoreListener(followLoadMoreListener);
		com.gardavik.livevideo.adapter.VideoListAdapter followVideoAdapter = new com.gardavik.livevideo.adapter.VideoListAdapter(this, followVideos,
				followVideoInfos, followVideoList);
		followVideoList.setAdapter(followVideoAdapter);
		
		// Clears any upload count left by an earlier instance, since the field is static.
		uploadSessionCount = 0;
		// All four endpoints share the same base from shared value 21.
		listVideoUrl = AppConfig.getSharedValue(21)+"ajx/listVideo.do";
		myVideoUrl = AppConfig.getSharedValue(21)+"ajx/myVideo.do";
		liveUpdateUrl = AppConfig.getSharedValue(21)+"ajx/live_update.do";
		videoDirectToMeUrl = AppConfig.getSharedValue(21)+"ajx/videoDirectToMe.do";
		searchButton = (ImageButton) findViewById(R.id.search_button);
		searchButton.setOnClickListener(searchClickListener);
		// The handler classes receive this activity, so background results can reach its lists.
		refreshHandler = new MyVideoHandler(this);
		onlineHandler = new RefreshCompleteHandler(this);
		directHandler = new DeleteFileHandler(this);
		// StrictMode is only enabled when SDK_INT is at least 100; thread violations are logged,
		// and leaked SQLite objects are logged and then kill the process.
		if (Build.VERSION.SDK_INT >= 100)
		{
			StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
					.detectDiskReads().detectDiskWrites().detectNetwork()
					.penaltyLog().build());
			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects().penaltyLog().penaltyDeath().build());
		}

		// Only the starting tab is auto-loaded: hall and direct with clickToRefresh(false), local
		// with clickToRefresh(true) at most once; tabs 1 and 3 are not loaded here.
		if (tabHost.getCurrentTab() == 4)
		{
			hallVideoList.clickToRefresh(false);
		}
		else if (tabHost.getCurrentTab() == 2)
		{
			directVideoList.clickToRefresh(false);
		}
		else if (tabHost.getCurrentTab() == 0)
		{
			if (localAutoRefreshPending)
			{
				localAutoRefreshPending = false;
				localVideoList.clickToRefresh(true);
			}
		}
	}

	/**
	 * Each extra is read and then removed from the intent, so returning to the screen later does
	 * not repeat the share or the refresh.
	 */
	protected void onStart()
	{
		super.onStart();

		shareMedia = getIntent().getBooleanExtra("shareMedia", false);
		sharePosition = getIntent().getIntExtra("position", 0);
		getIntent().removeExtra("shareMedia");
		getIntent().removeExtra("position");
		
		boolean updateLocalVideo = getIntent().getBooleanExtra("updateLocalVideo", false);
		getIntent().removeExtra("updateLocalVideo");
		if (updateLocalVideo)
		{
			localAutoRefreshPending = false;
			localVideoList.clickToRefresh(true);
		}
	}
	
	/**
	 * A POS of -1 means the extra is absent, and the current tab is left as it is.
	 */
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);

		Integer pos = intent.getIntExtra("POS", -1);
		if (pos != -1)
		{
			tabHost = getTabHost(); // The activity TabHost
			tabHost.setCurrentTab(pos);
		}
	}

	/**
	 * POS is removed after use so it is applied only once; for a launch with POS 3, onCreate
	 * selects tab 3, this selects it again and then removes the extra.
	 */
	protected void onResume()
	{
		super.onResume();
		Integer pos = getIntent().getIntExtra("POS", -1);
				
		getIntent().removeExtra("POS");

		if (pos != -1)
		{
			tabHost = getTabHost(); // The activity TabHost
			tabHost.setCurrentTab(pos);

		}
		
	}
	
	/**
	 * Sets the static cancelled flag on UploadOfflineVideoThread before the activity pauses.
	 */
	protected void onPause()
	{
		UploadOfflineVideoThread.cancelled = true;
		super.onPause();
	}

	/**
	 * After this every list field is null, so listeners, handlers or results that touch the lists
	 * must not run past destruction.
	 */
	protected void onDestroy()
	{

		getResources().flushLayoutCache();
		if (localVideos != null)
		{
			localVideos.clear();
			localVideos = null;
		}
		if (onlineVideos != null)
		{
			onlineVideos.clear();
			onlineVideos = null;
		}
		if (hallVideos != null)
		{
			hallVideos.clear();
			hallVideos = null;
		}
		if (followVideos != null)
		{
			followVideos.clear();
			followVideos = null;
		}
		if (directVideos != null)
		{
			directVideos.clear();
			directVideos = null;
		}
		if (onlineVideoInfos != null)
		{
			onlineVideoInfos.clear();
			onlineVideoInfos = null;
		}
		if (hallVideoInfos != null)
		{
			hallVideoInfos.clear();
			hallVideoInfos = null;
		}
		if (followVideoInfos != null)
		{
			followVideoInfos.clear();
			followVideoInfos = null;
		}
		if (directVideoInfos != null)
		{
			directVideoInfos.clear();
			directVideoInfos = null;
		}
		// Closes any open progress dialog and resets the static pending upload count.
		dismissProgress();
		pendingUploadCount = 0;
		super.onDestroy();

		
		// The activity is popped from the GlobalConfig stack only after super.onDestroy has run.
		GlobalConfig.getInstance().popActivity(this);
	}

	/**
	 * 设置tab颜色
	 * 
	 * @param tabHost
	 */
	void styleTabs(TabHost tabHost)
	{

		// Every tab gets the same background, a height of one twelfth of the screen height, and a
		// centred title; for a 1200-pixel screen the height is 100, and 70 is used if the division
		// gives 0.
		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++)
		{
			TextView textView;
			View view;

			// title texts
			view = tabHost.getTabWidget().getChildAt(i);
			view.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_up));
			
			int height = getResources().getDisplayMetrics().heightPixels/12;
			if(height<=0)
				height=70;
			view.getLayoutParams().height=height;
			
			textView = (TextView) view.findViewById(android.R.id.title);

			textView.setTextSize(19);
			RelativeLayout.LayoutParams rltp = (RelativeLayout.LayoutParams)textView.getLayoutParams();
			// Passing 0 as the anchor removes the bottom alignment rule so the centring rule can
			// take effect.
			rltp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
			rltp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

			// Only the selected tab is orange and the rest are white, so this has to run again
			// whenever the selection changes.
			if (tabHost.getCurrentTab() == i)
				textView.setTextColor(getResources().getColor(R.color.orange_custom));
				
			else
				textView.setTextColor(getResources().getColorStateList(android.R.color.white));

		}
	}

	/**
	 * Returns null when external storage is not mounted or the data directory is missing;
	 * otherwise returns the list gathered so far, which may be partial if a folder fails.
	 */
	final List loadLocalVideos()
	{
		Properties properties;
		// The literal "mounted" is compared without regard to case against the storage state.
		if (Environment.getExternalStorageState().equalsIgnoreCase("mounted"))
		{

			List<Properties> propertiesList = new ArrayList<Properties>();
			// load local videos
			File dir = new File(GlobalConfig.appDataDir);
			if (dir.exists())
			{
				// Folder names are sorted ascending without regard to case and read from the end,
				// so the last name in that order comes first in the list.
				String al[] = dir.list();
				Arrays.sort(al, String.CASE_INSENSITIVE_ORDER);
				try
				{
					String hlsUrl = null;
					boolean next = true;
					// 这里最新的排在队列的后端
					for (int i = al.length - 1; i >= 0; i--)
					{
						// Each folder is expected to contain a media.info properties file
						// describing the recording.
						hlsUrl = GlobalConfig.appDataDir + al[i] + "/" + "media.info";
						File f = new File(hlsUrl);
						// if original media.info is exist
						if (f.exists())
						{
							properties = new Properties();
							FileInputStream in = new FileInputStream(f);
							try {
								properties.load(in);
							} finally {
								in.close();
							}
							// a completed properties file , at least 16 pros
							if (properties.size() >= 16)
							{
								// The upload status flag is reset to "0" in memory on every load
								// and is not written back to the file.
								properties.setProperty("localVideoUploadStatusFlag", "0");
								propertiesList.add(properties);
								// Only the first accepted folder sets
								// MainActivity.latestPreviewPic, via the next flag.
								if (next)
								{
									MainActivity.latestPreviewPic = properties.getProperty("previewPic");
									next = false;
								}
							}
						}
						// original media.info is not exist
						else
						{
							// Rebuilds media.info for a folder without one, but only when its
							// sorted entries have at least two names, the second ending in .ts and
							// the last ending in .m3u8, for example 0.jpg, 0.ts, 1.ts, index.m3u8.
							File media = new File(GlobalConfig.appDataDir + al[i]);
							String mediaSources[] = media.list();
							if (mediaSources == null)
							{
								continue;
							}
							Arrays.sort(mediaSources, String.CASE_INSENSITIVE_ORDER);
							// Folders that fail these checks are skipped without touching the
							// list.
							if (mediaSources.length < 2 || !mediaSources[1].endsWith(".ts")) // 错误的本地缓存文件
							{
								continue;
							}
							if (!mediaSources[mediaSources.length - 1].endsWith(".m3u8"))
							{
								continue;
							}
							// The default preview image is used unless the folder has a 0.jpg.
							String preview = "/mnt/sdcard/vtcVideo/default/default.jpg";
							if (new File(GlobalConfig.appDataDir + al[i] + "/0.jpg").exists())
							{
								preview = GlobalConfig.appDataDir + al[i] + "/0.jpg";
							}
							// Start time is the modification time of the second entry; end time
							// adds tsLength seconds per segment, where the segment count is
							// entries minus 2: with tsLength 10 and four entries, 2 segments add
							// 20000 ms.
							String upTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(
									new File(GlobalConfig.appDataDir + al[i] + "/" + mediaSources[1]).lastModified());
							String endTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(
									new File(GlobalConfig.appDataDir + al[i] + "/" + mediaSources[1]).lastModified() + GlobalConfig.tsLength * (mediaSources.length - 2)
											* 1000);
							// 生成 media.info
							properties = new Properties();
							// tsCount below follows the same rule of entries minus 2.
							String mediaInfoPath = GlobalConfig.appDataDir + al[i] + "/" + "media.info";
							f = new File(mediaInfoPath);
							OutputStream out = new FileOutputStream(f);
							if (f.exists())
							{
								FileInputStream in = new FileInputStream(f);
								properties.load(in);
								in.close();
							}
							else
							{
								Log.e("MyVideoActivity", "create media.info failed!");
								throw new Exception();
							}
							// Fields are filled with fixed defaults and the values computed above,
							// with "null" stored as text for location and length.
							properties.setProperty("serverVID", "0");
							// author 保证为空
							properties.setProperty("author", "");
							properties.setProperty("URL", GlobalConfig.appDataDir + al[i]);
							properties.setProperty("previewPic", preview);
							properties.setProperty("title", getString(R.string.default_title));
							properties.setProperty("description", getString(R.string.default_description));
							properties.setProperty("uploadTime", upTime);
							properties.setProperty("endTime", endTime);
							properties.setProperty("tsLength", String.valueOf(GlobalConfig.tsLength));
							properties.setProperty("tsCount", String.valueOf(mediaSources.length - 2));
							properties.setProperty("liveFlag", "0");
							properties.setProperty("shareModel", "0");
							properties.setProperty("integrity", "0");
							properties.setProperty("validFlag", "1");
							properties.setProperty("longitude", "null");
							properties.setProperty("latitude", "null");
							properties.setProperty("videolength", "null");
							// Saving the file means a later load of this folder takes the
							// media.info branch instead of rebuilding.
							properties.store(out, "");
							out.flush();
							out.close();
							// Set after store, so this flag exists only in memory, as in the other
							// branch.
							properties.setProperty("localVideoUploadStatusFlag", "0");
							propertiesList.add(properties);
							if (next)
							{

								MainActivity.latestPreviewPic = properties.getProperty("previewPic");
								next = false;
							}

						}
					}

				}
				catch (Exception ex)
				{
					// Any exception stops the scan of the remaining folders, and the list
					// collected up to that point is returned.
					ex.printStackTrace();
				}
				return propertiesList;
			}
		}
		return null;
	}

	// 网络视频
	/**
	 * @param url
	 *            视频列表地址
	 * @param fromCache
	 *            只读取缓存
	 * @return loadedVideos
	 */
	public static LoadResult loadVideoList(String url, boolean fromCache)
	{
		// Result codes as produced here: "0" when a cache-only read finds nothing, "2" when the
		// network path yields no content or when data came from the cache fallback, "3" when the
		// videos array is empty, null with null lists when parsing fails, and null with lists for
		// fresh HTTP data or a successful cache-only read.
		StringPair pair;
		ArrayList<PlaybackCard> loadedVideos = new ArrayList<PlaybackCard>();
		ArrayList<ChannelInfo> loadedVideoChannelInfos = new ArrayList<ChannelInfo>();
		if (fromCache)
		{
			// The empty key keeps the final "cache" check false, so a cache-only read that parses
			// returns a null code.
			pair = new StringPair("", CacheUtils.readCache(url, CacheExpiry.CONFIG_CACHE_NO_TIMEOUT));
		}
		else
		{
			pair = fetchVideoResponse(url);
		}
		String responseContent = pair.getValue();
		if (responseContent == null)
		{
			// A network attempt whose cache fallback is also empty returns "2" with null lists.
			return fromCache ? new LoadResult("0", null, null) : new LoadResult("2", null, null);
		}
		JSONArray arr;
		try
		{
			JSONObject object = new JSONObject(responseContent);
			arr = object.getJSONArray("videos");
			// An empty videos array is reported before any list is built.
			if (arr.length() == 0)
				return new LoadResult("3", null, null);
			for (int i = 0; i < arr.length(); i++)
			{
				JSONObject obj = (JSONObject) arr.opt(i);
				String author = obj.getString("author");
				String nickName = obj.getString("nickname");
				String URL = obj.getString("URL");
				String previewPic = obj.getString("image");
				String title = obj.getString("title");
				String description = obj.getString("description");
				String shareModel = obj.getString("shareModel");
				// A missing field or a non-numeric id throws, and the catch below discards every
				// entry already parsed.
				int videoId = Integer.parseInt(obj.getString("videoId"));
				String recordTime = obj.getString("webDispTime");
				// Upload time and record time both take webDispTime.
				String uploadTime = recordTime;
				String liveFlag = obj.getString("liveFlag");
				String tsCount = obj.getString("tsCount");
				String commentCount = obj.getString("commentsCount");
				String videoLength = obj.getString("duration");
				String playedStatus = obj.getString("viewed");
				String headUrl = obj.getString("imgPath");
				String rtspUrl = obj.getString("rtspURL");
				int viewed = Integer.parseInt(obj.getString("viewCnt"));
				int wow = Integer.parseInt(obj.getString("likeCnt"));
				int recommend = Integer.parseInt(obj.getString("dislikeCnt"));
				String longitude = obj.getString("longitude");
				String latitude = obj.getString("latitude");
				JSONArray array = obj.getJSONArray("comments");
				// Only the first ten comments in the array are copied; each comment's userName,
				// sendTime, messageInfo, imgPath and userId go into ServerInfo's host, password,
				// token, port and username.
				ArrayList<ServerInfo> comments = new ArrayList<ServerInfo>();
				// 显示最新的十条评论

				for (int j = 0; j < array.length() && j < 10; j++)
				{
					ServerInfo info = new ServerInfo();
					JSONObject o = (JSONObject) array.opt(j);
					info.setHost(o.getString("userName"));
					info.setPassword(o.getString("sendTime"));
					info.setToken(o.getString("messageInfo"));
					info.setPort(o.getString("imgPath"));
					o.getString("imgPath");
					info.setUsername(o.getString("userId"));
					comments.add(info);
				}
				// The array index becomes the card position, and videoId fills both id arguments.
				PlaybackCard pb = new PlaybackCard(i, videoId, videoId, nickName, URL, previewPic, title, description, uploadTime, recordTime,
						Integer.parseInt(tsCount), Integer.parseInt(liveFlag), Integer.parseInt(shareModel), longitude, latitude, videoLength);
				pb.setUserId(author);
				pb.setViewed(playedStatus);
				pb.setRtspUrl(rtspUrl);
				// viewCnt goes to the view count, likeCnt to the share count and dislikeCnt to the
				// comment count, while commentsCount is stored separately as text.
				pb.setViewCount(viewed);
				pb.setShareCount(wow);
				pb.setCommentCount(recommend);
				if (commentCount != null)
					pb.setCommentsCount(commentCount);
				else
					pb.setCommentsCount("0");
				pb.setComments(comments);

				// The nickname fills both name arguments and imgPath serves as the head image.
				ChannelInfo channelInfo = new ChannelInfo(i, nickName, headUrl, nickName, false);
				loadedVideos.add(pb);
				loadedVideoChannelInfos.add(channelInfo);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// A parse failure returns null lists, so callers must check the lists before using
			// them.
			return new LoadResult(null, null, null);
		}
		if (pair.getKey().equals("cache"))
			return new LoadResult("2", loadedVideos, loadedVideoChannelInfos);
		else
			return new LoadResult(null, loadedVideos, loadedVideoChannelInfos);
	}

	/**
	 * Returns key "http" with the fresh body, or key "cache" with whatever the cache holds for
	 * this URL, which may be null.
	 */
	public static StringPair fetchVideoResponse(String url)
	{
		String key;
		String value;
		try
		{
			HttpPost post = new HttpPost(url);
			HttpResponse response = AuthHttpClient.getInstance().execute(post);
			// A non-200 status drains the entity and falls back to the cache.
			if (response != null && response.getStatusLine().getStatusCode() != 200)
			{
				response.getEntity().consumeContent();
				key = "cache";
				value = CacheUtils.readCache(url, CacheExpiry.CONFIG_CACHE_NO_TIMEOUT);
			}
			else
			{
				// A null response also reaches this branch, throws here and lands in the catch,
				// which falls back to the cache.
				String responseContent = EntityUtils.toString(response.getEntity(), "UTF-8").trim();
				key = "http";
				value = responseContent;
				// The cache is keyed by URL, so later fallbacks for the same URL return this body.
				CacheUtils.writeCache(responseContent, url);
			}
		}
		catch (Exception e)
		{
			// Network or read errors fall back to the cached body for the same URL.
			e.printStackTrace();
			key = "cache";
			value = CacheUtils.readCache(url, CacheExpiry.CONFIG_CACHE_NO_TIMEOUT);
		}
		return new StringPair(key, value);
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch ( keyCode ) 
	    {
	    	case KeyEvent.KEYCODE_BACK:
	    		// With uploads in progress, Back is consumed and the dialog decides: confirm runs
	    		// ExitDialogListener, cancel only closes it; other keys go to the default
	    		// handling.
	    		if(uploadSessionCount>0){
	    			AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    	        builder.setTitle(getString(R.string.warning)).setMessage(getString(R.string.upload_not_completed))
	    	        .setPositiveButton(getString(R.string.confirm), new ExitDialogListener(this))
	    	        .setNegativeButton(getString(R.string.cancel), null).create().show();
	    	        return false;
	    		}
	    		break;
	    }
	    return super.onKeyDown(keyCode, event);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// A result without data is ignored entirely, and super is not called.
		if (data == null)
			return;
		// Request 2: cancel only redraws the local list; OK adds the returned recording at the top
		// of it.
		if (requestCode == 2)
		{
			switch (resultCode)
			{
				case RESULT_CANCELED:
					localVideoList.setVisibility(View.GONE);
					((VideoListAdapter) ((HeaderViewListAdapter) (localVideoList).getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
					localVideoList.setVisibility(View.VISIBLE);
					break;
				case RESULT_OK:

					// Location, times and segment details come from the extras, while status
					// fields are fixed to "0".
					Bundle bundle = data.getExtras();
					Properties properties = new Properties();
					properties.setProperty("serverVID", "0");
					properties.setProperty("author", bundle.getString("author"));
					properties.setProperty("URL", bundle.getString("URL"));
					properties.setProperty("previewPic", bundle.getString("previewPic"));
					properties.setProperty("title", bundle.getString("title"));
					properties.setProperty("description", bundle.getString("description"));
					properties.setProperty("uploadTime", bundle.getString("uploadTime"));
					properties.setProperty("endTime", bundle.getString("endTime"));
					properties.setProperty("tsLength", bundle.getString("tsLength"));
					properties.setProperty("tsCount", bundle.getString("tsCount"));
					properties.setProperty("liveFlag", "0");
					properties.setProperty("shareModel", "0");
					properties.setProperty("integrity", "0");
					properties.setProperty("validFlag", bundle.getString("validFlag"));
					properties.setProperty("longitude", bundle.getString("longitude"));
					properties.setProperty("latitude", bundle.getString("latitude"));
					properties.setProperty("localVideoUploadStatusFlag", "0");
					properties.setProperty("videolength", bundle.getString("videolength"));

					// Inserting at index 0 keeps the newest recording first, matching
					// loadLocalVideos, and updates the latest preview picture.
					localVideos.add(0, properties);
					MainActivity.latestPreviewPic = properties.getProperty("previewPic");

					// The list is hidden while the adapter is notified and then shown again.
					localVideoList.setVisibility(View.GONE);
					((VideoListAdapter) ((HeaderViewListAdapter) (localVideoList).getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
					localVideoList.setVisibility(View.VISIBLE);
					break;
			}
		}
		else if (requestCode == 1)
		{
			boolean newVideo;
			switch (resultCode)
			{
				case RESULT_OK:

					// Request 1: a new video that is not being shared reloads the whole local
					// list.
					newVideo = data.getBooleanExtra("newVideo", false);
					shareMedia = data.getBooleanExtra("shareMedia", false);
					if (newVideo)
					{
						if (!shareMedia)
						{
							localAutoRefreshPending = false;
							localVideoList.clickToRefresh(true);
						}
						break;
					}
					else if (shareMedia)
					{
						// Editing while sharing writes the new title and location into the entry
						// at the returned position and stores the share extras in the intent,
						// where onStart reads them.
						sharePosition = data.getIntExtra("position", 0);
						getIntent().putExtra("position", data.getIntExtra("position", 0));
						getIntent().putExtra("shareMedia", data.getBooleanExtra("shareMedia", false));
						String title = data.getStringExtra("title");
						String longitude = data.getStringExtra("longitude");
						String latitude = data.getStringExtra("latitude");
						((Properties) localVideos.get(sharePosition)).setProperty("title", title);
						((Properties) localVideos.get(sharePosition)).setProperty("longitude", longitude);
						((Properties) localVideos.get(sharePosition)).setProperty("latitude", latitude);
					}

					((VideoListAdapter) ((HeaderViewListAdapter) (localVideoList).getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
					break;
			}
		}
		else
		{
			// Requests 4 to 7 map to the follow, hall, direct and online lists; other codes read
			// the extras but change nothing.
			Bundle bundle = data.getExtras();
			int number = bundle.getInt("commentsCount");
			ServerInfo info = (ServerInfo) bundle.getSerializable("commentDetails");
			int position = bundle.getInt("pos");
			int likeCnt = bundle.getInt("likeCnt", 0);
			int dislikeCnt = bundle.getInt("dislikeCnt", 0);
			switch (requestCode)
			{
				case 4: // follow
					// A position past the end of the list returns before any update and skips
					// super.
					if (position >= followVideos.size())
						return;
					// The new comment is prepended only when the count changed: a stored "3" and a
					// returned 4 set "4" and insert the comment; the like and dislike counts are
					// always overwritten.
					if (number != Integer.parseInt(followVideos.get(position).getCommentsCount()))
					{
						followVideos.get(position).setCommentsCount(String.valueOf(number));
						followVideos.get(position).getComments().add(0, info);
					}
					followVideos.get(position).setShareCount(likeCnt);
					followVideos.get(position).setCommentCount(dislikeCnt);
					if (followVideoList != null)
					{
						HeaderViewListAdapter adapter = (HeaderViewListAdapter) (followVideoList).getAdapter();
						if (adapter != null)
							((com.gardavik.livevideo.adapter.VideoListAdapter) adapter.getWrappedAdapter()).notifyDataSetChanged();
					}
					break;

				case 5: // hall
					if (position >= hallVideos.size())
						return;
					if (number != Integer.parseInt(hallVideos.get(position).getCommentsCount()))
					{
						hallVideos.get(position).setCommentsCount(String.valueOf(number));
						hallVideos.get(position).getComments().add(0, info);
					}
					hallVideos.get(position).setShareCount(likeCnt);
					hallVideos.get(position).setCommentCount(dislikeCnt);
					if (hallVideoList != null)
					{
						HeaderViewListAdapter adapter = (HeaderViewListAdapter) (hallVideoList).getAdapter();
						if (adapter != null)
							((com.gardavik.livevideo.adapter.VideoListAdapter) adapter.getWrappedAdapter()).notifyDataSetChanged();
					}
					break;

				case 6: // direct
					if (position >= directVideos.size())
						return;
					if (number != Integer.parseInt(directVideos.get(position).getCommentsCount()))
					{
						directVideos.get(position).setCommentsCount(String.valueOf(number));
						directVideos.get(position).getComments().add(0, info);
					}
					directVideos.get(position).setShareCount(likeCnt);
					directVideos.get(position).setCommentCount(dislikeCnt);
					if (directVideoList != null)
					{
						HeaderViewListAdapter adapter = (HeaderViewListAdapter) (directVideoList).getAdapter();
						if (adapter != null)
							((com.gardavik.livevideo.adapter.VideoListAdapter) adapter.getWrappedAdapter()).notifyDataSetChanged();
					}
					break;

				case 7: // online
					if (position >= onlineVideos.size())
						return;
					if (number != Integer.parseInt(onlineVideos.get(position).getCommentsCount()))
					{
						onlineVideos.get(position).setCommentsCount(String.valueOf(number));
						onlineVideos.get(position).getComments().add(0, info);
					}
					onlineVideos.get(position).setShareCount(likeCnt);
					onlineVideos.get(position).setCommentCount(dislikeCnt);
					if (onlineVideoList != null)
					{
						HeaderViewListAdapter adapter = (HeaderViewListAdapter) (onlineVideoList).getAdapter();
						if (adapter != null)
							((com.gardavik.livevideo.adapter.VideoListAdapter) adapter.getWrappedAdapter()).notifyDataSetChanged();
					}
					break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Setting the field to null makes further calls do nothing until a new dialog is assigned.
	 */
	final void dismissProgress()
	{
		if (progressDialog != null)
		{
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

}
