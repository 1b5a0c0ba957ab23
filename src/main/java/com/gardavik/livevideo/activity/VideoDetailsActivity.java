/*
 * Shows one video's details from the launching intent's extras: author, title, description, like
 * counts and comments. It plays the video into an embedded surface and, until playback starts,
 * shows a letterboxed, blurred preview image as the surface background. Full-screen mode hides
 * every view around the player, and the normal layout restores them. onCreate must run first,
 * because it publishes messageHandler as the static sharedHandler that restartHideTimer posts to,
 * and starts a one-second Timer task. A single MediaPlayer is created lazily by startPlayback and
 * released in finish. finish returns the comment count, first comment, position and like counts to
 * the caller as the activity result.
 */
package com.gardavik.livevideo.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.util.DisplayMetrics;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.gardavik.image.BitmapUtils;
import com.gardavik.image.DateFormatter;
import com.gardavik.livevideo.GlobalConfig;
import com.gardavik.livevideo.R;
import com.gardavik.livevideo.adapter.CommentListAdapter;
import com.gardavik.livevideo.adapter.VideoListAdapter;
import com.gardavik.livevideo.config.AppConfig;
import com.gardavik.livevideo.utils.image.BitmapLoader;
import de.hdodenhof.circleimageview.CircleImageView;
import com.gardavik.livevideo.view.LazyScrollView;
import com.gardavik.livevideo.view.PullToRefreshListViewForScrollView;
import com.gardavik.player.MediaPlayer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Timer;

public class VideoDetailsActivity extends Activity {
	
	/**
	 * Static, so it holds the handler of whichever instance last ran onCreate; restartHideTimer
	 * posts to it and would fail with a NullPointerException if called before onCreate assigns it.
	 */
	public static Handler sharedHandler = null;
	
	/**
	 * The static block sets this to 2 before any instance exists; startPlayback sets it to 2 again
	 * when playback starts in full screen.
	 */
	static int displayState = 0;
	static { displayState = 2; }
	
	RelativeLayout mediaDetailsLayout;
	
	LazyScrollView scrollLayout;
	
	PullToRefreshListViewForScrollView commentList = null;
	
	/**
	 * Set to true only through markCommentsLoaded.
	 */
	boolean hasLoadedComments = false;
	
	/**
	 * Raw list shared with the CommentListAdapter built in onCreate, so changes to it show in the
	 * list; finish returns only its first element, and onDestroy clears it and sets it to null.
	 */
	ArrayList comments = new ArrayList();

	private int position = 0;
	
	int videoId = 0;
	
	/**
	 * Paging starts at page 1, with 10 comments per page.
	 */
	int pageIndex = 1; int pageSize = 10;
	
	/**
	 * Decides whether the comment list or the "no comments" text is shown, both in onCreate and in
	 * exitFullScreenLayout; finish returns it to the caller.
	 */
	int commentsCount = 0;
	
	/**
	 * Replaced by a fresh instance on every restartHideTimer call, so only the latest updater is
	 * ever posted.
	 */
	private ProgressUpdater2 progressUpdater = new ProgressUpdater2(this);
	
	/**
	 * Stays null until startPlayback runs; while it is null, the layout code paints the preview
	 * background instead of driving the player, and finish releases it and sets it back to null.
	 */
	MediaPlayer mediaPlayer = null;

	String videoUrl = null;

	/**
	 * Starts from the "duration" extra (0 if absent) and is overwritten by the player's duration
	 * only when that is positive.
	 */
	float duration = 0;
	
	boolean fullScreen = false;

	boolean open = true;

	/**
	 * Set only when extras exist, and cleared by finish after the result is set, so a second
	 * finish call does not build the result again.
	 */
	private boolean hasResult = false;
	
	/**
	 * The window size handed to the player; its width/height ratio is also the target shape of the
	 * non-full-screen preview.
	 */
	int videoWidth = 0;
	
	int videoHeight = 0;
	
