/*
 * Runs an editing screen for a saved video. onCreate reads media.info from the intent's "dir"
 * extra into a CardItem, and finishes if no length can be parsed; otherwise it wires views to
 * listener objects that receive this activity, and builds the cut range with setupCutView. The
 * player is created lazily by startPlayback, which attaches its SurfaceView and posts a
 * ProgressUpdater to editHandler, while a Timer runs ProgressTimerTask every second. Background
 * music uses a separate platform MediaPlayer in systemPlayer. finish releases both players and
 * starts TempFileCleaner on videoDir, and onDestroy cancels the timer and pending callbacks.
 */
package com.gardavik.livevideo.activity;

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
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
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

import com.gardavik.image.DateFormatter;
import com.gardavik.image.FileUtils;
import com.gardavik.livevideo.GlobalConfig;
import com.gardavik.livevideo.R;
import com.gardavik.livevideo.config.StoragePaths;
import com.gardavik.livevideo.model.CardItem;
import de.hdodenhof.circleimageview.CircleImageView;
import com.gardavik.livevideo.view.Mp4CutSeekbar;
import com.gardavik.player.MediaPlayer;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Properties;
import java.util.Timer;

public class MP4BAFEditActivity extends FragmentActivity {

	/**
	 * Static handle to this instance's editHandler, assigned in onCreate; onDestroy clears it only
	 * while it still refers to this instance's handler.
	 */
	public static Handler uiHandler = null;
	static int defaultLayoutType = 2;
	Timer progressTimer;
	String videoDir;
	RelativeLayout navigationLayout;
	RelativeLayout nextStepLayout;
	RelativeLayout firstPage;
	ImageView fullscreenShadow;
	Button exitFullscreenButton;
	LinearLayout cutLayout;
	LinearLayout musicMixLayout;
	private RelativeLayout topPanel;
	private ScrollView editScrollView;
	private FrameLayout videoPlayLayout;
	RelativeLayout controlPanel;
	RelativeLayout controlPanelBottom;
	LinearLayout surfaceLayout;
	LinearLayout cutSeekbarLayout;
	SeekBar fullscreenProgressBar, playProgressBar;
	TextView currentTimeText;
	private TextView totalTimeText;
	ImageView playImage;
	private ImageView forwardImage, backwardImage;
	ImageButton mediaSwitchButton;
	TextView progressTimeText;
	TextView cutTimeText;
	TextView cutHintText;
	private Button cutOptionButton;
	private Button musicOptionButton;
	EditText titleEdit;
	private CircleImageView origImage;
	private CircleImageView happyBirthdayImage;
	private CircleImageView romanticImage;
	private CircleImageView wenxinImage; // 文心
	private CircleImageView showLoveImage; // 秀爱
	private CircleImageView happinessImage;
	private CircleImageView blessImage; // 祝福
	ProgressDialog progressDialog;
	ImageView navigationButton, nextStepButton;
	ImageView cutIcon, restoreIcon;
	Button previewCaptureButton;
	TextView nextStepText;
	/**
	 * Captured in onPause before the player is paused, so onResume knows whether playback should
	 * continue.
	 */
	boolean wasPlaying;
	CardItem videoInfo;
	/**
	 * totalMinutes and totalSeconds split durationSeconds for display, e.g. 125 seconds gives 2
	 * and 5.
	 */
	int totalMinutes = 0;
	int totalSeconds = 0;
	int cutStart = 0;
	int durationSeconds = 0;
	boolean firstPlay = true;
	int seekPosition = 0;
	// 更新时间
	private ProgressUpdater progressTask = new ProgressUpdater(this);
	/**
	 * Null until startPlayback runs; releasePlayer sets it back to null, which lets startPlayback
	 * build a new one.
	 */
	MediaPlayer player = null;
	/**
	 * Background music player; null whenever no music is loaded, which turns pauseMusic and
	 * resumeMusic into no-ops.
	 */
	android.media.MediaPlayer systemPlayer = null;
	/**
	 * Set by onPause and consumed by onResume, so the resume branch runs once per pause.
	 */
	boolean pausedForResume = false;
	boolean cutDragged = false;
	boolean cutChanged = false;
	boolean mediaReady = false;
	boolean paused = false;
	boolean hasCut = false;
	/**
	 * Stays -1 when the length can't be parsed, which makes onCreate finish the activity.
	 */
	int videoLength = -1;
	int layoutType = 2;
	int position = 0;
	boolean newVideo = false;
	int surfaceWidth = 0;
	int surfaceHeight = 0;
	int timerTick = 0;
	String activityType = null;
	String cachedPath = null;
	String videoRealPath = null;
	int integrity = 1;
	private boolean burnAfterReading = false;
	/**
	 * Set by requestOrientation; onConfigurationChanged only changes the layout while it is true
	 * and resets it, so changes not requested here are ignored.
	 */
	boolean orientationChanging = false;
	ArrayList pendingItems = new ArrayList();
	String selectedTitle = null;

