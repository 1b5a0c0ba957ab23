/*
 * Loads a video's metadata from a media.info properties file in the directory passed as the "dir"
 * extra. It shows a preview and lets the user pick a clip range on a RangeSeekBar, then plays the
 * stream. It also switches between a portrait edit layout and a landscape full-screen layout.
 * onCreate ends the activity early if the metadata or its duration can't be read; otherwise it
 * wires the controls to listener objects and calls showClip. showClip resets every view to cover
 * the whole video. Playback starts lazily in startPlayback, and finish always runs releasePlayer.
 */
package com.gardavik.livevideo.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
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
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gardavik.image.DateFormatter;
import com.gardavik.livevideo.GlobalConfig;
import com.gardavik.livevideo.R;
import com.gardavik.livevideo.model.CardItem;
import com.gardavik.livevideo.view.RangeSeekBar;
import com.gardavik.player.MediaPlayer;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.Timer;

/**
 * 视频切割和查看
 */
public class VideoEditActivity extends Activity {
	/**
	 * Holds the handler of the most recently created instance; onDestroy clears it only while it
	 * still points at this instance's handler, so destroying an older instance leaves a newer
	 * one's handler in place.
	 */
	public static Handler activeHandler = null;

	TableLayout controlPanel;
	RelativeLayout fullscreenControls;
	Button exitFullscreenButton;

	LinearLayout surfaceLayout;
	private LinearLayout rangeSeekLayout;
	SeekBar playProgressBar;
	SeekBar progressBar;
	ImageButton mediaSwitchButton;
	CheckBox positionCheckBox;
	TextView progressTimeView;
	TextView cutTimeView;
	private Button saveButton;
	private Button previewButton;

	TextView currentTimeView;
	private TextView totalTimeView;
	
	ImageView playButton;	
	private ImageView forwardImage;
	private ImageView backwardImage;

	ImageView fullscreenShadow;

	private RelativeLayout finishLayout;
	private RelativeLayout cancelLayout;
	private LinearLayout editLayout;

	private RelativeLayout titleLayout;
	private FrameLayout videoPlayLayout;

	boolean isPlaying;

	/**
	 * Clip bounds in seconds, set by showClip: rangeStart goes back to 0 and clipDuration to the
	 * whole video, and clipMinutes and clipSeconds split that length for the mm:ss text.
	 */
	int clipMinutes = 0;
	int clipSeconds = 0;
	int rangeStart = 0;
	int clipDuration = 0;

	EditText titleEdit;

	/**
	 * Replaced with a fresh instance by every restartProgressUpdater call, so this first instance
	 * is only ever paused.
	 */
	private ProgressUpdater3 progressUpdater = new ProgressUpdater3(this);
	
	MediaPlayer mediaPlayer = null;
	CardItem mediaInfo;
	boolean wasPlayingBeforePause;
	boolean wasPaused = false;
	Timer progressTimer;
	ProgressDialog progressDialog;

	/**
	 * Stays -1 when the duration can't be parsed, which makes onCreate show an error toast and
	 * finish.
	 */
	int videoDuration = -1;

	/**
	 * Read from the "layoutType" extra; 1 shows the cut title and 2 the share title, and any other
	 * value leaves the layout's own title text.
	 */
	private int layoutType = 2;
	int startPosition = 0;
	boolean isNewVideo = false;

	/**
	 * Handed to the player's setWindowWidth and setWindowHeight when startPlayback creates it.
	 */
	int cutStart = 0;
	int cutEnd = 0;

	/**
	 * Set only by changeOrientation, so onConfigurationChanged switches layouts only for
	 * orientation changes this activity asked for.
	 */
	boolean orientationPending = false;

	/**
	 * Also carries the progress updater runnable posted by restartProgressUpdater.
	 */
	Handler handler = new EditMessageHandler2(this);

	private View.OnClickListener controlClickListener = new EditClickListener(this);
	private View.OnClickListener switchClickListener = new PlayPauseClickListener3(this);
	private View.OnClickListener saveClickListener = new SaveClickListener(this);
	private View.OnClickListener previewClickListener = new PreviewClickListener(this);
	private SeekBar.OnSeekBarChangeListener seekListener = new SeekBarListener2(this);

