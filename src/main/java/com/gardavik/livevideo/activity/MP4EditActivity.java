/*
 * Drives a video-trim and card-editing screen for one recorded clip whose metadata lives in a
 * media.info properties file inside the directory passed as the "dir" extra. onCreate reads that
 * file through loadCardItem, inflates four stacked pages of which only one is visible at a time,
 * and calls setupEditor to show the still preview and a range seekbar spanning the whole clip.
 * Playback runs through the lazily created videoPlayer, with a PlaybackProgressUpdater reposted on
 * progressHandler, plus an optional looping bgmPlayer; both are torn down in finish. Static
 * helpers take the activity as a parameter and act on its package-private fields for any holder of
 * a reference to it. When a card is picked, onActivityResult moves to the preview page and writes
 * the edited title, description, card and location back into media.info.
 */
package com.gardavik.livevideo.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.gardavik.image.FileUtils;
import com.gardavik.image.DateFormatter;
import com.gardavik.livevideo.GlobalConfig;
import com.gardavik.livevideo.R;
import com.gardavik.livevideo.adapter.FragmentTabsAdapter;
import com.gardavik.livevideo.config.StoragePaths;
import com.gardavik.livevideo.fragment.BlessCategoryFragment;
import com.gardavik.livevideo.fragment.BlessFragment;
import com.gardavik.livevideo.model.CardItem;
import com.gardavik.livevideo.utils.image.BitmapLoader;
import com.gardavik.livevideo.view.CardPreviewView;
import de.hdodenhof.circleimageview.CircleImageView;
import com.gardavik.livevideo.view.Mp4CutSeekbar;
import com.gardavik.player.MediaPlayer;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Properties;
import java.util.Timer;

public class MP4EditActivity extends FragmentActivity {

	RelativeLayout navigationLayout;
	RelativeLayout searchLayout;
	ImageView navigationBtn;
	ImageView searchBtn;
	TextView titleText;
	EditText modifyTitle;
	EditText modifyDescription;
	CheckBox positionCheckbox;

	CardPreviewView blessFilmGate;

	Timer timer;

	ImageView vpPlay;
	private ImageView vpForward;
	private ImageView vpBackward;

	ImageView mp4CutIcon;
	ImageView restoreIcon;

	Button previewCapture;

	private RelativeLayout mainTitleBar;
	RelativeLayout thirdPage;
	RelativeLayout fourPage;

	RelativeLayout controlPanel;
	RelativeLayout controlPanel2;

	ImageView fsShadow;
	Button exitFullscreenBtn;

	SeekBar progressBar;
	TextView currentTime;
	private TextView totalTime;

	ImageView blessBackgroundImage;
	ImageView blessFilmGateImg;

	LinearLayout surfaceLayout;
	LinearLayout cutSeekbarLayout;
	LinearLayout mp4CutLayout;
	LinearLayout musicMixLayout;

	private CircleImageView origImage;
	private CircleImageView birthdayImage;
	private CircleImageView romanticImage;
	private CircleImageView wenxinImage;
	private CircleImageView showloveImage;
	private CircleImageView happinessImage;
	private CircleImageView blessImage;

	TextView progressTime;
	TextView cutTime;
	TextView cutHintText;

	private FrameLayout videoPlayLayout;
	private ScrollView scrollView;
	ImageButton mediaSwitch;

	private Button mp4CutOption;
	private Button musicOption;

	RelativeLayout firstPage;
	RelativeLayout secondPage;

	private Button editBackgroundBtn;

	TextView nextStepText;

	/**
	 * Split of totalSeconds into minutes and seconds for the cut label, recomputed in setupEditor;
	 * cutStart is reset to 0 there so a new selection starts at the clip's beginning.
	 */
	int minutes = 0;
	int seconds = 0;
	int cutStart = 0;
	int totalSeconds = 0;

	/**
	 * Starts true and is set false by startVideoPlayer once the video surface replaces the still
	 * preview.
	 */
	boolean showCover = true;

	int currentMode = 0;
	
	/**
	 * Replaced by startProgressUpdater each time playback starts; paused by releasePlayer and
	 * paused and unposted in onDestroy, then set to null.
	 */
	private PlaybackProgressUpdater progressUpdater = new PlaybackProgressUpdater(this, (byte) 0);

	/**
	 * Static, so it points at the handler of whichever instance ran onCreate most recently, not
	 * necessarily the one on screen.
	 */
	public static Handler activeHandler = null;
	/**
	 * Null until startVideoPlayer creates it, and null again after releasePlayer, so every use is
	 * guarded by a null check.
	 */
	MediaPlayer videoPlayer = null;
	/**
	 * Set only by playBgm and cleared by stopBgm; pauseBgm and resumeBgm do nothing while it is
	 * null.
	 */
	android.media.MediaPlayer bgmPlayer = null;
	/**
	 * Set by requestOrientation and consumed once by onConfigurationChanged, so only orientation
	 * changes asked for through that helper switch between full screen and the inline layout.
	 */
	boolean orientationChanging = false;

	/**
	 * onPause records whether the video was playing and sets wasPaused; onResume reads both and
	 * clears wasPaused so the restore runs once per pause.
	 */
	boolean wasPlaying;
	boolean wasPaused = false;

	boolean rangeDragging = false;
	boolean rangeSeeking = false;
	boolean pendingSeek = false;
	boolean playbackStopped = false;
	boolean undoAvailable = false;
	int backgroundChangeCount = 0;

	/**
	 * -1 marks an unknown length; if parsing the stored length fails it stays negative and
	 * onCreate shows an error toast and finishes.
	 */
	int durationSeconds = -1;
	/**
	 * Default when the launching intent has no "layoutType"; value 2 also makes onActivityResult
	 * rewrite media.info even for a new video.
	 */
	int layoutType = 2;
	static int defaultLayout = 2;
	/**
	 * Taken from the extras, copied to GlobalConfig.lastPresenceState, and returned as "pos" in
	 * the result set by finish.
	 */
	int position = 0;
	boolean newVideo = false;
	int windowWidth = 0;
	int windowHeight = 0;
	int counter = 0;
	String activityType = null;
	String dir;