	Handler editHandler = new EditMessageHandler(this);

	private View.OnClickListener mainClickListener = new EditToolbarClickListener(
			this);

	private View.OnClickListener captureClickListener = new SnapshotClickListener(
			this);

	private View.OnClickListener filterClickListener = new BlessOptionClickListener(
			this);

	private View.OnClickListener playClickListener = new PlayPauseClickListener(
			this);

	private View.OnClickListener cutClickListener = new CutClickListener(this);

	private SeekBar.OnSeekBarChangeListener progressSeekListener = new ProgressSeekListener(
			this);

	View.OnClickListener rightListener = new ShowPanelClickListener(this);

	View.OnClickListener actionClickListener = new EmptyClickListener(this);

	void pauseMusic() {
		if (systemPlayer != null) {
			systemPlayer.pause();
		}
	}

	void resumeMusic() {
		if (systemPlayer != null) {
			systemPlayer.start();
		}
	}

	// 首次播放时创建播放器并挂上画面
	void startPlayback() {
		// The null check means repeated calls do nothing once a player exists.
		if (player == null) {
			player = new MediaPlayer(this, videoInfo.getUrl(), false, false);
			player.setWindowWidth(surfaceWidth);
			player.setWindowHeight(surfaceHeight);
			SurfaceView surfaceView = player.getSurfaceView();
			// The surface is transparent and the layout turns black, which replaces the preview
			// bitmap background that setupCutView set.
			surfaceView.setBackgroundColor(Color.TRANSPARENT);
			surfaceLayout.setBackgroundColor(Color.BLACK);
			surfaceLayout.addView(surfaceView);
			player.start();
			String sizeInfo = "surfaceView width is " + surfaceView.getWidth()
					+ ":" + surfaceView.getHeight();
			firstPlay = false;
			mediaSwitchButton.setVisibility(View.GONE);
			playImage.setImageResource(R.drawable.vp_pause);
			// Progress updates start only once the player has been started.
			startProgressTimer();
		}
	}

	void showProgressDialog() {
		// Any dialog still showing is dismissed first, so at most one is kept and its reference is
		// never lost.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle(getString(R.string.wait_title1));
		progressDialog.setMessage(getString(R.string.disposing));
		progressDialog.show();
	}

	void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * The flag is raised so that the next onConfigurationChanged applies the fullscreen or
	 * portrait layout.
	 */
	void requestOrientation(int orientation) {
		setRequestedOrientation(orientation);
		orientationChanging = true;
	}

	// 循环播放背景音乐
	void playMusic(int resId) {
		// A resource id of 0 leaves the current music untouched; otherwise the old player is
		// stopped and released before the looping replacement starts.
		if (resId != 0) {
			stopSystemPlayer();
			systemPlayer = android.media.MediaPlayer.create(this, resId);
			systemPlayer.setLooping(true);
			systemPlayer.start();
		}
	}