	/**
	 * The play layout's size used when full screen is left.
	 */
	int fullScreenWidth = 0;
	
	int fullScreenHeight = 0;
	
	int likeCount = 0;

	int dislikeCount = 0;
	
	String userId;
	
	/**
	 * May still be null after onCreate while the loader fetches it; showPreviewBackground then
	 * falls back to the default preview drawable.
	 */
	Bitmap previewBitmap = null;
	
	String previewUrl;
	
	Timer progressTimer;
	
	boolean playbackPaused;
	
	/**
	 * Static helper that shows a short toast on the given activity.
	 */
	static void showToast(VideoDetailsActivity activity, String message) {
		Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
	}
	
	// looks for the high surrogate of the U+1F400..U+1F7FF block
	static boolean containsEmoji(String text) {
		// Stops at the first matching char; an empty string yields false, and a null string throws
		// when length() is called.
		boolean found = false;
		for (int i = 0; i < text.length(); i++) {
			if (text.charAt(i) == '\ud83d') {
				found = true;
				break;
			}
		}
		return found;
	}
	
	/**
	 * Always returns true after setting the flag.
	 */
	static boolean markCommentsLoaded(VideoDetailsActivity activity) {
		activity.hasLoadedComments = true;
		return true;
	}
	
	/**
	 * Undoes applyFullScreenLayout. Note the flag pairing: this passes true to setFullScreen,
	 * while applyFullScreenLayout passes false, so keep the two in step if either changes.
	 */
	static void exitFullScreenLayout(VideoDetailsActivity activity) {
		activity.titleBar.setVisibility(View.VISIBLE);
		activity.topLayout.setVisibility(View.VISIBLE);
		activity.playLayout.setPadding(0, 0, 0, 0);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(activity.fullScreenWidth, activity.fullScreenHeight);
		activity.playLayout.setLayoutParams(params);
		activity.playLayout.setLayoutParams(params);
		activity.noCommentsText.setVisibility(View.VISIBLE);
		activity.mediaDetailsLayout.setVisibility(View.VISIBLE);
		activity.descriptionText.setVisibility(View.VISIBLE);
		activity.bottomLayout.setVisibility(View.VISIBLE);
		// The comment list is shown only when at least one comment exists; otherwise the
		// placeholder text is shown.
		if (activity.commentsCount > 0) {
			activity.commentList.setVisibility(View.VISIBLE);
			activity.noCommentsText.setVisibility(View.GONE);
		} else {
			activity.noCommentsText.setVisibility(View.VISIBLE);
			activity.commentList.setVisibility(View.GONE);
		}
		activity.fullScreenSwitch.setImageDrawable(activity.getResources().getDrawable(R.drawable.videodetail_btn_fullscreen));
		if (activity.mediaPlayer != null) {
			activity.mediaPlayer.setFullScreen(true);
		} else {
			activity.showPreviewBackground();
		}
	}
	