	/**
	 * A non-empty value turns on the background picker pager in onCreate and selects the card
	 * variants of the title bar and the result returned by finish.
	 */
	String cardImagePath = null;
	String previewImgPath = null;
	String videoRealPath = null;
	CardItem cardItem;
	int integrity = 1;

	ProgressDialog progressDialog;

	ViewPager blessViewPager;
	/**
	 * Pager fragments in page order: position 0 recommend, 1 category, 2 local.
	 */
	ArrayList fragments = new ArrayList<>();
	FragmentTabsAdapter tabsAdapter;
	LinearLayout radioGroupContent;
	LinearLayout recommendLayout;
	LinearLayout sortLayout;
	LinearLayout collectLayout;
	Button recommendBtn;
	Button sortBtn;
	Button collectBtn;
	private int lastIndex = 0;
	String rvid = null;

	SeekBar playProgressBar;

	/**
	 * Handler that the progress updater is posted on; startProgressUpdater and onDestroy remove
	 * pending posts from it.
	 */
	Handler progressHandler = new EditActivityHandler(this);
	/**
	 * Assigned only when the background pager is built, so it stays at its previous value when the
	 * activity opens without a card image path.
	 */
	public static Handler pageHandler;

	/**
	 * Each listener object is built once per instance with a reference back to the activity;
	 * titleClickListener in particular is attached to many different views in onCreate.
	 */
	private View.OnClickListener tabClickListener = new TabClickListener(this);

	private View.OnClickListener titleClickListener = new TitleClickListener(this);

	private View.OnClickListener captureClickListener = new CaptureClickListener(this);

	private View.OnClickListener imageClickListener = new ImageClickListener(this);

	private View.OnClickListener playClickListener = new PlayClickListener(this);
	
	private View.OnClickListener cutClickListener = new Mp4CutClickListener(this);

	private SeekBar.OnSeekBarChangeListener seekBarListener = new PreviewSeekListener(this);
	
	View.OnClickListener cardClickListener = new TabSwitchClickListener(this);

	View.OnClickListener bannerClickListener = new NoOpClickListener(this);

	/**
	 * The confirm button has a null listener, so pressing it only dismisses the dialog.
	 */
	static void showNothingToUploadDialog(MP4EditActivity activity) {
		new AlertDialog.Builder(activity).setMessage(activity.getString(R.string.nothing_upload))
				.setPositiveButton(activity.getString(R.string.confirm), null).show();
	}

	static void pauseBgm(MP4EditActivity activity) {
		if (activity.bgmPlayer != null) {
			activity.bgmPlayer.pause();
		}
	}

	static void resumeBgm(MP4EditActivity activity) {
		if (activity.bgmPlayer != null) {
			activity.bgmPlayer.start();
		}
	}

	/**
	 * Guarded on a null player so repeated calls never add a second SurfaceView; the surface is
	 * made transparent over a black layout, playback starts, the large play overlay is hidden, the
	 * small control shows the pause icon and a fresh progress loop begins.
	 */
	static void startVideoPlayer(MP4EditActivity activity) {
		if (activity.videoPlayer == null) {
			// The URL comes from loadCardItem, which appends "/1.mp4" to the stored URL property,
			// so the clip file is expected inside the media directory.
			activity.videoPlayer = new MediaPlayer(activity, activity.cardItem.getUrl(), false, false);
			activity.videoPlayer.setWindowWidth(activity.windowWidth);
			activity.videoPlayer.setWindowHeight(activity.windowHeight);
			SurfaceView surfaceView = activity.videoPlayer.getSurfaceView();
			surfaceView.setBackgroundColor(0);
			activity.surfaceLayout.setBackgroundColor(Color.BLACK);
			activity.surfaceLayout.addView(surfaceView);
			activity.videoPlayer.start();
			String sizeInfo = "surfaceView width is " + surfaceView.getWidth() + ":" + surfaceView.getHeight();
			activity.showCover = false;
			activity.mediaSwitch.setVisibility(View.GONE);
			activity.vpPlay.setImageResource(R.drawable.vp_pause);
			activity.startProgressUpdater();
		}
	}

	/**
	 * Any dialog already shown is dismissed first, so at most one progress dialog is open and
	 * dismissProgressDialog always closes the current one.
	 */
	static void showProgressDialog(MP4EditActivity activity) {
		if (activity.progressDialog != null) {
			activity.progressDialog.dismiss();
			activity.progressDialog = null;
		}
		activity.progressDialog = new ProgressDialog(activity);
		activity.progressDialog.setTitle(activity.getString(R.string.wait_title1));
		activity.progressDialog.setMessage(activity.getString(R.string.disposing));
		activity.progressDialog.show();
	}

	static void dismissProgressDialog(MP4EditActivity activity) {
		if (activity.progressDialog != null) {
			activity.progressDialog.dismiss();
			activity.progressDialog = null;
		}
	}

	/**
	 * Gives package access to the private createMediaInfo; returns the new directory path or null
	 * on failure.
	 */
	static String createMediaInfoDirectory(CardItem cardItem) {
		return createMediaInfo(cardItem);
	}

	/**
	 * Meant to run before highlightTab: all three tab buttons go back to gray with no background,
	 * then one is highlighted. The buttons exist only when the pager was built, so call these only
	 * when cardImagePath was non-empty in onCreate.
	 */
	static void resetTabColors(MP4EditActivity activity) {
		activity.recommendBtn.setTextColor(activity.getResources().getColor(R.color.darkgray));
		activity.recommendBtn.setBackgroundDrawable(null);
		activity.sortBtn.setTextColor(activity.getResources().getColor(R.color.darkgray));
		activity.sortBtn.setBackgroundDrawable(null);
		activity.collectBtn.setTextColor(activity.getResources().getColor(R.color.darkgray));
		activity.collectBtn.setBackgroundDrawable(null);
	}

	/**
	 * Index 0 is recommend, 1 sort and 2 collect; any other index leaves every tab in the reset
	 * state.
	 */
	static void highlightTab(MP4EditActivity activity, int index) {
		switch (index) {
		case 0:
			activity.recommendBtn.setTextColor(activity.getResources().getColor(R.color.white));
			activity.recommendBtn.setBackgroundDrawable(activity.getResources()
					.getDrawable(R.drawable.bg_tab_selected));
			break;
		case 1:
			activity.sortBtn.setTextColor(activity.getResources().getColor(R.color.white));
			activity.sortBtn.setBackgroundDrawable(activity.getResources()
					.getDrawable(R.drawable.bg_tab_selected));
			break;
		case 2:
			activity.collectBtn.setTextColor(activity.getResources().getColor(R.color.white));
			activity.collectBtn.setBackgroundDrawable(activity.getResources()
					.getDrawable(R.drawable.bg_tab_selected));
			break;
		default:
			break;
		}
	}