	void showNothingToUpload() {
		new AlertDialog.Builder(this)
				.setMessage(getString(R.string.nothing_upload))
				.setPositiveButton(getString(R.string.confirm), null).show();
	}

	// 停止进度更新
	void stopProgressUpdate() {
		// Pausing the updater and removing its pending posts both stop progress updates on
		// editHandler.
		if (progressTask != null) {
			progressTask.pause();
			editHandler.removeCallbacks(progressTask);
		}
	}

	// 剪切完成后可撤销
	void updateEditButtons() {
		restoreIcon.setImageDrawable(getResources().getDrawable(R.drawable.videoeditor_btn_undo_hover));
		cutIcon.setImageDrawable(getResources().getDrawable(R.drawable.videoeditor_btn_confirm));
	}

	// 导出到新目录后去分享
	void doShareMedia() {
		// The export task is run with a single empty string argument.
		new ShareExportTask(this).execute(new String[] { "" });
	}

	@Override
	/** Called when the activity is first created. */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered with GlobalConfig here and removed in onDestroy, even when onCreate finishes
		// early.
		GlobalConfig.getInstance().pushActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		uiHandler = editHandler;
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		// A missing "dir" extra takes the else branch and finishes at once.
		if (extras != null && extras.getString("dir") != null) {
			videoDir = extras.getString("dir");
			layoutType = extras.getInt("layoutType", 2);
			position = extras.getInt("position", 0);
			newVideo = extras.getBoolean("newVideo", false);
			activityType = extras.getString("activityType");
			videoRealPath = extras.getString("videoRealPath");
			integrity = extras.getInt("integrity", 1);
			burnAfterReading = Boolean.valueOf(extras.getBoolean("burnAfterReading"));
			// Global state is updated: lastPresenceState takes the position extra, and
			// sessionToken and userId are cleared.
			GlobalConfig.lastPresenceState = position;
			GlobalConfig.sessionToken = null;
			GlobalConfig.userId = null;
			// readMediaInfo returns null on failure; the next getVideoLength call then throws, the
			// catch leaves videoLength at -1 and the screen closes.
			videoInfo = readMediaInfo(videoDir);
			try {
				// Parsed as a float and truncated, e.g. "12.9" becomes 12 seconds.
				videoLength = (int) (Float.parseFloat(videoInfo.getVideoLength()));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Returning before setContentView leaves every view field null; onDestroy guards on
			// progressTimer for that case.
			if (videoLength < 0) {
				Toast.makeText(this, getString(R.string.play_error), Toast.LENGTH_SHORT)
						.show();
				finish();
				return;
			}
			setContentView(R.layout.mp4_baf_edit);
			firstPage = (RelativeLayout) findViewById(R.id.first_page);
			firstPage.setVisibility(View.VISIBLE);
			navigationLayout = (RelativeLayout) findViewById(R.id.main_title_bar)
					.findViewById(R.id.title_bar_navigation_layout);
			navigationButton = (ImageView) findViewById(R.id.main_title_bar)
					.findViewById(R.id.title_bar_navigation_btn);
			navigationButton.setImageDrawable(getResources().getDrawable(
					R.drawable.btn_back));
			nextStepText = (TextView) findViewById(R.id.mp4_edit_next_step_btn);
			navigationLayout.setOnClickListener(mainClickListener);
			nextStepLayout = (RelativeLayout) findViewById(R.id.main_title_bar)
					.findViewById(R.id.title_bar_search_layout);
			nextStepButton = (ImageView) findViewById(R.id.main_title_bar)
					.findViewById(R.id.title_bar_search_btn);
			nextStepButton.setImageDrawable(getResources().getDrawable(
					R.drawable.btn_nextstep));
			nextStepLayout.setOnClickListener(mainClickListener);
			titleText = (TextView) findViewById(R.id.main_title_bar).findViewById(
					R.id.title);
			titleText.setText(getResources().getString(R.string.video_cut_title));
			// The title bar that onConfigurationChanged hides in landscape
			topPanel = (RelativeLayout) findViewById(R.id.main_title_bar);

			videoPlayLayout = (FrameLayout) findViewById(R.id.video_play_layout);
			videoPlayLayout.setOnClickListener(mainClickListener);

			controlPanelBottom = (RelativeLayout) findViewById(R.id.controlPanel2);
			controlPanelBottom.setVisibility(View.VISIBLE);
			Button fullscreenButton = (Button) findViewById(R.id.fullscreen_mode);
			fullscreenButton.setOnClickListener(mainClickListener);
			// Hidden, but it still gets the shared click listener.
			fullscreenButton.setVisibility(View.INVISIBLE);

			editScrollView = (ScrollView) findViewById(R.id.mp4_edit_scroll_view);
			editScrollView.setBackgroundColor(this.getResources().getColor(
					R.color.video_edit_title_bg_color));
			findViewById(R.id.video_edit_title);

			surfaceLayout = (LinearLayout) findViewById(R.id.video_cut_surface_layout);
			cutLayout = (LinearLayout) findViewById(R.id.mp4_cut_layout);

			// 音乐混音布局
			musicMixLayout = (LinearLayout) findViewById(R.id.music_mix_layout);

			// 祝福行 图片
			origImage = (CircleImageView) findViewById(R.id.orig);
			origImage.setBackgroundColor(this.getResources().getColor(
					R.color.text_zangqing));// 蓝绿色
			happyBirthdayImage = (CircleImageView) findViewById(R.id.happybirthday);
			wenxinImage = (CircleImageView) findViewById(R.id.wenxin);
			showLoveImage = (CircleImageView) findViewById(R.id.showlove);
			romanticImage = (CircleImageView) findViewById(R.id.romantic);
			happinessImage = (CircleImageView) findViewById(R.id.happiness);
			blessImage = (CircleImageView) findViewById(R.id.bless);

			// Each blessing avatar gets a decoded resource bitmap and the same
			// filterClickListener, which tells them apart by the clicked view.
			Bitmap b1 = BitmapFactory
					.decodeResource(this.getResources(), R.drawable.orig);
			Bitmap b2 = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.happybirthday);
			Bitmap b3 = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.moon_my_heart);
			Bitmap b4 = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.showlove);
			Bitmap b5 = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.romantic);
			Bitmap b6 = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.happiness);
			Bitmap b7 = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.bless);

			origImage.setImageBitmap(b1);
			happyBirthdayImage.setImageBitmap(b2);
			wenxinImage.setImageBitmap(b3);
			showLoveImage.setImageBitmap(b4);
			romanticImage.setImageBitmap(b5);
			happinessImage.setImageBitmap(b6);
			blessImage.setImageBitmap(b7);

			origImage.setOnClickListener(filterClickListener);
			happyBirthdayImage.setOnClickListener(filterClickListener);
			wenxinImage.setOnClickListener(filterClickListener);
			showLoveImage.setOnClickListener(filterClickListener);
			romanticImage.setOnClickListener(filterClickListener);
			happinessImage.setOnClickListener(filterClickListener);
			blessImage.setOnClickListener(filterClickListener);

			cutSeekbarLayout = (LinearLayout) findViewById(R.id.video_cut_seekbar);
			mediaSwitchButton = (ImageButton) findViewById(R.id.media_switch);
			mediaSwitchButton.setOnClickListener(playClickListener);
			progressTimeText = (TextView) findViewById(R.id.progress_time);
			cutTimeText = (TextView) findViewById(R.id.cut_time);
			cutIcon = (ImageView) findViewById(R.id.mp4_cut_icon);
			cutIcon.setOnClickListener(cutClickListener);
			restoreIcon = (ImageView) findViewById(R.id.restore_icon);
			restoreIcon.setOnClickListener(mainClickListener);
			cutOptionButton = (Button) findViewById(R.id.mp4_cut_option);
			cutOptionButton.setOnClickListener(mainClickListener);
			musicOptionButton = (Button) findViewById(R.id.music_option);
			musicOptionButton.setOnClickListener(mainClickListener);
			playProgressBar = (SeekBar) findViewById(R.id.video_play_progressbar);
			playProgressBar.setOnSeekBarChangeListener(progressSeekListener);
			titleEdit = (EditText) findViewById(R.id.video_edit_modify_title);
			previewCaptureButton = (Button) findViewById(R.id.preview_capture);
			previewCaptureButton.setOnClickListener(captureClickListener);
			// In burn-after-reading mode the progress time and the preview capture button are
			// hidden.
			if (burnAfterReading) {
				progressTimeText.setVisibility(View.INVISIBLE);
				previewCaptureButton.setVisibility(View.INVISIBLE);
			}
			cutHintText = (TextView) findViewById(R.id.cut_hint_text);
			controlPanel = (RelativeLayout) findViewById(R.id.controlPanel);
			// The fullscreen control panel starts hidden; onConfigurationChanged shows it in
			// landscape.
			controlPanel.setVisibility(View.GONE);
			exitFullscreenButton = (Button) findViewById(R.id.exit_fullscreen);
			exitFullscreenButton.setOnClickListener(mainClickListener);
			fullscreenProgressBar = (SeekBar) findViewById(R.id.progressbar);
			currentTimeText = (TextView) findViewById(R.id.currenttime);
			totalTimeText = (TextView) findViewById(R.id.totaltime);
			playImage = (ImageView) findViewById(R.id.img_vp_play);
			forwardImage = (ImageView) findViewById(R.id.img_vp_forward);
			backwardImage = (ImageView) findViewById(R.id.img_vp_backward);
			fullscreenShadow = (ImageView) findViewById(R.id.fs_shadow);
			playImage.setOnClickListener(playClickListener); // 暂停-播放
			forwardImage.setOnClickListener(mainClickListener);
			backwardImage.setOnClickListener(mainClickListener);
			fullscreenShadow.setOnClickListener(mainClickListener);
			fullscreenProgressBar.setOnSeekBarChangeListener(progressSeekListener);

			switch (layoutType) {
			case 1:
				titleText.setText(getString(R.string.video_cut_title));
				break;
			case 2:
				titleText.setText(getString(R.string.video_cut_title));
				break;
			default:
				break;
			}

			// Builds the cut range over the whole video, using the title from media.info.
			setupCutView(videoLength, videoInfo.getTitle());

			progressTimer = new Timer();

			ProgressTimerTask task = new ProgressTimerTask(this);

			// First run after 10 ms, then every 1000 ms on the Timer's own thread, until onDestroy
			// cancels the timer.
			progressTimer.schedule(task, 10, 1000);
		} else {
			finish();// intent携带的数据,无效
		}
	}

	/**
	 * Resets the edit UI to an uncut full-length range: the title is filled in only when it is
	 * present and differs from the default title, and the preview picture becomes the surface
	 * background.
	 */
	final void setupCutView(int duration, String title) {
		progressTimeText.setText("");
		mediaSwitchButton.setVisibility(View.VISIBLE);
		playProgressBar.setProgress(0);
		if (title != null
				&& !title.equals(getString(R.string.default_title))) {
			titleEdit.setText(title);
		}
		surfaceLayout.removeAllViews();

		Bitmap bitmap = loadPreviewBitmap(videoInfo.getPreviewPic());
		// A missing or unreadable preview file yields null and falls back to the default preview
		// drawable.
		if (bitmap != null) {
			surfaceLayout.setBackgroundDrawable(new BitmapDrawable(bitmap));
		} else {
			surfaceLayout.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.default_preview));
		}

		cutStart = 0;
		durationSeconds = duration;
		totalMinutes = durationSeconds / 60;
		// Seconds past the last full minute, e.g. 125 - 120 = 5.
		totalSeconds = durationSeconds - (durationSeconds / 60) * 60;
		// For 125 seconds this shows "00:00-02:05 / 02:05".
		cutTimeText.setText(String.format("%02d:%02d-%02d:%02d / %02d:%02d", 0,
				0, totalMinutes, totalSeconds, totalMinutes, totalSeconds));
		cutHintText.setVisibility(View.GONE);
		cutChanged = false;
		cutDragged = false;

		// A new range seekbar from 0 to the duration replaces any earlier one; its listener gets
		// the duration and the seekbar itself.
		Mp4CutSeekbar seekbar = new Mp4CutSeekbar(0, durationSeconds, this);
		seekbar.setNotifyWhileDragging(true);
		seekbar.setOnRangeSeekBarChangeListener(new RangeSeekBarListener(this,
				duration, seekbar));
		cutSeekbarLayout.removeAllViews();
		cutSeekbarLayout.addView(seekbar);

		currentTimeText.setText("00:00");
		fullscreenProgressBar.setProgress(0);
		totalTimeText.setText(DateFormatter.formatDuration(duration));
		playImage.setImageResource(R.drawable.vp_play);
	}

	/**
	 * Releases the player and pauses progress updates; posted callbacks are removed later, in
	 * stopProgressUpdate, startProgressTimer or onDestroy.
	 */
	final void releasePlayer() {
		if (player != null) {
			player.release();
			player = null;
		}
		if (progressTask != null) {
			progressTask.pause();
		}
	}

	/**
	 * The old updater is paused and unposted, then a fresh one is resumed and first runs after 100
	 * ms.
	 */
	public final void startProgressTimer() {
		if (progressTask != null) {
			progressTask.pause();
			editHandler.removeCallbacks(progressTask);
		}
		progressTask = new ProgressUpdater(this);
		progressTask.resume();
		editHandler.postDelayed(progressTask, 100);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Acts only after an onPause and only when a player exists; playback resumes only if it
		// was playing at pause time, otherwise a hint toast is shown.
		if (player != null && pausedForResume) {
			if (wasPlaying) {
				player.resumeInBackground();
				mediaSwitchButton.setVisibility(View.GONE);
				playImage.setImageResource(R.drawable.vp_pause);
			} else {
				mediaSwitchButton.setVisibility(View.VISIBLE);
				playImage.setImageResource(R.drawable.vp_play);
				Toast.makeText(this, getString(R.string.click_for_continue_play),
						Toast.LENGTH_SHORT).show();
			}
			pausedForResume = false;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Set even without a player; onResume ignores it in that case.
		pausedForResume = true;
		if (player != null) {
			mediaSwitchButton.setVisibility(View.VISIBLE);
			playImage.setImageResource(R.drawable.vp_play);
			// Read before pauseInBackground, because pausing would change the answer.
			wasPlaying = player.isPlaying();
			player.pauseInBackground();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_CANCELED) {
			System.out.println("cancel");
		} else if (resultCode == RESULT_OK) {
			data.getExtras();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Timer and views are null when onCreate finished early.
		if (progressTimer != null) {
			progressTimer.cancel();
			GlobalConfig.recycleView(firstPage);
			GlobalConfig.recycleView(editScrollView);
		}
		if (progressTask != null) {
			progressTask.pause();
			editHandler.removeCallbacks(progressTask);
		}
		progressTask = null;
		origImage = null;
		happyBirthdayImage = null;
		romanticImage = null;
		wenxinImage = null;
		showLoveImage = null;
		happinessImage = null;
		blessImage = null;
		// 系统清理垃圾
		if (uiHandler == editHandler) {
			uiHandler = null;
		}
		System.gc();
		GlobalConfig.getInstance().popActivity(this);
	}

	@Override
	public void onBackPressed() {
		// Back reaches here only when onKeyDown did not consume it first.
		finish();
	}

	@Override
	public void finish() {
		// Both players are released before the activity finishes; TempFileCleaner gets videoDir,
		// which is null when the intent had no "dir" extra.
		releasePlayer();
		stopSystemPlayer();
		TempFileCleaner cleaner = new TempFileCleaner(this, videoDir);
		cleaner.start();
		super.finish();
	}

	/**
	 * Stop, release and null the reference, so later music calls become no-ops.
	 */
	final void stopSystemPlayer() {
		if (systemPlayer != null) {
			systemPlayer.stop();
			systemPlayer.release();
			systemPlayer = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// In fullscreen, back runs the exit-fullscreen click handler, then a hidden first page
			// is shown again; either case consumes the key.
			if (controlPanel.getVisibility() == View.VISIBLE) {
				exitFullscreenButton.performClick();
				return true;
			} else if (firstPage.getVisibility() == View.INVISIBLE) {
				firstPage.setVisibility(View.VISIBLE);
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	TextView titleText;

	/**
	 * Returns null for a blank directory, a missing media.info, or any parse failure. Because the
	 * CardItem is built in one expression, a bad or missing integer key throws before item is
	 * assigned and leaves it null.
	 */
	public static CardItem readMediaInfo(String mediaDir) {
		if (mediaDir == null || mediaDir.trim().equals("")) {
			return null;
		}
		Properties info = new Properties();
		String mediaInfoPath = mediaDir + "/media.info";
		File file = null;
		CardItem item = null;
		FileInputStream fis = null;
		try {
			file = new File(mediaInfoPath);
			if (!file.exists()) {
				Log.e("MP4BAFEditActivity", "media.info file does not exist");
			} else {
				fis = new FileInputStream(file);
				info.load(fis);
				// The URL gets "/1.mp4" appended, so the video is expected as 1.mp4 inside the
				// stored directory.
				item = new CardItem(0, 0,
						Integer.parseInt(info
								.getProperty("serverVID")),
						null, info.getProperty("author"),
						info.getProperty("URL")
								+ "/1.mp4", info
								.getProperty("previewPic"), info
								.getProperty("title"), info
								.getProperty("description"), info
								.getProperty("uploadTime"),
						info.getProperty("endTime"),
						Integer.parseInt(info
								.getProperty("tsLength")),
						Integer.parseInt(info
								.getProperty("tsCount")),
						Integer.parseInt(info
								.getProperty("liveFlag")),
						Integer.parseInt(info
								.getProperty("shareModel")),
						Integer.parseInt(info
								.getProperty("validFlag")),
						Integer.parseInt(info
								.getProperty("integrity")),
						info.getProperty("longitude"),
						info.getProperty("latitude"),
						info.getProperty("videolength"),
						info.getProperty("portrait"));
				item.setCardNum(info.getProperty("cardNum"));
				item.setCardImagePath(info.getProperty("cardImagePath"));
				fis.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			FileUtils.closeQuietly(fis);
		}
		return item;
	}

	/**
	 * Creates a directory named by the current timestamp under StoragePaths.videoDir and writes a
	 * fresh media.info for the item there. It returns that directory, or null when the directory
	 * can't be made or writing fails.
	 */
	static String saveMediaInfo(CardItem item) {
		Date date = new Date();
		String timeStr = DateFormatter.formatWithPattern("yyyyMMddHHmmss");
		String uploadTime = DateFormatter.formatDateTime(date);
		long start = Calendar.getInstance().getTimeInMillis();
		String videoDir = StoragePaths.videoDir + timeStr;
		File dir = new File(videoDir);
		// An existing directory counts as created.
		boolean created = dir.exists() ? true : dir.mkdirs();
		if (created) {
			OutputStream os = null;
			try {
				Properties props = new Properties();
				String mediaInfoPath = videoDir + "/media.info";
				File file = new File(mediaInfoPath);
				// Opening the output stream creates or truncates the file, so the exists check
				// follows it and the load reads an empty file, leaving props empty.
				os = new FileOutputStream(file);
				if (!file.exists()) {
					Log.e("MP4BAFEditActivity", "create media.info failed!");
					throw new Exception();
				}
				FileInputStream fis = new FileInputStream(file);
				try {
					props.load(fis);
				} finally {
					fis.close();
				}
				props.setProperty("serverVID", "0");
				props.setProperty("author", item.getAuthor());
				// URL holds the bare directory, and readMediaInfo appends "/1.mp4"; the preview is
				// expected at 0.jpg in the same directory.
				props.setProperty("URL",
						videoDir);
				props.setProperty("previewPic",
						videoDir + "/0.jpg");
				props.setProperty("title", item.getTitle());
				props.setProperty("description", item.getDescription());
				props.setProperty("uploadTime", uploadTime);
				props.setProperty("videolength", item.getVideoLength());
				// End time is the start time plus the length in milliseconds, e.g. "12.5" seconds
				// adds 12500 ms.
				props.setProperty(
						"endTime",
						(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"))
								.format(start + (int) (Float.parseFloat(item
										.getVideoLength()) * 1000f)));
				props.setProperty("tsLength", String.valueOf(item.getTsLength()));
				// Transfer counters and flags are written as fixed zeros.
				props.setProperty("tsCount", "0");
				props.setProperty("liveFlag", "0");
				props.setProperty("shareModel", "0");
				props.setProperty("integrity", "0");
				props.setProperty("validFlag",
						String.valueOf(item.getValidFlag()));
				// A null coordinate is stored as the text "null", because Properties rejects null
				// values; cardNum falls back to an empty string and cardImagePath is omitted.
				props.setProperty("longitude",
						item.getLongitude() == null ? "null" : item.getLongitude());
				props.setProperty("latitude",
						item.getLatitude() == null ? "null" : item.getLatitude());
				props.setProperty("cardNum", item.getCardNum() == null ? ""
						: item.getCardNum());
				if (item.getCardImagePath() != null) {
					props.setProperty("cardImagePath", item.getCardImagePath());
				}
				props.store(os, "");
				os.flush();
				os.close();
			} catch (Exception e) {
				e.printStackTrace();
				// Clearing the path makes the method return null even though the directory exists.
				videoDir = null;
			} finally {
				FileUtils.closeQuietly(os);
			}
		}
		return created ? videoDir : null;
	}

	private static Bitmap loadPreviewBitmap(String fileName) {
		Bitmap bitmap = null;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(fileName);
			BitmapFactory.Options opt = new BitmapFactory.Options();
			// Decodes at an eighth of each dimension, e.g. 640x480 becomes 80x60.
			opt.inSampleSize = 8;
			bitmap = BitmapFactory.decodeStream(new BufferedInputStream(fis),
					null, opt);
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
		// Landscape sets the fullscreen window flags, hides the title bar, scroll view and bottom
		// panel, and shows the fullscreen controls; portrait undoes each of these. Both branches
		// also tell the player the new mode.
		if (orientationChanging) {
			orientationChanging = false;
			// 全屏
			if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
				getWindow().setAttributes(attrs);
				getWindow().addFlags(
						WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
				topPanel.setVisibility(View.GONE);
				videoPlayLayout.setBackgroundColor(Color.BLACK);
				editScrollView.setVisibility(View.GONE);
				controlPanel.setVisibility(View.VISIBLE);
				controlPanelBottom.setVisibility(View.GONE);
				if (player != null) {
					player.setFullScreen(false);
				}
			} else {
				// 竖屏
				attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
				getWindow().setAttributes(attrs);
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
				videoPlayLayout.setBackgroundColor(getResources().getColor(
						R.color.gray_custom));
				topPanel.setVisibility(View.VISIBLE);
				editScrollView.setVisibility(View.VISIBLE);
				controlPanel.setVisibility(View.GONE);
				controlPanelBottom.setVisibility(View.VISIBLE);
				if (player != null) {
					player.setFullScreen(true);
				}
			}
		}
	}
}