	/**
	 * Does nothing when a player already exists, so repeated calls never create a second one.
	 * Decoding follows the "hard_decode" preference, which defaults to true.
	 */
	static void startPlayback(VideoDetailsActivity activity) {
		SharedPreferences preferences = (SharedPreferences) AppConfig.getSharedValue(6);
		if (activity.mediaPlayer == null) {
			String url = activity.videoUrl;
			if (GlobalConfig.serverIp != null) {
				String hostMessage = "replace host: " + (String) AppConfig.getSharedValue(5) + " with ip: " + GlobalConfig.serverIp;
				// Host substitution applies only when GlobalConfig.serverIp is set and the URL
				// starts with "http:". replace swaps every occurrence of the stored host string,
				// so an "https:" URL is left unchanged.
				if (url.startsWith("http:")) {
					url = url.replace((String) AppConfig.getSharedValue(5), GlobalConfig.serverIp);
				}
				String urlMessage = "url is:" + activity.videoUrl;
			}
			if (activity.fullScreen) {
				activity.mediaPlayer = new MediaPlayer(activity, url, true, preferences.getBoolean("hard_decode", true));
			} else {
				activity.mediaPlayer = new MediaPlayer(activity, url, false, preferences.getBoolean("hard_decode", true));
			}
			// The window size is set before start so that the player starts with the embedded
			// size.
			activity.mediaPlayer.setWindowWidth(activity.videoWidth);
			activity.mediaPlayer.setWindowHeight(activity.videoHeight);
			SurfaceView surfaceView = activity.mediaPlayer.getSurfaceView();
			// setBackgroundColor(0) replaces the blurred preview drawable with transparent, so the
			// surface is not covered by the preview.
			surfaceView.setBackgroundColor(0);
			activity.surfaceLayout.setBackgroundColor(0);
			activity.surfaceLayout.addView(surfaceView);
			activity.mediaPlayer.start();
			if (activity.fullScreen && activity.mediaPlayer != null) {
				activity.mediaPlayer.setFullScreen(false);
				activity.mediaPlayer.setAspectMode(3);
				displayState = 2;
			}
			String sizeMessage = "surfaceView width is " + surfaceView.getWidth() + ":" + surfaceView.getHeight();
			// Switches the button to its pause image and restarts the updater, which needs
			// sharedHandler to be set already.
			activity.playbackPaused = false;
			activity.playButton.setImageResource(R.drawable.videodetail_btn_pause);
			activity.restartHideTimer();
			// Durations of zero or less from the player keep the value taken from the extras.
			if ((float) activity.mediaPlayer.getDuration() > 0.0F) {
				activity.duration = (float) activity.mediaPlayer.getDuration();
				activity.totalTimeText.setText(DateFormatter.formatDuration((long) activity.duration));
			}
		}
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GlobalConfig.getInstance();
        GlobalConfig.pushActivity(this);
        // Android requires the window feature request before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
       	setContentView(R.layout.video_details);
       	((android.telephony.TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
       	
       	Bundle extra = this.getIntent().getExtras();
       	
       	// Without extras the activity closes at once; hasResult is still false, so finish sets no
       	// result.
       	if (extra == null) {
       		finish();
       	} else {
    	   	hasResult = true;
       		// Missing ints default to 0 and missing booleans to false, so "open" reads false when
       		// absent.
       		position = extra.getInt("pos");
       		likeCount = extra.getInt("likeCnt", 0);
       		dislikeCount = extra.getInt("dislikeCnt", 0);
       		userId = extra.getString("userId");
    	   	videoId = extra.getInt("vid");
    	   	videoUrl = extra.getString("url");
    	   	// The "previewPath" extra must be present, since getString returns null for a missing
    	   	// key and replace would then throw. Example: a path of "/LiveVideoServer/img/a.jpg"
    	   	// becomes the stored prefix followed by "img/a.jpg".
    	   	previewUrl = (String) AppConfig.getSharedValue(21) + extra.getString("previewPath").replace("/LiveVideoServer/", "");
    	   	duration = extra.getFloat("duration", 0);
    	   	String title = extra.getString("title");
        	String desc = extra.getString("desc");
        	String videoTime = extra.getString("videoTime");
        	int videoMode = extra.getInt("videoMode");
        	String imageUrl = extra.getString("imageUrl");
        	String videoAuthor = extra.getString("videoAuthor");
        	commentsCount = extra.getInt("commentsCount");
        	open = extra.getBoolean("open");
        	
        	if (extra.getSerializable("commentDetails") != null) {
        		ArrayList commentDetails = (ArrayList) extra.getSerializable("commentDetails");
        		// Only a non-empty list is copied into comments.
        		if (commentDetails.size() > 0) comments.addAll((ArrayList) extra.getSerializable("commentDetails"));
        	}
        	
        	fullScreen = false;
        	
        	// top title bar
           	titleBar = (RelativeLayout) findViewById(R.id.main_title_bar);
           	// The title bar is reused: its search area is hidden and its left button becomes a
           	// back button.
           	navigationLayout = (RelativeLayout) this.findViewById(R.id.main_title_bar).findViewById(R.id.title_bar_navigation_layout);
           	navigationButton = (ImageView) this.findViewById(R.id.main_title_bar).findViewById(R.id.title_bar_navigation_btn);
           	navigationButton.setImageDrawable(this.getResources().getDrawable(R.drawable.btn_back));
           	navigationLayout.setOnClickListener(clickListener);
           	searchLayout = (RelativeLayout) this.findViewById(R.id.main_title_bar).findViewById(R.id.title_bar_search_layout);
           	searchLayout.setVisibility(View.GONE);
           	titleText = (TextView) this.findViewById(R.id.main_title_bar).findViewById(R.id.title);
           	titleText.setText(this.getResources().getString(R.string.video_details));
           	
           	scrollLayout = (LazyScrollView) findViewById(R.id.scroll_layout);
        	scrollLayout.getView();
        	scrollLayout.setOnScrollListener(new VideoDetailsScrollListener(this));
           	
           	topLayout = (RelativeLayout) findViewById(R.id.video_details_top);
           	authorPortrait = (CircleImageView) findViewById(R.id.video_author_portrait);
           	Bitmap portraitBitmap = BitmapLoader.getInstance(this).loadBitmap(authorPortrait, imageUrl, null);
            // Uses the default portrait when the loader returns no bitmap right away.
            if (portraitBitmap == null) portraitBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.default_portrait);
           	authorPortrait.setImageBitmap(portraitBitmap);
           	
           	authorNameText = (TextView) findViewById(R.id.video_author);
           	authorNameText.setText(videoAuthor);
           	
           	videoTimeText = (TextView) findViewById(R.id.video_time);
           	videoTimeText.setText(videoTime);
           	
           	modeIcon = (ImageView) findViewById(R.id.video_mode);
           	modeIcon.setImageDrawable(VideoListAdapter.getShareModelDrawable(this, videoMode));
           	
           	// middle preview and video play layout
           	playLayout = (FrameLayout) findViewById(R.id.video_play_layout);
           	playLayout.setOnClickListener(clickListener);
           	surfaceLayout = (LinearLayout) findViewById(R.id.video_cut_surface_layout);

           	// media title
           	titleText = (TextView) findViewById(R.id.media_title);
           	// A blank or whitespace-only title is shown as an empty string.
           	if (title != null && !title.trim().equals("")) {
           		titleText.setText(title);
           	} else {
           		titleText.setText("");
           	}
           	
           	// media detail layout
           	mediaDetailsLayout = (RelativeLayout) findViewById(R.id.media_details);

           	// media description
           	descriptionText = (TextView) findViewById(R.id.media_description);
           	descriptionText.setOnClickListener(clickListener);
           	// An empty description, or one equal to the default description string, shows the "no
           	// description" text; any other description is shown after the description label.
           	if (desc == null || desc.trim().equals("") || desc.trim().equals(this.getString(R.string.default_description))) {
           		descriptionText.setText(this.getString(R.string.no_media_description));
           	} else {
           		descriptionText.setText(this.getString(R.string.media_description) + desc);
           	}

           	// video control panel
           	controlPanel = (RelativeLayout) findViewById(R.id.controlPanel);
           	controlPanel.setVisibility(View.VISIBLE);
           	fullScreenSwitch = (ImageView) findViewById(R.id.full_screen_switch);
           	fullScreenSwitch.setOnClickListener(clickListener);
           	// The fs_shadow view shares the same click listener as the full-screen switch.
           	findViewById(R.id.fs_shadow).setOnClickListener(clickListener);

        	progressBar = (SeekBar) findViewById(R.id.progressbar);
        	currentTimeText = (TextView) findViewById(R.id.currenttime);
        	totalTimeText = (TextView) findViewById(R.id.totaltime);
        	playButton = (ImageView) findViewById(R.id.img_vp_play);
        	forwardButton = (ImageView) findViewById(R.id.img_vp_forward);
        	backwardButton = (ImageView) findViewById(R.id.img_vp_backward);
        	
        	// The play button has its own listener; forward, backward, like and dislike all go
        	// through clickListener.
        	playButton.setOnClickListener(playClickListener);
        	forwardButton.setOnClickListener(clickListener);
        	backwardButton.setOnClickListener(clickListener);
        	progressBar.setOnSeekBarChangeListener(seekListener);
        	
           	// Like Or DisLike Layout
           	likeLayout = (RelativeLayout) findViewById(R.id.like_layout);
           	dislikeLayout = (RelativeLayout) findViewById(R.id.dislike_layout);
           	likeButton = (Button) findViewById(R.id.like_btn);
           	// Example: a like count of 5 shows " (5)".
           	likeButton.setText(" (" + likeCount + ")");
           	dislikeButton = (Button) findViewById(R.id.dislike_btn);
           	dislikeButton.setText(" (" + dislikeCount + ")");
           	likeButton.setOnClickListener(clickListener);
           	dislikeButton.setOnClickListener(clickListener);
           	likeLayout.setOnClickListener(clickListener);
           	dislikeLayout.setOnClickListener(clickListener);
           	
           	// piece of scroll layout
           	noCommentsText = (TextView) findViewById(R.id.no_comments);
           	commentList = (PullToRefreshListViewForScrollView) findViewById(R.id.all_video_comments);
           	bottomLayout = (RelativeLayout) findViewById(R.id.video_detail_rl_bottom);
		    CommentListAdapter commentAdapter = new CommentListAdapter(this, comments, commentList);
		    commentList.setAdapter(commentAdapter);
		    
		    commentInput = (EditText) findViewById(R.id.input_video_comments);
		    Button sendCommentsButton = (Button) findViewById(R.id.send_video_comments_button);
		    sendCommentsButton.setOnClickListener(sendClickListener);
		    
		    // A negative count is treated like zero.
		    if (commentsCount <= 0) {
		    	noCommentsText.setVisibility(View.VISIBLE);
		    	commentList.setVisibility(View.GONE);
		    } else {
		    	noCommentsText.setVisibility(View.GONE);
		    	commentList.setVisibility(View.VISIBLE);
		    }
        	
           	// Published here so that the listener and timer classes can post to this activity
           	// through the static field.
           	sharedHandler = messageHandler;
           	
           	float totalDuration = duration;
           	// The surface layout starts empty; startPlayback adds the player's surface later.
           	surfaceLayout.removeAllViews();
           	
           	// The callback receives the bitmap when it arrives later; the result here may be null.
           	previewBitmap = BitmapLoader.getInstance(this).loadBitmap(fullScreenSwitch,
        			previewUrl, new VideoDetailsBitmapCallback(this));
        	
           	currentTimeText.setText("00:00");
           	progressBar.setProgress(0);
        	totalTimeText.setText(DateFormatter.formatDuration((long) totalDuration));
        	
        	playButton.setImageResource(R.drawable.videodetail_btn_play);
        	
        	progressTimer = new Timer();
        	// First run after 10 ms, then once every 1000 ms on the Timer's own thread, until
        	// onDestroy cancels it.
        	progressTimer.schedule(new VideoDetailsTimerTask(this), 10, 1000);
       	}
    }

	/**
	 * Sets the result at most once, then releases the player before the activity closes.
	 */
	@Override
	public void finish() {
		if (hasResult) {
			Intent intent = new Intent();
			Bundle extra = new Bundle();
			extra.putInt("commentsCount", commentsCount);
			// Only the first comment is returned, under the same key onCreate reads, although
			// onCreate reads that key as a list.
			if (comments.size() > 0) extra.putSerializable("commentDetails", (Serializable) comments.get(0));
			extra.putInt("pos", position);
			extra.putInt("vid", videoId);
    		extra.putInt("likeCnt", likeCount);
    		extra.putInt("dislikeCnt", dislikeCount);
			intent.putExtras(extra);
			setResult(RESULT_OK, intent);
			hasResult = false;
		}
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		progressUpdater.pause();
		super.finish();
    }
	
	/**
	 * Pauses the old updater and removes its pending post before creating a new one, so only one
	 * updater is ever queued; the new one runs 100 ms later on sharedHandler.
	 */
	public final void restartHideTimer() {
		if (progressUpdater != null) {
			progressUpdater.pause();
			sharedHandler.removeCallbacks(progressUpdater);
		}
		progressUpdater = new ProgressUpdater2(this);
		progressUpdater.resume();
		sharedHandler.postDelayed(progressUpdater, 100);
    }
	
	/**
	 * After a rotation in full screen, the layout is sized again from the new display metrics.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (fullScreen) {
			applyFullScreenLayout();
		}
	}

	/**
	 * Makes the play layout fill the whole display, e.g. 1920x1080 after rotation, and hides every
	 * surrounding view.
	 */
	final void applyFullScreenLayout() {
		titleBar.setVisibility(View.GONE);
		topLayout.setVisibility(View.GONE);
		playLayout.setPadding(0, 0, 0, 0);
		DisplayMetrics m = getResources().getDisplayMetrics();
    	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(m.widthPixels, m.heightPixels);
    	playLayout.setLayoutParams(params);
    	fullScreenSwitch.setImageDrawable(getResources().getDrawable(R.drawable.videodetail_btn_exit_fullscreen));
		noCommentsText.setVisibility(View.GONE);
		commentList.setVisibility(View.GONE);
    	mediaDetailsLayout.setVisibility(View.GONE);
    	descriptionText.setVisibility(View.GONE);
    	bottomLayout.setVisibility(View.GONE);
    	
    	if(mediaPlayer != null) {
    		mediaPlayer.setFullScreen(false);
    	}else {
    		showPreviewBackground();
    	}
    }
	
	/**
	 * Pads the preview with black to the target shape (the display in full screen, otherwise the
	 * video window), then blurs it with radius 5. Example: a 400x300 preview (ratio 1.33) with a
	 * 16:9 target (ratio 1.78) takes the else branch and becomes a 533x300 image with the preview
	 * at x=66. A 400x100 preview (ratio 4) with a 2:1 target becomes 400x200 with the preview at
	 * y=50.
	 */
	final void showPreviewBackground() {
		if(previewBitmap == null) {
			previewBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.default_preview);
		}
		int pWidth = previewBitmap.getWidth();
		int pHeight = previewBitmap.getHeight();
		double pRate = (double)pWidth/(double)pHeight;
		
		double vRate = 0;
		if(fullScreen){
			DisplayMetrics m = getResources().getDisplayMetrics();
			vRate = (double)m.widthPixels/(double)m.heightPixels;
		}else {
			vRate = (double)videoWidth/(double)videoHeight;
		}
		
		Bitmap image = null;
		// A wider preview keeps its width and gains height, so the bands go above and below it.
		if(pRate > vRate){
			int tmpWidth = pWidth;
			int tmpHeight = (int)((pRate / vRate) * pHeight);
			image = Bitmap.createBitmap(tmpWidth, tmpHeight, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(image);
			Paint mPaint = new Paint();
			mPaint.setColor(Color.BLACK);
			canvas.drawRect(new Rect(0, 0, tmpWidth, tmpHeight), mPaint);
			canvas.drawBitmap(previewBitmap, 0, (tmpHeight - pHeight)/2, null);
			canvas.save();
			canvas.restore();
		}else {
			int tmpHeight = pHeight;
			int tmpWidth =(int)((vRate / pRate) * pWidth);
			image = Bitmap.createBitmap(tmpWidth, tmpHeight, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(image);
			Paint mPaint = new Paint();
			mPaint.setColor(Color.BLACK);
			canvas.drawRect(new Rect(0, 0, tmpWidth, tmpHeight), mPaint);
			canvas.drawBitmap(previewBitmap, (tmpWidth - pWidth)/2, 0, null);
			canvas.save();
			canvas.restore();
		}
		Bitmap blurredImage = BitmapUtils.blur(image, 5.0F);
		surfaceLayout.setBackgroundDrawable(new BitmapDrawable(blurredImage));
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Refreshes the comment list each time the activity becomes visible.
		commentList.clickToRefresh(false);
	}
	
	boolean paused = false;
	
	/**
	 * Recorded in onPause, so onResume can restart only a video that was actually playing.
	 */
	boolean wasPlayingBeforePause;
	
	@Override
    protected void onPause(){
		super.onPause();
		// Pauses only a player that exists; the paused flag is set either way.
		if(mediaPlayer != null){
			wasPlayingBeforePause = mediaPlayer.isPlaying();
			mediaPlayer.pauseInBackground();
		}
		paused = true;
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		if(paused){
			// A video that the user had paused stays paused after the activity returns.
			if(wasPlayingBeforePause && mediaPlayer != null){
				mediaPlayer.resumeInBackground();
			}
			paused = false;
		}
	}
	
	@Override
    protected void onDestroy() {
		// Cancelling the timer stops any further timer task from running against this activity.
		if (progressTimer != null) {
			progressTimer.cancel();
		}
		((android.telephony.TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		// comments is set to null after clearing, so nothing may use it after onDestroy.
		if (comments != null) {
			comments.clear();
			comments = null;
		}
        super.onDestroy();
        GlobalConfig.getInstance();
        // The activity is removed from GlobalConfig's stack after super.onDestroy, mirroring the
        // push in onCreate.
        GlobalConfig.popActivity(this);
    }
	
	// control elements
	RelativeLayout controlPanel;
	ImageView fullScreenSwitch;
	SeekBar progressBar;
	TextView currentTimeText;
	TextView totalTimeText;
	ImageView playButton;
	private ImageView forwardButton;
	private ImageView backwardButton;
	
	// media detail
	TextView descriptionText;
	
	RelativeLayout likeLayout;
	RelativeLayout dislikeLayout;
	Button likeButton;
	Button dislikeButton;
	
	CircleImageView authorPortrait;
	TextView authorNameText;
	TextView videoTimeText;
	ImageView modeIcon;
	
	RelativeLayout titleBar;
	RelativeLayout navigationLayout;
	ImageView navigationButton;
	RelativeLayout searchLayout;
	TextView titleText;
	
	RelativeLayout topLayout;
	
	FrameLayout playLayout;
	LinearLayout surfaceLayout;

	TextView noCommentsText;
	
	RelativeLayout bottomLayout;

	/**
	 * Field initializers run when the activity is constructed, so these listeners already exist
	 * when onCreate attaches them.
	 */
	private View.OnClickListener clickListener = new VideoDetailsClickListener(this);
	private SeekBar.OnSeekBarChangeListener seekListener = new VideoDetailsSeekBarListener(this);
	private View.OnClickListener playClickListener = new VideoDetailsPlayPauseListener(this);
	private View.OnClickListener sendClickListener = new VideoDetailsCommentListener(this);

	EditText commentInput;
	
	/**
	 * Published as sharedHandler in onCreate; restartHideTimer posts the progress updater through
	 * it.
	 */
	private Handler messageHandler = new VideoDetailsHandler(this);
	
	/**
	 * Registered for call-state changes in onCreate and unregistered with LISTEN_NONE in
	 * onDestroy.
	 */
	PhoneStateListener phoneStateListener = new VideoDetailsPhoneStateListener(this);
	
	ProgressDialog progressDialog;
	
}