	/**
	 * Exposes the private title bar switch; see updateTitleBar for the modes.
	 */
	static void setTitleBarMode(MP4EditActivity activity, int mode) {
		activity.updateTitleBar(mode);
	}

	/**
	 * The flag is set after the request so the configuration change it triggers is recognized as
	 * intended.
	 */
	static void requestOrientation(MP4EditActivity activity, int orientation) {
		activity.setRequestedOrientation(orientation);
		activity.orientationChanging = true;
	}

	/**
	 * A resId of 0 is ignored and leaves the current track playing; otherwise the old track is
	 * stopped first so two tracks never overlap, and the new one loops until stopBgm.
	 */
	static void playBgm(MP4EditActivity activity, int resId) {
		if (resId != 0) {
			activity.stopBgm();
			activity.bgmPlayer = android.media.MediaPlayer.create(activity, resId);
			activity.bgmPlayer.setLooping(true);
			activity.bgmPlayer.start();
		}
	}

	/**
	 * Zeroes the position later returned by finish and also returns 0 for use in an expression.
	 */
	static int resetPosition(MP4EditActivity activity) {
		activity.position = 0;
		return 0;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Registers this instance in the global activity stack; onDestroy pops it.
		GlobalConfig.getInstance();
		GlobalConfig.pushActivity(this);
		// 设置无标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 保持屏幕常亮
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		activeHandler = progressHandler;
		Bundle bundle = getIntent().getExtras();
		// Without extras or a "dir" entry the activity finishes at once and no views are bound,
		// which is why onDestroy checks for null before releasing them.
		if (bundle != null && bundle.getString("dir") != null) {
			dir = bundle.getString("dir");
			layoutType = bundle.getInt("layoutType", 2);
			position = bundle.getInt("position", 0);
			newVideo = bundle.getBoolean("newVideo", false);
			activityType = bundle.getString("activityType");

			cardImagePath = bundle.getString("cardImagePath");
			previewImgPath = bundle.getString("previewImgPath");
			videoRealPath = bundle.getString("videoRealPath");
			integrity = bundle.getInt("integrity", 1);

			// Stores the incoming position globally and clears the user id and session token held
			// by GlobalConfig.
			GlobalConfig.lastPresenceState = position;
			GlobalConfig.userId = null;
			GlobalConfig.sessionToken = null;

			// May return null when media.info is missing or unparsable; the next call then throws
			// inside the try, the exception is printed and durationSeconds stays -1, which ends
			// the activity below.
			cardItem = loadCardItem(dir);

			try {
				// The stored length is a decimal string of seconds truncated toward zero, e.g.
				// "12.7" becomes 12.
				durationSeconds = (int) Float.parseFloat(cardItem.getVideoLength());
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Returning before setContentView leaves every view field null, so nothing after this
			// point runs for a bad clip.
			if (durationSeconds < 0 ) {
				Toast.makeText(this, getString(R.string.play_error), Toast.LENGTH_SHORT).show();
				this.finish();
				return;
			}

			setContentView(R.layout.mp4_edit);

			// The four pages share one frame: first is the trim editor, second the info page,
			// third the card preview and fourth the background picker; only the first starts
			// visible.
			firstPage = (RelativeLayout) findViewById(R.id.first_page);
			secondPage = (RelativeLayout) findViewById(R.id.second_page);
			thirdPage = (RelativeLayout) findViewById(R.id.third_page);
			fourPage = (RelativeLayout) findViewById(R.id.four_page);
			firstPage.setVisibility(View.VISIBLE);
			secondPage.setVisibility(View.INVISIBLE);
			thirdPage.setVisibility(View.INVISIBLE);
			fourPage.setVisibility(View.INVISIBLE);

			mainTitleBar = (RelativeLayout) findViewById(R.id.main_title_bar);
			mainTitleBar.setBackgroundColor(getResources().getColor(R.color.dark_deep));
			// These views are looked up inside the included title bar so the ids resolve to its
			// own navigation and next-step areas.
			navigationLayout = (RelativeLayout) findViewById(R.id.main_title_bar).findViewById(
					R.id.title_bar_navigation_layout);
			navigationLayout.setBackgroundColor(getResources().getColor(R.color.dark_deep));
			navigationBtn = (ImageView) findViewById(R.id.main_title_bar).findViewById(
					R.id.title_bar_navigation_btn);
			navigationBtn.setImageDrawable(getResources().getDrawable(R.drawable.btn_back));
			
			nextStepText = (TextView) findViewById(R.id.mp4_edit_next_step_btn);
			navigationLayout.setOnClickListener(titleClickListener);

			searchLayout = (RelativeLayout) findViewById(R.id.main_title_bar).findViewById(
					R.id.title_bar_search_layout);
			searchBtn = (ImageView) findViewById(R.id.main_title_bar).findViewById(
					R.id.title_bar_search_btn);
			searchLayout.setBackgroundColor(getResources().getColor(R.color.dark_deep));
			searchBtn.setImageDrawable(getResources().getDrawable(R.drawable.btn_nextstep));

			searchLayout.setOnClickListener(titleClickListener);
			
			titleText = (TextView) findViewById(R.id.main_title_bar).findViewById(R.id.title);
			titleText.setText(getResources().getString(R.string.video_cut_title));

			videoPlayLayout = (FrameLayout) findViewById(R.id.video_play_layout);
			videoPlayLayout.setOnClickListener(titleClickListener);

			controlPanel2 = (RelativeLayout) findViewById(R.id.controlPanel2);
			controlPanel2.setVisibility(View.VISIBLE);

			Button fullscreenBtn = (Button) findViewById(R.id.fullscreen_mode);
			fullscreenBtn.setOnClickListener(titleClickListener);

			scrollView = (ScrollView) findViewById(R.id.mp4_edit_scroll_view);
			scrollView.setBackgroundColor(getResources().getColor(R.color.video_edit_title_bg_color));
			
			findViewById(R.id.video_edit_title);
			surfaceLayout = (LinearLayout) findViewById(R.id.video_cut_surface_layout);

			mp4CutLayout = (LinearLayout) findViewById(R.id.mp4_cut_layout);
			musicMixLayout = (LinearLayout) findViewById(R.id.music_mix_layout);
			
			origImage = (CircleImageView) findViewById(R.id.orig);
			origImage.setBackgroundColor(getResources().getColor(R.color.text_zangqing));
			
			birthdayImage = (CircleImageView) findViewById(R.id.happybirthday);
			wenxinImage = (CircleImageView) findViewById(R.id.wenxin);
			showloveImage = (CircleImageView) findViewById(R.id.showlove);
			romanticImage = (CircleImageView) findViewById(R.id.romantic);
			happinessImage = (CircleImageView) findViewById(R.id.happiness);
			blessImage = (CircleImageView) findViewById(R.id.bless);
			// Each mood thumbnail is decoded from resources at full size and shares
			// imageClickListener, which tells them apart by the view clicked.
			Bitmap origImageBitmap = BitmapFactory.decodeResource(getResources(), 
					R.drawable.orig);
			Bitmap birthdayImageBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.happybirthday);
			Bitmap wenxinImageBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.moon_my_heart);
			Bitmap showloveImageBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.showlove);
			Bitmap romanticImageBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.romantic);
			Bitmap happinessImagebitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.happiness);
			Bitmap blessImageBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.bless);
			origImage.setImageBitmap(origImageBitmap);
			birthdayImage.setImageBitmap(birthdayImageBitmap);
			wenxinImage.setImageBitmap(wenxinImageBitmap);
			showloveImage.setImageBitmap(showloveImageBitmap);
			romanticImage.setImageBitmap(romanticImageBitmap);
			happinessImage.setImageBitmap(happinessImagebitmap);
			blessImage.setImageBitmap(blessImageBitmap);
			origImage.setOnClickListener(imageClickListener);
			birthdayImage.setOnClickListener(imageClickListener);
			wenxinImage.setOnClickListener(imageClickListener);
			showloveImage.setOnClickListener(imageClickListener);
			romanticImage.setOnClickListener(imageClickListener);
			happinessImage.setOnClickListener(imageClickListener);
			blessImage.setOnClickListener(imageClickListener);

			cutSeekbarLayout = (LinearLayout) findViewById(R.id.video_cut_seekbar);

			// Large overlay play button shown over the still preview; startVideoPlayer hides it
			// and onPause shows it again.
			mediaSwitch = (ImageButton) findViewById(R.id.media_switch);
			mediaSwitch.setOnClickListener(playClickListener);
			progressTime = ((TextView) findViewById(R.id.progress_time));
			cutTime = ((TextView) findViewById(R.id.cut_time));
			
			
			mp4CutIcon = (ImageView) findViewById(R.id.mp4_cut_icon);
			mp4CutIcon.setOnClickListener(cutClickListener);
			
			restoreIcon = (ImageView) findViewById(R.id.restore_icon);
			restoreIcon.setOnClickListener(titleClickListener);

			mp4CutOption = ((Button) findViewById(R.id.mp4_cut_option));
			mp4CutOption.setOnClickListener(titleClickListener);

			musicOption = ((Button) findViewById(R.id.music_option));
			musicOption.setOnClickListener(titleClickListener);
			
			// Both the inline bar and the full-screen progressBar share one listener, so seeking
			// works the same in either layout.
			playProgressBar = (SeekBar) findViewById(R.id.video_play_progressbar);
			playProgressBar.setOnSeekBarChangeListener(seekBarListener);

			modifyTitle = (EditText) findViewById(R.id.video_edit_modify_title);
			positionCheckbox = (CheckBox) findViewById(R.id.video_edit_position_checkbox);
			modifyDescription = (EditText) findViewById(R.id.video_edit_modify_description);

			positionCheckbox.setOnClickListener(titleClickListener);

			previewCapture = (Button) findViewById(R.id.preview_capture);
			previewCapture.setOnClickListener(captureClickListener);

			cutHintText = (TextView) findViewById(R.id.cut_hint_text);
			
			blessBackgroundImage = (ImageView) findViewById(R.id.bless_backgroud_image);
			blessFilmGate = (CardPreviewView) findViewById(R.id.bless_film_gate);
			blessFilmGateImg = (ImageView)findViewById(R.id.bless_film_gate_img);

			editBackgroundBtn = (Button) findViewById(R.id.btn_edit_background);
			editBackgroundBtn.setOnClickListener(titleClickListener);
			
			// controlPanel is the full-screen control set and starts hidden;
			// onConfigurationChanged swaps it with the inline controlPanel2 in landscape.
			controlPanel = (RelativeLayout) findViewById(R.id.controlPanel);
			controlPanel.setVisibility(View.GONE);

			exitFullscreenBtn = (Button) findViewById(R.id.exit_fullscreen);
			exitFullscreenBtn.setOnClickListener(titleClickListener);

			progressBar = (SeekBar) findViewById(R.id.progressbar);
			currentTime = ((TextView) findViewById(R.id.currenttime));
			totalTime = ((TextView) findViewById(R.id.totaltime));
			
			vpPlay = (ImageView) findViewById(R.id.img_vp_play);
			vpForward = (ImageView) findViewById(R.id.img_vp_forward);
			vpBackward = (ImageView) findViewById(R.id.img_vp_backward);
			fsShadow = (ImageView) findViewById(R.id.fs_shadow);
			
			vpPlay.setOnClickListener(playClickListener);
			vpForward.setOnClickListener(titleClickListener);
			vpBackward.setOnClickListener(titleClickListener);
			fsShadow.setOnClickListener(titleClickListener);
			progressBar.setOnSeekBarChangeListener(seekBarListener);

			// Both known layout types set the same title and leave the location box unchecked; any
			// other value keeps the defaults set above.
			switch (layoutType) {
			case 1:
				titleText.setText(getString(R.string.video_cut_title));
				positionCheckbox.setChecked(false);
				break;
			case 2:
				titleText.setText(getString(R.string.video_cut_title));
				positionCheckbox.setChecked(false);
				break;
			}

			// Must run after every view lookup above, since it writes to the preview, labels,
			// seekbars and play icon.
			setupEditor(durationSeconds, cardItem.getTitle());
			
			// The check task runs on the timer's background thread every 1000 ms after a 10 ms
			// delay, until onDestroy cancels the timer.
			timer = new Timer();  
			LayoutCheckTask task = new LayoutCheckTask(this);
			timer.schedule(task, 10L, 1000L);
			
			// The background picker tabs, pager and pageHandler are built only when a card image
			// path was supplied; otherwise those fields stay null.
			if (!TextUtils.isEmpty(cardImagePath)) {
				blessViewPager = (ViewPager) findViewById(R.id.bless_viewpager);
				
				//设置预加载，这里预加载为上下两个页面，也就是当前页面为1的情况下，位于2的页面也会被后台加载
				blessViewPager.setOffscreenPageLimit(2);
				
				//顶部标签
				radioGroupContent = (LinearLayout)findViewById(R.id.mRadioGroup_content);

				//三个tab标签，推荐，分类，排行榜
				recommendLayout = (LinearLayout)findViewById(R.id.radio_recommend_layout);
				recommendBtn = (Button)findViewById(R.id.radio_recommend_btn);
				recommendLayout.setOnClickListener(tabClickListener);
				recommendBtn.setOnClickListener(tabClickListener);
				
				sortLayout = (LinearLayout)findViewById(R.id.radio_sort_layout);
				sortBtn = (Button)findViewById(R.id.radio_sort_btn);
				sortLayout.setOnClickListener(tabClickListener);
				sortBtn.setOnClickListener(tabClickListener);
				
				collectLayout = (LinearLayout)findViewById(R.id.radio_collect_layout);
				collectBtn = (Button)findViewById(R.id.radio_collect_btn);
				collectLayout.setOnClickListener(tabClickListener);
				collectBtn.setOnClickListener(tabClickListener);
				
				GlobalConfig.userId = null;
				GlobalConfig.sessionToken = null;
				
				// Recommend and local pages use the same fragment class told apart by "mode"; all
				// three pages receive "isModifyBackground" set to true.
				BlessFragment recommendTagFragment = new BlessFragment();
				Bundle recommendBundle = new Bundle();
		    	recommendBundle.putString("rvid", rvid);
		    	recommendBundle.putBoolean("isModifyBackground", true);
		    	recommendBundle.putInt("mode", BlessFragment.MODE_RECOMMEND);
		    	recommendTagFragment.setArguments(recommendBundle);
		    	
		    	BlessCategoryFragment categoryFragment = new BlessCategoryFragment();
		    	Bundle categoryBundle = new Bundle();
		    	categoryBundle.putString("rvid", rvid);
		    	categoryBundle.putBoolean("isModifyBackground", true);
		    	categoryFragment.setArguments(categoryBundle);
		    	
				BlessFragment sortTagFragment = new BlessFragment();
				Bundle sortBundle = new Bundle();
		    	sortBundle.putInt("mode", BlessFragment.MODE_LOCAL);
		    	sortBundle.putString("rvid", rvid);
		    	sortBundle.putBoolean("isModifyBackground", true);
		    	sortTagFragment.setArguments(sortBundle);
		    	
		    	fragments.add(recommendTagFragment);
		    	fragments.add(categoryFragment);
		    	fragments.add(sortTagFragment);
		    	
		    	// The adapter serves the fragments list in order, so pager position and list index
		    	// match.
		    	tabsAdapter = new  FragmentTabsAdapter(getSupportFragmentManager(),fragments);
		    	blessViewPager.setAdapter(tabsAdapter);
		    	blessViewPager.setOnPageChangeListener(new PagerListener(this));
		    	blessViewPager.setCurrentItem(0);
		    	
	        	pageHandler = new SwitchTabHandler(this);
			}
		} else {
			this.finish();
		}
	}

	/**
	 * Resets the editor to a whole-clip selection: title field, still preview, cut label, a new
	 * range seekbar and both progress displays.
	 */
	final void setupEditor(int durationSeconds, String cardTitle) {
		
		progressTime.setText("");
		mediaSwitch.setVisibility(View.VISIBLE);
		playProgressBar.setProgress(0);

		// 设置默认标题
		if (cardTitle != null
				&& !cardTitle.equals(getString(R.string.default_title))) {
			modifyTitle.setText(cardTitle);
		}

		// Removes any earlier video surface so the still preview set next becomes visible.
		surfaceLayout.removeAllViews();

		// The preview is decoded at reduced size; if it cannot be read the bundled default preview
		// is used.
		Bitmap preview = loadPreviewBitmap(cardItem.getPreviewPic());
		
		if (preview != null) {
			surfaceLayout.setBackgroundDrawable(new BitmapDrawable(preview));
		} else {
			surfaceLayout.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.default_preview));
		}

		cutStart = 0;

		totalSeconds = durationSeconds;
		
		// Example: 125 seconds gives minutes 2 and seconds 5, so the label reads "00:00-02:05 /
		// 02:05", meaning the whole clip is selected.
		minutes = totalSeconds / 60;
		seconds = totalSeconds - (totalSeconds / 60 * 60);
		cutTime.setText(String.format(
				"%02d:%02d-%02d:%02d / %02d:%02d", 0, 0,
				minutes, seconds, minutes, seconds));

		cutHintText.setVisibility(View.GONE);
		rangeSeeking = false;
		rangeDragging = false;
		
		Mp4CutSeekbar seekbar = null;
		// The range bar works in whole seconds from 0 to the clip length; its listener also
		// receives the duration and the bar itself.
		seekbar = new Mp4CutSeekbar(0, totalSeconds, this);

		seekbar.setNotifyWhileDragging(true);
		seekbar.setOnRangeSeekBarChangeListener(new RangeSeekListener(this, durationSeconds, seekbar));
		
		// Replaces any seekbar from a previous setup so only one range bar is ever in the layout.
		cutSeekbarLayout.removeAllViews();
		cutSeekbarLayout.addView(seekbar);

		currentTime.setText("00:00");
		progressBar.setProgress(0);
		totalTime.setText(DateFormatter.formatDuration(durationSeconds));
		vpPlay.setImageResource(R.drawable.vp_play);
	}

	/**
	 * Mode 1 is the dark trim bar, 2 the share bar whose action is upload without a card image and
	 * next step with one, 3 the card preview bar with an upload action, and 4 the background
	 * picker with the action hidden; other values change nothing.
	 */
	private void updateTitleBar(int _case) {
		switch (_case) {
		case 1:
			searchLayout.setVisibility(View.VISIBLE);
			mainTitleBar.setBackgroundColor(getResources().getColor(R.color.dark_deep));
			navigationLayout.setBackgroundColor(getResources().getColor(R.color.dark_deep));
			searchLayout.setBackgroundColor(getResources().getColor(R.color.dark_deep));
			searchBtn.setImageDrawable(getResources().getDrawable(R.drawable.btn_nextstep));
			titleText.setText(getResources().getString(R.string.video_cut_title));
			nextStepText.setText(getString(R.string.next_step));
			break;
		case 2:
			searchLayout.setVisibility(View.VISIBLE);
			mainTitleBar.setBackgroundColor(getResources().getColor(R.color.text_zangqing));
			navigationLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.navigation_layout_bg_selector));
			searchLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.navigation_layout_bg_selector));
			titleText.setText(getResources().getString(R.string.video_share));
			if (TextUtils.isEmpty(cardImagePath)) {
				nextStepText.setText(getString(R.string.upload));
				searchBtn.setImageDrawable(getResources().getDrawable(R.drawable.btn_upload));
			} else {
				nextStepText.setText(getString(R.string.next_step));
				searchBtn.setImageDrawable(getResources().getDrawable(R.drawable.btn_nextstep));
			}
			break;
		case 3:
			searchLayout.setVisibility(View.VISIBLE);
			nextStepText.setText(getString(R.string.upload));
			searchBtn.setImageDrawable(getResources().getDrawable(R.drawable.btn_upload));
			if (!TextUtils.isEmpty(cardImagePath)) {
				titleText.setText(getResources().getString(R.string.video_card_priview));
			}
			break;
		case 4:
			searchLayout.setVisibility(View.INVISIBLE);
			titleText.setText(getResources().getString(R.string.bless_mode_select));
			break;
		}
	}

	/**
	 * Shows the fourth page (background picker) with its title bar.
	 */
	void showBgPanel() {
		firstPage.setVisibility(View.INVISIBLE);
		secondPage.setVisibility(View.INVISIBLE);
		thirdPage.setVisibility(View.INVISIBLE);
		fourPage.setVisibility(View.VISIBLE);
		updateTitleBar(4);
	}

	/**
	 * Releasing and nulling the player lets startVideoPlayer create a new one later; the progress
	 * updater is paused so it stops reading the released player.
	 */
	final void releasePlayer() {
		if (videoPlayer != null) {
			videoPlayer.release();
			videoPlayer = null;
		}
		
		if (progressUpdater != null) {
			progressUpdater.pause();
		}
	}
	
	/**
	 * Any earlier updater is paused and its pending post removed so only one progress loop runs;
	 * the new one first fires after 100 ms.
	 */
	public final void startProgressUpdater() {
		if (progressUpdater != null) {
			progressUpdater.pause();
			progressHandler.removeCallbacks(progressUpdater);
		}
		progressUpdater = new PlaybackProgressUpdater(this, (byte) 0);
		progressUpdater.resume();
		progressHandler.postDelayed(progressUpdater, 100L);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Acts only when a player exists and onPause ran since the last resume, so the first
		// resume after onCreate does nothing.
		if (videoPlayer != null && wasPaused) {
			if (wasPlaying) {
				videoPlayer.resumeInBackground();
				mediaSwitch.setVisibility(View.GONE);
				vpPlay.setImageResource(R.drawable.vp_pause);
			} else {
				// When playback was already stopped, the play prompt and hint are shown only while
				// the trim page is on screen.
				if (firstPage.getVisibility() == View.VISIBLE) {
					mediaSwitch.setVisibility(View.VISIBLE); // play
					vpPlay.setImageResource(R.drawable.vp_play); // play
					Toast.makeText(this, getString(R.string.click_for_continue_play), Toast.LENGTH_SHORT).show();
				}
			}
			wasPaused = false;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		wasPaused = true;
		if (videoPlayer != null) {
			mediaSwitch.setVisibility(View.VISIBLE); // play
			vpPlay.setImageResource(R.drawable.vp_play); // play
			// The playing state is read before pausing so onResume restores what the user left,
			// not the paused state.
			wasPlaying = videoPlayer.isPlaying();
			videoPlayer.pauseInBackground();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 页面返回后执行的操作，根据resultCode判断返回结果
		if (resultCode == Activity.RESULT_CANCELED) {
			System.out.println("cancel");
		} else if (resultCode == Activity.RESULT_OK) {
			// Only a result carrying "cardNum" is handled: it shows the card preview page, loads
			// the chosen image and saves the current edits.
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				String cardNum = bundle.getString("cardNum");
				String imagePath = bundle.getString("imagePath");
				if (cardNum != null) {
					updateTitleBar(3);
					firstPage.setVisibility(View.INVISIBLE);
					secondPage.setVisibility(View.INVISIBLE);
					thirdPage.setVisibility(View.VISIBLE);
					fourPage.setVisibility(View.INVISIBLE);
					cardItem.setCardNum(cardNum);
					cardImagePath = imagePath;
					Bitmap bitmap = null;
					// Remote images go through the shared bitmap loader with a listener for
					// completion; local paths are decoded directly.
					if (cardImagePath.startsWith("http:")) {
						bitmap = BitmapLoader.getInstance(
								this).loadBitmap(
								blessBackgroundImage, cardImagePath,
								new ThumbnailLoadListener(this));
					} else {
						bitmap = BitmapFactory.decodeFile(cardImagePath);
					}
					Display display = getWindowManager().getDefaultDisplay();
					if (bitmap != null) {
						// The image is scaled to screen width keeping its aspect ratio; e.g. an
						// 800x600 image on a 1080-pixel screen gets height 600*1080/800 = 810.
						// Multiplying before dividing keeps precision in integer math.
						int screenWidth = display.getWidth();
						int imgWidth = screenWidth;
						int imgHeight = bitmap.getHeight()
								* screenWidth
								/ bitmap.getWidth();
						RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
								imgWidth, imgHeight);

						blessBackgroundImage
								.setLayoutParams(layoutParams);

						blessBackgroundImage
								.setImageBitmap(bitmap);
					}
					
					String videoTitle = modifyTitle.getText().toString();
					String videoDescription = modifyDescription.getText().toString();
					File infoFile = new File(dir + "/media.info");
					Properties properties = new Properties();

					// The existing properties are loaded first so keys not set here survive the
					// rewrite; nothing is saved when media.info is missing.
					if (infoFile.exists()) {
						try {
							FileInputStream fis = new FileInputStream(infoFile);
							try {
								properties.load(fis);
							} finally {
								fis.close();
							}

							// A blank title is replaced by the default title string before it is
							// stored on the item and in the file.
							if (videoTitle == null
									|| videoTitle.trim().equals("")) {
								videoTitle = getString(R.string.default_title);
							}

							cardItem.setTitle(videoTitle);
							properties.setProperty("title", videoTitle);
							properties.setProperty("description", videoDescription);
							properties.setProperty("videolength", cardItem.getVideoLength());
							properties.setProperty("cardNum", cardItem.getCardNum());
							properties.setProperty("cardImagePath", cardImagePath);

							// Location is stored only when the checkbox is visible and checked;
							// otherwise the literal string "null" is written and the item's
							// coordinates are cleared.
							if (positionCheckbox.getVisibility() == View.VISIBLE
									&& positionCheckbox.isChecked()) {
								properties.setProperty("longitude", cardItem.getLongitude() == null ? "null" : cardItem.getLongitude());
								properties.setProperty("latitude", cardItem.getLatitude() == null ? "null" : cardItem.getLatitude());
							} else {
								properties.setProperty("longitude", "null");
								properties.setProperty("latitude", "null");
								cardItem.setLongitude(null);
								cardItem.setLatitude(null);
							}

							// The file is rewritten when layoutType is 2 or the clip is not new;
							// e.g. layoutType 1 with newVideo true keeps the changes only on the
							// in-memory item.
							if (layoutType == 2
									|| !newVideo) {
								FileOutputStream fos = new FileOutputStream(infoFile);  
								try {
									properties.store(fos, "");
									fos.flush();
								} finally {
									fos.close();
								}
							}
						} catch (Exception e1) {
							e1.printStackTrace();
						}
					}
				}
			}
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The timer, pending progress updates and the film gate bitmap are released here, and the
		// activity is removed from the global stack.
		// Timer and views are null when onCreate finished early.
		if (timer != null) {
			timer.cancel();
			GlobalConfig.recycleView(firstPage);
			GlobalConfig.recycleView(secondPage);
			GlobalConfig.recycleView(thirdPage);
			GlobalConfig.recycleView(fourPage);
			GlobalConfig.recycleView(scrollView);
		}
		// Removing the queued updater keeps it from running against this destroyed activity.
		if (progressUpdater != null) {
			progressUpdater.pause();
			progressHandler.removeCallbacks(progressUpdater);
		}
		progressUpdater = null;
		
		if (blessFilmGate != null) {
			blessFilmGate.clearImageBitmap();
		}
		origImage = null;
		birthdayImage = null;
		romanticImage = null;
		wenxinImage = null;
		showloveImage = null;
		happinessImage = null;
		blessImage = null;
		
		System.gc();

		GlobalConfig.getInstance();
		GlobalConfig.popActivity(this);
	}

	@Override
	public void onBackPressed() {
		// Skips the default back handling and goes straight to finish so player, music and
		// temporary files are cleaned up.
		finish();
	}

	@Override
	public void finish() {
		// Playback and music stop before the activity closes; temporary files in dir are cleaned
		// on a separate thread so finish does not wait.
		releasePlayer();
		stopBgm();
		CleanTempFilesThread thread = new CleanTempFilesThread(this, dir);
		thread.start();
		// With a chosen card image, the launching intent is returned with "pos", "imagePath" and
		// "cardNum" so the caller can update its card.
		if (!TextUtils.isEmpty(cardImagePath) && cardItem != null) {
			Intent i = getIntent();
			Bundle bundle = new Bundle();
			bundle.putInt("pos", position);
			bundle.putString("imagePath", cardImagePath);
			bundle.putString("cardNum", cardItem.getCardNum());
			i.putExtras(bundle);
			setResult(RESULT_OK, i);
		}
		super.finish();
	}

	@Override
	public boolean onKeyDown(int kode, KeyEvent event) {
		boolean flag = true;
		// Key code 4 is the back key: it first leaves full screen by clicking the exit button,
		// then returns from any other page to the trim page, and only on the trim page falls
		// through to default handling.
		if (kode == 4) {
			if (controlPanel.getVisibility() == View.VISIBLE) {
				exitFullscreenBtn.performClick();
				return flag;
			}
			if (firstPage.getVisibility() == View.INVISIBLE) {
				firstPage.setVisibility(View.VISIBLE);
				secondPage.setVisibility(View.INVISIBLE);
				thirdPage.setVisibility(View.INVISIBLE);
				fourPage.setVisibility(View.INVISIBLE);
				updateTitleBar(1);
				return flag;
			}
		}
		flag = super.onKeyDown(kode, event);
		return flag;
	}

	/**
	 * Returns null for a null or blank dir, a missing media.info, or any read or parse failure; a
	 * missing numeric key makes Integer.parseInt throw, which is caught, so the item stays null.
	 */
	public static CardItem loadCardItem(String dir) {

		if (dir == null || dir.trim().equals("")) {
			return null;
		}

		Properties properties = new Properties();

		File infoFile = new File(dir + "/media.info");
		CardItem cardItem = null;
		if (!infoFile.exists()) {
			Log.e("MP4EditActivity", "media.info file does not exist");
			return null;
		}
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(infoFile);
			properties.load(fis);
			cardItem = new CardItem(
					0
					, 0
					, Integer.parseInt(properties.getProperty("serverVID"))
					, null
					, properties.getProperty("author")
					, properties.getProperty("URL") + "/1.mp4"
					, properties.getProperty("previewPic")
					, properties.getProperty("title")
					, properties.getProperty("description")
					, properties.getProperty("uploadTime")
					, properties.getProperty("endTime")
					, Integer.parseInt(properties.getProperty("tsLength"))
					, Integer.parseInt(properties.getProperty("tsCount"))
					, Integer.parseInt(properties.getProperty("liveFlag"))
					, Integer.parseInt(properties.getProperty("shareModel"))
					, Integer.parseInt(properties.getProperty("validFlag"))
					, Integer.parseInt(properties.getProperty("integrity"))
					, properties.getProperty("longitude")
					, properties.getProperty("latitude")
					, properties.getProperty("videolength")
					, properties.getProperty("portrait"));

			cardItem.setCardNum(properties.getProperty("cardNum"));
			cardItem.setCardImagePath(properties.getProperty("cardImagePath"));
			
			fis.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			FileUtils.closeQuietly(fis);
		}

		return cardItem;
	}

	/**
	 * Creates a timestamp-named directory under the video directory and writes a fresh media.info
	 * describing a local, unuploaded copy of the item. Returns the directory path only when the
	 * file was fully written; on failure it deletes the partial media.info and returns null.
	 */
	private static String createMediaInfo(CardItem cardItem) {

		String newDirPath = null;
		Date date = new Date();
		String folder = DateFormatter.formatWithPattern("yyyyMMddHHmmss");
		String uploadTime = DateFormatter.formatDateTime(date);
		int duration = 0;
		long ts1 = Calendar.getInstance().getTimeInMillis();
		String newPath = StoragePaths.videoDir + folder;
		File newDir = new File(newPath);
		if (newDir.exists() || newDir.mkdirs()) {
			FileOutputStream fos = null;
			try {
				Properties properties = new Properties();
				File infoFile = new File(newPath + "/media.info");
				// Opening the output stream creates or truncates the file, so the load below reads
				// an empty property set.
				fos = new FileOutputStream(infoFile);	

				if (!infoFile.exists()) {
					Log.e("MP4EditActivity", "create media.info failed!");
					throw new Exception();
				}
				FileInputStream fis = new FileInputStream(infoFile);
				try {
					properties.load(fis);
				} finally {
					fis.close();
				}

				properties.setProperty("serverVID", "0");
				properties.setProperty("author", cardItem.getAuthor());
				properties.setProperty("URL", newPath);
				properties.setProperty("previewPic", newPath + "/0.jpg");
				properties.setProperty("title", cardItem.getTitle());
				properties.setProperty("description", cardItem.getDescription());
				properties.setProperty("uploadTime", uploadTime);
				properties.setProperty("videolength", cardItem.getVideoLength());
				
				SimpleDateFormat dateFormat = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				// endTime is now plus the clip length; e.g. videolength "12.5" adds 12500 ms to
				// the current time.
				properties
						.setProperty(
								"endTime",
								dateFormat
										.format(Long
												.valueOf(ts1
														+ (int) (Float.parseFloat(cardItem.getVideoLength()) * 1000.0F))));
				properties.setProperty("tsLength", String.valueOf(cardItem.getTsLength()));
				// tsCount is written from duration, which is always 0 here.
				properties.setProperty("tsCount", "" + duration);
				properties.setProperty("liveFlag", "0");
				properties.setProperty("shareModel", "0");
				properties.setProperty("integrity", "0");
				properties.setProperty("validFlag", String.valueOf(cardItem.getValidFlag()));
				properties.setProperty("longitude", cardItem.getLongitude() == null ? "null" : cardItem.getLongitude());
				properties.setProperty("latitude", cardItem.getLatitude() == null ? "null" : cardItem.getLatitude());
				properties.setProperty("cardNum", cardItem.getCardNum() == null ? "" : cardItem.getCardNum());
				if (cardItem.getCardImagePath() != null) {
					properties.setProperty(
							"cardImagePath", cardItem.getCardImagePath());
				}
				properties.store(fos, "");
				fos.flush();
				fos.close();
				newDirPath = newPath;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				FileUtils.closeQuietly(fos);
				if (newDirPath == null && fos != null) {
					new File(newPath + "/media.info").delete();
				}
			}
		}
		return newDirPath;
	}

	/**
	 * inSampleSize 8 decodes at one eighth of each dimension, e.g. a 1920x1080 image becomes
	 * 240x135. A missing file yields null.
	 */
	private static Bitmap loadPreviewBitmap(String path) {
		Bitmap bitmap = null;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(path);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 8;
			bitmap = BitmapFactory.decodeStream(
					new BufferedInputStream(fis), null, options);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			FileUtils.closeQuietly(fis);
		}
		return bitmap;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		WindowManager.LayoutParams attrs = getWindow().getAttributes();

		// Only orientation changes started through requestOrientation are handled, and the flag is
		// cleared so the next unrelated change is ignored.
		if (orientationChanging) {
			orientationChanging = false;
			// Landscape goes full screen: the title bar
			// and editor scroll area are hidden, and the full-screen control panel replaces the
			// inline one.
			if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
				getWindow().setAttributes(attrs);
				getWindow().addFlags(
						WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

				mainTitleBar.setVisibility(View.GONE);
				
				videoPlayLayout.setBackgroundColor(Color.BLACK);

				scrollView.setVisibility(View.GONE);

				controlPanel.setVisibility(View.VISIBLE);
				controlPanel2.setVisibility(View.GONE);
				
				if (videoPlayer != null) {
					videoPlayer.setFullScreen(false);
				}
			} else {
				// XOR with all ones inverts the mask, so only the full-screen bit is cleared and
				// other window flags are kept.
				attrs.flags &= (0xFFFFFFFF ^ WindowManager.LayoutParams.FLAG_FULLSCREEN);
				getWindow().setAttributes(attrs);
				getWindow().clearFlags(
						WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

				videoPlayLayout.setBackgroundColor(getResources().getColor(R.color.gray_custom));
				mainTitleBar.setVisibility(View.VISIBLE);
				scrollView.setVisibility(View.VISIBLE);
				controlPanel.setVisibility(View.GONE);
				controlPanel2.setVisibility(View.VISIBLE);
				
				if (videoPlayer != null) {
					videoPlayer.setFullScreen(true);
				}
			}
		}
	}
	
	/**
	 * The stopped player is dropped so playBgm creates a new one and pauseBgm and resumeBgm become
	 * no-ops.
	 */
	final void stopBgm() {
		if (bgmPlayer != null) {
			bgmPlayer.stop();
			bgmPlayer = null;
		}
	}
}