	static int defaultLayoutType = 2;

	// 请求屏幕方向，onConfigurationChanged 中据此切换全屏布局
	void changeOrientation(int orientation) {
		setRequestedOrientation(orientation);
		// Set after the request; onConfigurationChanged consumes and resets it on the next
		// configuration change.
		orientationPending = true;
	}

	/**
	 * Does nothing while a player exists, so repeated taps can't stack players; otherwise it opens
	 * the m3u8 URL built by readMediaInfo, puts the player's surface into surfaceLayout over a
	 * black background and starts it.
	 */
	void startPlayback() {
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer(this, mediaInfo.getUrl(), false, false);
			mediaPlayer.setWindowWidth(cutStart);
			mediaPlayer.setWindowHeight(cutEnd);
			SurfaceView surfaceView = mediaPlayer.getSurfaceView();
			surfaceView.setBackgroundColor(Color.TRANSPARENT);
			surfaceLayout.setBackgroundColor(Color.BLACK);
			surfaceLayout.addView(surfaceView);
			mediaPlayer.start();
			String sizeInfo = "surfaceView width is " + surfaceView.getWidth() + ":" + surfaceView.getHeight();
			isPlaying = false;
			mediaSwitchButton.setImageResource(R.drawable.video_edit_pause);
			playButton.setImageResource(R.drawable.vp_pause);
			// Starts the progress ticks only once the player exists; releasePlayer pauses them
			// again.
			restartProgressUpdater();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with popActivity in onDestroy.
		GlobalConfig.getInstance().pushActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Published before the extras check, so even an early finish leaves onDestroy to clear it.
		activeHandler = this.handler;

		Bundle extras = getIntent().getExtras();
		// Without a "dir" extra the activity finishes before any layout is set; the finish
		// override then finds no player to release.
		if (extras == null || extras.getString("dir") == null) {
			finish();
			return;
		}
		
		String dir = extras.getString("dir");
		layoutType = extras.getInt("layoutType", 2);
		startPosition = extras.getInt("position", 0);
		isNewVideo = extras.getBoolean("newVideo", false);

		// readMediaInfo can return null, in which case getVideoLength throws inside this try and
		// videoDuration stays -1; a length of "12.7" truncates to 12.
		mediaInfo = VideoEditActivity.readMediaInfo(dir);
		try {
			videoDuration = (int) Float.parseFloat(mediaInfo.getVideoLength());
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (videoDuration < 0) {
			Toast.makeText(VideoEditActivity.this,
					this.getString(R.string.play_error), Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

		setContentView(R.layout.video_edit);

		titleLayout = (RelativeLayout) findViewById(R.id.title_layout);
		videoPlayLayout = (FrameLayout) findViewById(R.id.video_play_layout);
		videoPlayLayout.setOnClickListener(controlClickListener);
		fullscreenControls = (RelativeLayout) findViewById(R.id.controlPanel2);
		// Portrait layout starts with these controls shown and the landscape controlPanel hidden;
		// onConfigurationChanged swaps the two.
		fullscreenControls.setVisibility(View.VISIBLE);

		((Button) findViewById(R.id.fullscreen_mode)).setOnClickListener(controlClickListener);

		editLayout = (LinearLayout) findViewById(R.id.video_edit_layout);

		cancelLayout = (RelativeLayout) findViewById(R.id.cancel_video_edit);
		cancelLayout.setOnClickListener(controlClickListener);
		finishLayout = (RelativeLayout) findViewById(R.id.finish_video_edit);
		finishLayout.setOnClickListener(controlClickListener);

		TextView title = (TextView)findViewById(R.id.video_edit_title);
        surfaceLayout = (LinearLayout)findViewById(R.id.video_cut_surface_layout);
        rangeSeekLayout = (LinearLayout)findViewById(R.id.video_cut_seekbar);
		
		mediaSwitchButton = (ImageButton)findViewById(R.id.media_switch);
		mediaSwitchButton.setOnClickListener(switchClickListener);
		progressTimeView = (TextView)findViewById(R.id.progress_time);
		cutTimeView = (TextView)findViewById(R.id.cut_time);
		
        saveButton = (Button)findViewById(R.id.video_cut_save);
        saveButton.setOnClickListener(saveClickListener);
        
        previewButton = (Button)findViewById(R.id.video_cut_preview);
        previewButton.setOnClickListener(previewClickListener);

		playProgressBar = (SeekBar)findViewById(R.id.video_play_progressbar);
		playProgressBar.setOnSeekBarChangeListener(seekListener);
		titleEdit = (EditText)findViewById(R.id.video_edit_modify_title);
		positionCheckBox = (CheckBox)findViewById(R.id.video_edit_position_checkbox);
		positionCheckBox.setOnClickListener(controlClickListener);
		controlPanel = (TableLayout)findViewById(R.id.controlPanel);
		controlPanel.setVisibility(View.GONE);

		exitFullscreenButton = (Button) findViewById(R.id.exit_fullscreen);
		exitFullscreenButton.setOnClickListener(controlClickListener);

		progressBar = (SeekBar) findViewById(R.id.progressbar);
		currentTimeView = (TextView) findViewById(R.id.currenttime);
		totalTimeView = (TextView) findViewById(R.id.totaltime);
		playButton = (ImageView) findViewById(R.id.img_vp_play);		
		forwardImage = (ImageView) findViewById(R.id.img_vp_forward);
		backwardImage = (ImageView) findViewById(R.id.img_vp_backward);
		
		fullscreenShadow = (ImageView) findViewById(R.id.fs_shadow);

		playButton.setOnClickListener(switchClickListener);
		forwardImage.setOnClickListener(controlClickListener);
		backwardImage.setOnClickListener(controlClickListener);
		
		fullscreenShadow.setOnClickListener(controlClickListener);
		
		progressBar.setOnSeekBarChangeListener(seekListener);
		
		switch (layoutType) {
			case 1:
				title.setText(getString(R.string.video_cut_title));
				positionCheckBox.setChecked(false);
				break;
			case 2:
				title.setText(getString(R.string.video_share));
				positionCheckBox.setChecked(false);
				break;
		}

		// Passes the stored title, which showClip writes into titleEdit unless it is null or the
		// default title string.
		showClip(videoDuration, mediaInfo.getTitle());

		progressTimer = new Timer();
		SizeCheckTask task = new SizeCheckTask(VideoEditActivity.this);
		// First check after 10 ms, then every second until onDestroy cancels the timer.
		progressTimer.schedule(task, 10, 1000);
	}  //end of onCreate

    /**
     * Puts the screen back in the not-yet-playing state. It clears the surface, shows the preview
     * picture or a default drawable and resets both progress bars and the play icons. It replaces
     * any previous RangeSeekBar with a new one spanning 0 to duration.
     */
    final void showClip(int duration, String previewPath) {
		progressTimeView.setText("");
		mediaSwitchButton.setImageResource(R.drawable.video_edit_play);
		playProgressBar.setProgress(0);
		
        if(previewPath != null && !previewPath.equals(getString(R.string.default_title))) {
        	titleEdit.setText(previewPath);
        }
        	
		surfaceLayout.removeAllViews();
		
		Bitmap bmp = loadPreview(mediaInfo.getPreviewPic());
		if(bmp != null) {
			surfaceLayout.setBackgroundDrawable(new BitmapDrawable(bmp));
		} else {
			surfaceLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.default_preview));
		}
		
		rangeStart = 0;
		clipDuration = duration;
		
		clipMinutes = clipDuration / 60;
		// For duration 125 this gives 2 minutes and 5 seconds, shown as "00:00-02:05 / 02:05".
		clipSeconds = clipDuration - clipDuration / 60 * 60;

		cutTimeView.setText(String.format("%02d:%02d-%02d:%02d / %02d:%02d", 0, 0, clipMinutes, clipSeconds, clipMinutes, clipSeconds));
		
		RangeSeekBar seekbar = new RangeSeekBar(0, clipDuration, VideoEditActivity.this);
		seekbar.setOnRangeSeekBarChangeListener(new RangeSeekChangeListener(VideoEditActivity.this));
		
		rangeSeekLayout.removeAllViews();
		rangeSeekLayout.addView(seekbar);

		currentTimeView.setText("00:00");
		progressBar.setProgress(0);
		totalTimeView.setText(DateFormatter.formatDuration(duration));
		playButton.setImageResource(R.drawable.vp_play);
	}

    /**
     * Nulls the player after releasing it so a later startPlayback builds a new one, and stops the
     * progress ticks in either case.
     */
    final void releasePlayer() {
		if(mediaPlayer != null){
			mediaPlayer.release();
			mediaPlayer = null;
		}
		progressUpdater.pause();
    }
    
    /**
     * Pausing the old runnable and removing its pending post keeps a single updater running; the
     * new one first fires 100 ms after posting.
     */
    public final void restartProgressUpdater() {
		if (progressUpdater != null) {
			progressUpdater.pause();
			handler.removeCallbacks(progressUpdater);
		}

		progressUpdater = new ProgressUpdater3(this);
		progressUpdater.resume();
		handler.postDelayed(progressUpdater, 100);
	}
    
    @Override
    protected void onStart() {
    	super.onStart();
    }

    /**
     * Acts only after an onPause with a live player. It resumes playback if the player was playing
     * before the pause. Otherwise it shows play icons and a toast telling the user to tap to
     * continue.
     */
    @Override
    protected void onResume() {
    	super.onResume();

    	if(mediaPlayer != null && wasPaused == true){
    		if(wasPlayingBeforePause == true){
    			mediaPlayer.resumeInBackground();
    			mediaSwitchButton.setImageResource(R.drawable.video_edit_pause);
    			playButton.setImageResource(R.drawable.vp_pause);
    		} else {
    			mediaSwitchButton.setImageResource(R.drawable.video_cut_play);
    			playButton.setImageResource(R.drawable.vp_play);
    			Toast.makeText(VideoEditActivity.this, getString(R.string.click_for_continue_play), Toast.LENGTH_SHORT).show();
    		}
    		
    		wasPaused = false;
    	}
    }

    @Override
    protected void onPause() {
    	super.onPause();
    	wasPaused = true;
    	if(mediaPlayer != null){
    		mediaSwitchButton.setImageResource(R.drawable.video_edit_play);
    		playButton.setImageResource(R.drawable.vp_play);

    		// Captured before pausing, since afterwards isPlaying would report false and onResume
    		// couldn't tell whether to resume.
    		wasPlayingBeforePause = mediaPlayer.isPlaying();
    		mediaPlayer.pauseInBackground();
    	}
    }

    @Override
    protected void onStop() {
		super.onStop();
    }

    @Override
    public void onDestroy() {
		super.onDestroy();
		if (progressTimer != null) {
			progressTimer.cancel();
		}
		// Clears the static reference only if no newer instance has replaced it.
		if (activeHandler == this.handler) {
			activeHandler = null;
		}
		GlobalConfig.getInstance().popActivity(this);
    }
    
    @Override
	public void onBackPressed(){
    	finish();
	}


	/**
	 * Routing every exit through here, including back presses and the early returns in onCreate,
	 * ensures the player is released before the activity goes away.
	 */
	@Override
	public void finish() {
		releasePlayer();
		super.finish();
	}

	/**
	 * Handles any key. While the landscape control panel is visible, the key only leaves full
	 * screen and is consumed. Otherwise the activity sets an OK result naming MyVideoActivity,
	 * with shareMedia false and the newVideo flag copied from the launch extras, then falls back
	 * to the default key handling.
	 */
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	
		boolean result = true;

		if(controlPanel.getVisibility() == View.VISIBLE){
    		exitFullscreenButton.performClick();
    	}else {
			Intent resultIntent = new Intent(this, MyVideoActivity.class);
			resultIntent.putExtra("shareMedia", false);
			if(isNewVideo)
				resultIntent.putExtra("newVideo", true);
			else
				resultIntent.putExtra("newVideo", false);

			setResult(RESULT_OK, resultIntent);
			result = super.onKeyDown(keyCode, event);
		}

		return result;
    }

    
    /**
     * Returns null for a null or blank dir or a missing media.info file. Any parse failure is
     * caught and also yields null, including a missing or non-numeric integer property, since
     * Integer.parseInt throws NumberFormatException on both. The stream is closed in the finally
     * block even if loading fails.
     */
    public static CardItem readMediaInfo(String dir) {
		CardItem mi = null;
		
		if(dir == null || dir.trim().equals("")) {
			return mi;
		}
		
		Properties exp = new Properties();
		String infoFile = dir + "/media.info";
	
		File rFile;
		rFile = new File(infoFile);
		if (!rFile.exists()) {
			Log.e("VideoEditActivity", "media.info file does not exist");
			return null;
		}
	
		try {
			FileInputStream is = new FileInputStream(rFile);
			try {
				exp.load(is);
			} finally {
				is.close();
			}

			mi = new CardItem(0, 0, Integer.parseInt(exp.getProperty("serverVID")),
					null, exp.getProperty("author"),
					exp.getProperty("URL") + "/index.m3u8", exp.getProperty("previewPic"),
					exp.getProperty("title"), exp.getProperty("description"), exp.getProperty("uploadTime"), exp.getProperty("endTime"),
					Integer.parseInt(exp.getProperty("tsLength")), Integer.parseInt(exp.getProperty("tsCount")),
					Integer.parseInt(exp.getProperty("liveFlag")), Integer.parseInt(exp.getProperty("shareModel")), Integer.parseInt(exp.getProperty("validFlag")),
					Integer.parseInt(exp.getProperty("integrity")), exp.getProperty("longitude"), exp.getProperty("latitude"),
					exp.getProperty("videolength"),
					exp.getProperty("portrait"));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
    	
		return mi;
    }
    
    /**
     * Returns null for a null path and for any IOException, such as a missing file.
     */
    private static Bitmap loadPreview(String previewPath) {
		Bitmap preview = null;
		if (previewPath == null) {
			return null;
		}

		FileInputStream fis;
		try {
			fis = new FileInputStream(previewPath);
			BitmapFactory.Options bmp_options = new BitmapFactory.Options();
			// Decodes at one eighth of each side, so a 1280x720 picture becomes 160x90, one
			// sixty-fourth of the pixels.
			bmp_options.inSampleSize = 8;
			preview = BitmapFactory.decodeStream(new BufferedInputStream(fis), null, bmp_options);
			fis.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return preview;
	}

	/**
	 * Does nothing unless changeOrientation requested this change. Landscape sets the full-screen
	 * and no-limits window flags and hides the title and edit areas. It shows controlPanel and
	 * hides fullscreenControls. Any other orientation restores those views and flags and the
	 * padded gray frame.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		WindowManager.LayoutParams params = getWindow().getAttributes();

		if(orientationPending){
			orientationPending = false;

			if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
				params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
				getWindow().setAttributes(params);
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

				titleLayout.setVisibility(View.GONE);
				videoPlayLayout.setPadding(0, 0, 0, 0);
				videoPlayLayout.setBackgroundColor(Color.BLACK);
				editLayout.setVisibility(View.GONE);
				controlPanel.setVisibility(View.VISIBLE);
				fullscreenControls.setVisibility(View.GONE);

				if (mediaPlayer != null)
					mediaPlayer.setFullScreen(false);
			} else {
				params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
				getWindow().setAttributes(params);
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

				// Padding values are in pixels, since setPadding takes pixels.
				videoPlayLayout.setPadding(17, 14, 17, 14);
				videoPlayLayout.setBackgroundColor(getResources().getColor(R.color.gray_custom));
				titleLayout.setVisibility(View.VISIBLE);
				editLayout.setVisibility(View.VISIBLE);
				controlPanel.setVisibility(View.GONE);
				fullscreenControls.setVisibility(View.VISIBLE);
				if (mediaPlayer != null)
					mediaPlayer.setFullScreen(true);
			}
		}
	}
	
}
