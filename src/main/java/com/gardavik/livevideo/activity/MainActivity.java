/*
 * This activity runs the camera screen. It builds either a RecordingSession for a local recording
 * or a LiveStream for a broadcast, using preferences and intent extras. It hands the session to
 * the StreamManager singleton, paired with an EncoderPreview or a StillCapture, and then reacts to
 * the StreamCallback events that come back. recordState and liveMode decide which controls
 * respond: settings, resolution and the option list work only while idle. onStatusChanged either
 * starts the session clock or drops the session and offers a retry. onFinished resets the state
 * and, after a local recording, opens the editor. The static helpers take the activity as an
 * argument so the separate listener classes can call them.
 */
package com.gardavik.livevideo.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.gardavik.camera.EncoderPreview;
import com.gardavik.camera.StillCapture;
import com.gardavik.image.BitmapUtils;
import com.gardavik.image.DateFormatter;
import com.gardavik.image.StreamManager;
import com.gardavik.live.BaseRecorder;
import com.gardavik.live.FrameRecorder;
import com.gardavik.live.LiveStream;
import com.gardavik.live.RecordingSession;
import com.gardavik.live.StreamCallback;
import com.gardavik.live.StreamStatus;
import com.gardavik.livevideo.GlobalConfig;
import com.gardavik.livevideo.R;
import com.gardavik.livevideo.config.AppConfig;
import com.gardavik.livevideo.listener.OrientationListener;
import com.gardavik.livevideo.utils.XmppManager;
import com.gardavik.livevideo.utils.share.ShareMediaTask;
import com.gardavik.location.LocationHelper;
import com.gardavik.model.IntPair;
import com.gardavik.record.RecordEntry;

import java.util.Calendar;
import java.util.List;
import java.util.Vector;


/**
 * The camera tab: records locally (liveMode 1) or broadcasts live (liveMode 0). recordState holds
 * the session state: 0 idle, 1 running, 2 paused or waiting for the share choice.
 */
public class MainActivity extends Activity implements SurfaceHolder.Callback, StreamCallback {
	/**
	 * Created in onCreate as a MessageHandler. onDestroy clears it only while it still belongs to
	 * this instance, so a newer instance's handler is not lost. onInfo posts what 15 messages
	 * through it.
	 */
	public static Handler handler = null;
	/**
	 * Being static, the title outlives a recreated activity. onCreate reads
	 * "mainActivityVideoTitle" only while it is null, and startLive falls back to the default
	 * title string.
	 */
	public static String videoTitle = null;
	/**
	 * Set to outputDir + "/0.jpg" when a local recording finishes. refreshThumbnail decodes it at
	 * 176x144 and uses the bundled icon if it is null or cannot be decoded.
	 */
	public static String latestPreviewPic = null;
	/**
	 * These three flags are set in onStatusChanged on success: recording for liveMode 1,
	 * broadcasting and streaming for liveMode 0. onFinished clears all three.
	 */
	public static boolean broadcasting = false;
	public static boolean recording = false;
	public static boolean streaming = false;
	/**
	 * Volatile, so a write here is seen by any thread that reads it. The parameters menu item
	 * toggles it and onDestroy clears it.
	 */
	public static volatile boolean statsEnabled = false;
	public static int statsSampleCount = 5;
	public static int lastFrameCount = 0;
	/**
	 * Set to the current time when stats display is switched on.
	 */
	public static long lastStatsTime = 0;
	public static long counterValue = 0;
	public static long lastCounterValue = 0;

	/**
	 * Moves 0 to 1 on a successful onStatusChanged, between 1 and 2 through pause and resume, and
	 * to 2 in onRecorderError. It returns to 0 in finishRecording, onFinished and on a failed
	 * status.
	 */
	int recordState = 0;
	// 1 = local recording, 0 = live broadcast
	int liveMode = 1;
	/**
	 * While true, onRecorderError starts the clock at once instead of running a share choice. It
	 * is cleared on a failed status and in onFinished.
	 */
	boolean inCall = false;
	List pendingOrders = null;
	/**
	 * Set when the exit dialog in finish() is shown. onFinished calls super.finish() only while it
	 * is set, and finishRecording clears it so a stop by button keeps the screen.
	 */
	boolean exitPending = false;
	boolean highResolution = false;
	boolean flashOn = false;
	boolean locationOn = false;
	boolean orientationLocked = false;
	boolean broadcastStarted = false;
	int orientationIndex = 0;
	int zoomProgress = 0;
	/**
	 * -1 means no choice yet. Values 0 to 2 pick a share path in cancelRecording and 3 only starts
	 * the clock. onResume starts a waiting live only when a choice exists.
	 */
	int selectedOption = -1;
	/**
	 * Limits for the share path 2. -1 means unset, and circleLimit is in hours (times 3600 in
	 * cancelRecording). clearCircleSettings restores both to -1.
	 */
	int circleLimit = -1;
	int countLimit = -1;
	int recordSeconds = 0;
	int frameCount = 0;
	int sampleCount = 0;
	/**
	 * Running sums over the stats window; the reset helpers below zero them together with
	 * sampleCount.
	 */
	double frameRateSum = 0;
	double averageFrameRate = 0;
	long bitRateSum = 0;
	long averageBitRate = 0;
	int[] lastCpuTimes = new int[2];
	/**
	 * These four values come from the launching intent and are copied into the recorder in
	 * startLive as avatar URL, nickname, extra and enabled flag.
	 */
	String rvid;
	String cardNum;
	String cardImagePath;
	boolean burnAfterReading;

	RecordingSession recorder;
	ImageButton recordButton;
	ImageButton pauseButton;
	ImageButton takePhotoButton;
	ImageButton storeButton;
	ToggleButton flashButton;
	ToggleButton switchCameraButton;
	ToggleButton locationButton;
	ToggleButton moreOptionButton;
	Button resolutionButton;
	SeekBar zoomBar;
	TextView titleView;
	TextView recordTimeView;
	TextView tipView;
	TextView statsText;
	TextView messageView;
	TextView connectionStatusView;
	View timerIcon;
	View bottomBar;
	View guideMask;
	View guideMaskSecond;
	View guideButton;
	ScrollView messageScroll;
	EditText messageInput;
	AdapterView optionList;
	FrameLayout cameraFrame;
	ProgressDialog loadingDialog;
	SharedPreferences preferences;
	private SensorManager sensorManager;
	private Sensor accelerometerSensor;
	private OrientationListener sensorListener;
	private boolean surfaceSetup = false;

	/**
	 * The listener objects get this activity so they can reach its package-private fields and
	 * helpers.
	 */
	private View.OnClickListener clickListener = new MainButtonClickListener(this);
	private ControlCheckedListener2 checkedListener = new ControlCheckedListener2(this);
	View.OnClickListener tabClickListener = new TitleTapListener(this);
	/**
	 * Each Handler is created while the activity is being constructed, so its posted tasks run on
	 * that thread's looper.
	 */
	Handler blinkHandler = new Handler();
	Runnable blinkTask = new ButtonBlinkTask(this);
	Handler timerHandler = new Handler();
	Runnable timerTask = new RecordTimerTask(this);
	Handler statsHandler = new Handler();
	Runnable statsTask = new StatsUpdater(this);
	Handler locationHandler = new Handler();
	Runnable locationPoll = new LocationSearchTask2(this);

	public static String getNetworkType(Context context) {
		// Delegates to DirectBroadcastActivity so both screens report the network type the same
		// way.
		return DirectBroadcastActivity.getNetworkType2(context);
	}

	/**
	 * Capture needs mounted external storage. The button and preview stay hidden until
	 * onRecorderAttached() shows the frame again.
	 */
	static void takePhoto(MainActivity activity) {
		// Without mounted external storage only a toast is shown and no capture starts.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			activity.takePhotoButton.setEnabled(false);
			activity.cameraFrame.setVisibility(View.INVISIBLE);
			StillCapture capture = new StillCapture();
			// "auto_focus" defaults to off.
			capture.setAutoFocus(activity.preferences.getBoolean("auto_focus", false));
			FrameRecorder frameRecorder = new FrameRecorder();
			// 0 in landscape, otherwise 90 or 270 depending on which camera faces the user.
			frameRecorder.setRotation(activity.getCameraRotation());
			// StreamManager pairs the still source with the FrameRecorder. onRecorderAttached
			// receives that recorder and casts it back to FrameRecorder.
			StreamManager.getInstance().startRequest(capture, frameRecorder);
		} else {
			showMessage(activity, activity.getString(R.string.no_sd_card));
		}
	}

	/**
	 * liveMode 1 records locally; otherwise a LiveStream asks the server for a session, with the
	 * share model from the preference "ShareModel".
	 */
	static void startLive(MainActivity activity) {
		// Falls back to the default description string and to an empty user name.
		String description = activity.preferences.getString("videoDescription",
				activity.getString(R.string.default_description));
		String userName = activity.preferences.getString("username_title", "");
		// Remains 0 for a local recording; only a live reads "ShareModel".
		int shareMode = 0;
		if (videoTitle == null) {
			videoTitle = activity.getString(R.string.default_title);
		}
		if (activity.liveMode == 1) {
			activity.recorder = new RecordingSession();
		} else {
			// The preference holds a number as text, so a non-numeric value throws
			// NumberFormatException here.
			shareMode = Integer.parseInt(activity.preferences.getString("ShareModel", "1"));
			LiveStream liveStream = new LiveStream();
			// Mode 3 adds the stored circles when any are read, and mode 4 adds a password (empty
			// by default). Other modes add nothing.
			if (shareMode == 3) {
				Vector circles = DirectBroadcastActivity.readCircles(activity.preferences);
				if (circles != null) {
					liveStream.setCircles(circles);
				}
			} else if (shareMode == 4) {
				liveStream.setBroadcastPassword(activity.preferences.getString("broadcastPassword", ""));
			}
			activity.recorder = liveStream;
			// A live waits for the server, so a loading dialog appears. onStatusChanged dismisses
			// it whatever the status.
			activity.loadingDialog = new ProgressDialog(activity);
			activity.loadingDialog.setTitle(activity.getString(R.string.notice_title));
			activity.loadingDialog.setMessage(activity.getString(R.string.wait_title1));
			activity.loadingDialog.show();
		}
		// Both session kinds get type 3 and the same metadata below.
		activity.recorder.setSessionType(3);
		activity.recorder.setShareMode(shareMode);
		activity.recorder.setUserName(userName);
		activity.recorder.setTitle(videoTitle);
		activity.recorder.setDescription(description);
		activity.recorder.setAvatarUrl(activity.rvid);
		activity.recorder.setNickname(activity.cardNum);
		activity.recorder.setExtra(activity.cardImagePath);
		activity.recorder.setEnabled(activity.burnAfterReading);
		Location location = LocationHelper.getLastLocation();
		// Without a last known location, no coordinates are set.
		if (location != null) {
			activity.recorder.setLongitude(LocationHelper.format.format(location.getLongitude()));
			activity.recorder.setLatitude(LocationHelper.format.format(location.getLatitude()));
		}
		activity.recorder.setRotation(activity.getCameraRotation());
		// The button stays disabled until onStatusChanged re-enables it or hands the enabling to
		// RecordTimerTask.
		activity.recordButton.setEnabled(false);
		// The result arrives later through onStatusChanged.
		StreamManager.getInstance().startRequest(new EncoderPreview(), activity.recorder);
	}

	static void openShare(MainActivity activity) {
		// ShareOptionClickListener receives the chosen item from R.array.live_share_items.
		new AlertDialog.Builder(activity)
				.setTitle(R.string.live_broadcast)
				.setItems(R.array.live_share_items, new ShareOptionClickListener(activity))
				.setNegativeButton(R.string.cancel, new DialogDismissListener(activity))
				.show();
	}

	/**
	 * Resets the state and counters and closes every stream; onFinished() follows.
	 */
	static void finishRecording(MainActivity activity) {
		activity.recordState = 0;
		activity.recordSeconds = 0;
		activity.frameCount = 0;
		activity.broadcastStarted = false;
		// a stop by the button keeps the screen open, unlike the confirmed exit in finish()
		activity.exitPending = false;
		// The tip view is hidden again for the next session.
		activity.tipView.setVisibility(View.GONE);
		// onFinished re-enables the button once the streams report closed.
		activity.recordButton.setEnabled(false);
		// Closing the streams is what leads StreamManager to call onFinished.
		StreamManager.getInstance().closeAll();
	}

	/**
	 * With save false the button only shows the stored choice; with save true the choice is
	 * written as "2" (high) or "1" under the key of the current mode. Only while idle.
	 */
	static void updateResolution(MainActivity activity, boolean high, boolean save) {
		// Does nothing without the button or while a session is running, so quality cannot change
		// mid-recording.
		if (activity.resolutionButton == null || activity.recordState != 0) {
			return;
		}
		// Local and broadcast quality are stored under separate keys.
		String key = activity.liveMode == 1 ? "local_video_quality" : "broadcast_video_quality";
		if (!save) {
			// A stored "2" gives high = true and "1" gives false. A non-numeric value throws
			// NumberFormatException.
			high = Integer.parseInt(activity.preferences.getString(key, "1")) > 1;
			activity.highResolution = high;
		} else {
			SharedPreferences.Editor editor = activity.preferences.edit();
			editor.putString(key, high ? "2" : "1");
			// commit() writes synchronously before the label is updated.
			editor.commit();
		}
		activity.resolutionButton.setText(high ? R.string.video_biaoqing : R.string.video_liuchang);
	}

	static void showMessage(MainActivity activity, String message) {
		Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Turns the control icons from one angle to another; the screen orientation itself stays.
	 */
	static void rotateView(MainActivity activity, int from, int to, int ms) {
		// Only these six controls turn; the pause button and title are left as they are.
		View[] views = {activity.recordButton, activity.takePhotoButton, activity.storeButton,
				activity.switchCameraButton, activity.flashButton, activity.locationButton};
		for (View view : views) {
			// The pivot at 0.5, 0.5 relative to the view turns each icon about its own centre.
			RotateAnimation animation = new RotateAnimation(from, to,
					RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
			animation.setDuration(ms);
			// fillAfter keeps the end angle; without it each icon would snap back to its start
			// angle when the animation ends.
			animation.setFillAfter(true);
			view.startAnimation(animation);
		}
	}

	static ProgressDialog dismissLoading(MainActivity activity) {
		// Only the field is cleared, and the null return lets a caller use the call as a value.
		activity.loadingDialog = null;
		return null;
	}

	/**
	 * The mode icon and the share button follow liveMode.
	 */
	static void refreshControls(MainActivity activity) {
		ImageButton modeButton = (ImageButton) activity.findViewById(R.id.switchbutton);
		// The icon shows switchrecord in local mode and switchlive in live mode.
		modeButton.setImageResource(activity.liveMode == 1 ? R.drawable.switchrecord : R.drawable.switchlive);
		// The SMS share button shows only for a live that is running or paused.
		activity.findViewById(R.id.sms_button).setVisibility(
				activity.liveMode == 0 && activity.recordState != 0 ? View.VISIBLE : View.GONE);
	}

	// the averaging window starts again once StatsUpdater has taken its averages
	static int resetSampleCount(MainActivity activity) {
		activity.sampleCount = 0;
		return 0;
	}

	static double resetFrameRateSum(MainActivity activity) {
		activity.frameRateSum = 0;
		return 0;
	}

	static long resetBitRateSum(MainActivity activity) {
		activity.bitRateSum = 0;
		return 0;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with popActivity in onDestroy.
		GlobalConfig.pushActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// The handler must exist before OrientationListener, which is given it on the next lines.
		handler = new MessageHandler(this);
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		sensorListener = new OrientationListener(handler);
		// Every preference read in this activity goes through this shared SharedPreferences
		// object.
		preferences = (SharedPreferences) AppConfig.getSharedValue(6);
		if (videoTitle == null) {
			videoTitle = preferences.getString("mainActivityVideoTitle", getString(R.string.default_title));
		}
		Intent intent = getIntent();
		rvid = intent.getStringExtra("rvid");
		cardNum = intent.getStringExtra("cardNum");
		cardImagePath = intent.getStringExtra("cardImagePath");
		burnAfterReading = intent.getBooleanExtra("burnAfterReading", false);
		recordState = 0;
		// liveMode is 1 here, so quality mode starts as local recording.
		AppConfig.setQualityMode(liveMode);
		// The layout is chosen by the orientation at creation time.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setContentView(R.layout.camera);
		} else {
			setContentView(R.layout.camera_port);
		}
		initViews();
		// Registers for StreamCallback events; onDestroy removes the registration.
		StreamManager.getInstance().addStreamListener(this);
	}

	private void initViews() {
		cameraFrame = (FrameLayout) findViewById(R.id.surface_camera);
		// The preview must be attached before its holder can get the callback that later enables
		// the mode list.
		StreamManager.getInstance().attachPreview(cameraFrame);
		StreamManager.getInstance().getCameraPreview().getHolder().addCallback(this);
		findViewById(R.id.real_layout).setVisibility(View.VISIBLE);
		findViewById(R.id.loading_layout).setVisibility(View.GONE);

		recordButton = (ImageButton) findViewById(R.id.button2);
		recordButton.setImageResource(R.drawable.camera_btn_start);
		recordButton.setOnClickListener(clickListener);
		pauseButton = (ImageButton) findViewById(R.id.pause_button);
		pauseButton.setVisibility(View.GONE);
		pauseButton.setOnClickListener(clickListener);
		takePhotoButton = (ImageButton) findViewById(R.id.take_photo_button);
		takePhotoButton.setOnClickListener(clickListener);
		storeButton = (ImageButton) findViewById(R.id.storebutton);
		storeButton.setOnClickListener(clickListener);
		findViewById(R.id.sms_button).setOnClickListener(clickListener);
		findViewById(R.id.sms_button).setVisibility(View.GONE);
		resolutionButton = (Button) findViewById(R.id.resolution);
		resolutionButton.setOnClickListener(clickListener);
		// save false only reads the stored quality for the current mode into the label and
		// highResolution.
		updateResolution(this, false, false);
		findViewById(R.id.mengban1_switch_camera).setOnClickListener(clickListener);
		findViewById(R.id.mengban2_button2).setOnClickListener(clickListener);
		findViewById(R.id.switchbutton).setOnClickListener(new ActionButtonListener(this));

		switchCameraButton = (ToggleButton) findViewById(R.id.switch_camera);
		// With a single camera the switch cannot be clicked.
		switchCameraButton.setClickable(Camera.getNumberOfCameras() > 1);
		switchCameraButton.setOnCheckedChangeListener(checkedListener);
		flashButton = (ToggleButton) findViewById(R.id.flash_button);
		flashButton.setOnCheckedChangeListener(checkedListener);
		moreOptionButton = (ToggleButton) findViewById(R.id.more_option);
		moreOptionButton.setOnCheckedChangeListener(checkedListener);
		locationButton = (ToggleButton) findViewById(R.id.imageButton3);
		locationButton.setOnCheckedChangeListener(checkedListener);
		zoomBar = (SeekBar) findViewById(R.id.seekbar);
		// Restores the zoom level kept in zoomProgress.
		zoomBar.setProgress(zoomProgress);
		zoomBar.setOnSeekBarChangeListener(new ZoomSeekBarListener(this));

		titleView = (TextView) findViewById(R.id.titleShown);
		titleView.setText(videoTitle);
		titleView.setOnClickListener(tabClickListener);
		recordTimeView = (TextView) findViewById(R.id.statusTextView);
		recordTimeView.setText("00:00");
		timerIcon = findViewById(R.id.flash_record_icon);
		timerIcon.setVisibility(View.INVISIBLE);
		tipView = (TextView) findViewById(R.id.broadcastAddressView);
		tipView.setVisibility(View.GONE);
		statsText = (TextView) findViewById(R.id.parametersTextView);
		statsText.setVisibility(View.GONE);
		connectionStatusView = (TextView) findViewById(R.id.connectionStatus);
		bottomBar = findViewById(R.id.bottom_bar);

		optionList = (AdapterView) findViewById(R.id.option_list);
		optionList.setAdapter(new OptionAdapter(this, this));
		// The list position equals liveMode: 0 for a live and 1 for local recording.
		optionList.setSelection(liveMode);

		// The first-run guide masks: switch camera first, then start recording.
		guideMask = findViewById(R.id.mengban1);
		guideMaskSecond = findViewById(R.id.mengban2);
		guideButton = moreOptionButton;
		// The guide shows when the app version differs from the stored "guideVersion", including
		// when none is stored. With no app version it never shows. While it is shown, the
		// more-options button is disabled.
		if (GlobalConfig.appVersion != null
				&& !GlobalConfig.appVersion.equals(preferences.getString("guideVersion", null))) {
			guideMask.setVisibility(View.VISIBLE);
			guideButton.setClickable(false);
			guideButton.setEnabled(false);
		}
	}

	/**
	 * Back camera 90 in portrait, front camera 270 in portrait, 0 in landscape.
	 */
	final int getCameraRotation() {
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			return 0;
		}
		Camera.CameraInfo info = new Camera.CameraInfo();
		// Uses the camera currently open in the preview, so the result follows a camera switch.
		Camera.getCameraInfo(StreamManager.getInstance().getCameraPreview().getCameraId(), info);
		return info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? 270 : 90;
	}

	/**
	 * Falls back to the bundled localvideos image, also at 176x144.
	 */
	final void refreshThumbnail() {
		Bitmap bitmap = null;
		if (latestPreviewPic != null) {
			bitmap = BitmapUtils.decodeScaledBitmap(latestPreviewPic, 176, 144);
		}
		if (bitmap == null) {
			bitmap = BitmapUtils.decodeResource(getResources(), R.drawable.localvideos, 176, 144);
		}
		storeButton.setImageBitmap(bitmap);
	}

	final void showTitleDialog() {
		View layout = LayoutInflater.from(this).inflate(R.layout.titledialog, null);
		// The field is prefilled with the current title. TitleEditListener reads the same EditText
		// when OK is pressed.
		EditText editText = (EditText) layout.findViewById(R.id.circletitle);
		editText.setText(videoTitle);
		editText.setHint(getString(R.string.input_title));
		new AlertDialog.Builder(this)
				.setTitle(R.string.title)
				.setView(layout)
				.setPositiveButton(R.string.setTitle_OK, new TitleEditListener(this, editText))
				.setNegativeButton(R.string.setTitle_Cancel, null)
				.show();
	}

	final void pauseRecording() {
		// Pausing mutes the stream and sets state 2.
		StreamManager.getInstance().setMuted(true);
		recordState = 2;
		showMessage(this, getString(liveMode == 0 ? R.string.status_pause : R.string.record_pause));
	}

	final void resumeRecording() {
		StreamManager.getInstance().setMuted(false);
		recordState = 1;
		// Resuming posts the timer again after 500 ms and the blink after 1000 ms, the same delays
		// used when a session starts.
		timerHandler.postDelayed(timerTask, 500);
		blinkHandler.postDelayed(blinkTask, 1000);
		showMessage(this, getString(liveMode == 0 ? R.string.status_resume : R.string.record_resume));
	}

	final void showOptions() {
		// The option list opens only while idle.
		if (recordState == 0) {
			optionList.performClick();
		}
	}

	final void updateMessageView() {
		// A null connection counts as offline.
		if (XmppManager.getConnection() != null && XmppManager.getConnection().isConnected()) {
			connectionStatusView.setText(getString(R.string.connected));
		} else {
			connectionStatusView.setText(getString(R.string.offline));
		}
	}

	/**
	 * Shares the running live by the chosen option: 0 SMS, 1 WeChat, 2 with the time limits,
	 * 3 starts the session clock without sharing.
	 */
	final void cancelRecording() {
		// Without a recorder the id is 0 and the image path is empty.
		int videoId = recorder == null ? 0 : recorder.getVideoId();
		String title = getString(R.string.live_broadcast);
		String imagePath = recorder == null ? "" : recorder.getOutputDir() + "/0.jpg";
		switch (selectedOption) {
			case 0:
			case 1:
				// selectedOption 0 passes 1 and 1 passes 2 to ShareMediaTask; both send the live's
				// 0.jpg as image.
				new ShareMediaTask(this, imagePath, 1, selectedOption + 1, title, "")
						.execute(new String[]{"" + videoId});
				break;
			case 2:
				ShareMediaTask task = new ShareMediaTask(this, "", 1, 0, title, "");
				// Limits are sent only when either is above 0. For example, circleLimit 2 and
				// countLimit -1 send "-1" and "7200".
				if (circleLimit <= 0 && countLimit <= 0) {
					task.execute(new String[]{"" + videoId});
				} else {
					task.execute(new String[]{"" + videoId, "" + countLimit, "" + circleLimit * 3600});
				}
				break;
			case 3:
				startBroadcastClock();
				break;
			default:
				break;
		}
	}

	final void clearCircleSettings() {
		circleLimit = -1;
		countLimit = -1;
	}

	/**
	 * The server has accepted the live: encoding starts and the clock runs.
	 */
	private void startBroadcastClock() {
		// The broadcastStarted guard makes this run once per session; finishRecording resets it.
		if (recorder instanceof LiveStream && !broadcastStarted) {
			broadcastStarted = true;
			((LiveStream) recorder).createRecordDir();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.title:
				showTitleDialog();
				break;
			case R.id.settings:
				if (recordState == 0) {
					// Needs at least three supported sizes, or the indexing throws. Index 2 gets
					// the first label and index 0 the last.
					IntPair[] sizes = StreamManager.getInstance().getCameraPreview().getSupportedSizes(
							"preview-size-values");
					String[] rList = new String[3];
					rList[0] = getString(R.string.video_biaoqing) + "(" + sizes[2].major + "*" + sizes[2].minor + ")";
					rList[1] = getString(R.string.video_qingxi) + "(" + sizes[1].major + "*" + sizes[1].minor + ")";
					rList[2] = getString(R.string.video_liuchang) + "(" + sizes[0].major + "*" + sizes[0].minor + ")";
					Intent intent = new Intent(this, Settings.class);
					intent.putExtra("resolutions", rList);
					// Request code 0; the list strings are passed as the "resolutions" extra.
					startActivityForResult(intent, 0);
				} else {
					showMessage(this, getString(R.string.open_settings_fail));
				}
				break;
			case R.id.zoom:
				zoomBar.setVisibility(zoomBar.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
				break;
			case R.id.parameters:
				// The first stats update comes after 2000 ms, measured from lastStatsTime.
				statsEnabled = !statsEnabled;
				if (statsEnabled) {
					statsText.setVisibility(View.VISIBLE);
					statsText.setText(getString(R.string.frame_rate) + ": " + getString(R.string.wait));
					lastStatsTime = Calendar.getInstance().getTimeInMillis();
					statsHandler.postDelayed(statsTask, 2000);
				} else {
					statsText.setVisibility(View.GONE);
				}
				break;
			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The accelerometer listener is registered here and removed in onPause, so it runs only
		// while the screen is in front.
		sensorManager.registerListener(sensorListener, accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);
		// A live left for a share app starts when the user comes back.
		if (recorder instanceof LiveStream && recordState == 2 && !broadcastStarted && selectedOption != -1) {
			startBroadcastClock();
		}
		// The connection status and thumbnail are refreshed on every return to the screen.
		updateMessageView();
		refreshThumbnail();
	}

	@Override
	protected void onPause() {
		sensorManager.unregisterListener(sensorListener);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		GlobalConfig.popActivity(this);
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
		// Turns stats off so the stats task has nothing to show once the activity is gone.
		statsEnabled = false;
		// Drops any pending location poll so it cannot run after destruction.
		locationHandler.removeCallbacks(locationPoll);
		StreamManager.getInstance().removeStreamListener(this);
		StreamManager.getInstance().getCameraPreview().getHolder().removeCallback(this);
		if (handler instanceof MessageHandler && ((MessageHandler) handler).activity == this) {
			handler = null;
		}
	}

	/**
	 * With a session running the user confirms first; StopDialogListener closes the streams.
	 */
	@Override
	public void finish() {
		// A running session asks for confirmation first, unless the app is logging out.
		if (recorder != null && !GlobalConfig.getInstance().isLoggingOut) {
			exitPending = true;
			new AlertDialog.Builder(this)
					.setTitle(getString(R.string.exit_title))
					.setMessage(getString(liveMode != 0 ? R.string.force_exit_from_record
							: R.string.force_exit_from_broadcast))
					.setPositiveButton(R.string.confirm, new StopDialogListener(this))
					.setNegativeButton(R.string.setTitle_Cancel, new NoOpMainDialogListener(this))
					.show();
			return;
		}
		// When logging out, streams close at once and no dialog is shown.
		if (recorder != null) {
			StreamManager.getInstance().closeAll();
		}
		super.finish();
	}

	@Override
	public final void onStatusChanged(StreamStatus state) {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
		if (state != StreamStatus.SUCCEED) {
			// Any failure other than NOTALLOWED and NETWORKERROR shows the low-speed message.
			int messageId = R.string.network_speed_low;
			if (state == StreamStatus.NOTALLOWED) {
				messageId = R.string.already_broadcast;
			} else if (state == StreamStatus.NETWORKERROR) {
				messageId = R.string.network_error_notice;
			}
			recordState = 0;
			inCall = false;
			// A failed live is told not to save and then ended.
			if (recorder instanceof LiveStream) {
				((LiveStream) recorder).disableSave();
				((LiveStream) recorder).endLive();
			}
			// Dropping the recorder means finish() no longer asks for confirmation.
			recorder = null;
			recordButton.setEnabled(true);
			bottomBar.setVisibility(View.VISIBLE);
			titleView.setClickable(true);
			// Retry, record locally instead, or leave it.
			new AlertDialog.Builder(this)
					.setTitle(R.string.notice_title)
					.setMessage(getString(messageId))
					.setPositiveButton(R.string.wait_broadcast, new TriggerButtonClickListener(this))
					.setNeutralButton(R.string.local_record, new StartRecordConfirmListener(this))
					.setNegativeButton(R.string.cancel, new IgnoreDialogListener2(this))
					.show();
		} else {
			// Success: the clock restarts from 0 and the global flags follow liveMode.
			recordState = 1;
			recordSeconds = 0;
			recording = liveMode == 1;
			broadcasting = liveMode == 0;
			streaming = liveMode == 0;
			recordButton.setImageResource(R.drawable.camera_btn_stop);
			// A live's stop button is enabled by RecordTimerTask after its first second.
			recordButton.setEnabled(liveMode != 0);
			pauseButton.setBackgroundResource(R.drawable.camera_btn_pause);
			pauseButton.setVisibility(View.VISIBLE);
			refreshControls(this);
			// Both tasks start here; resumeRecording posts them again after a pause.
			timerHandler.postDelayed(timerTask, 500);
			blinkHandler.postDelayed(blinkTask, 1000);
		}
	}

	/**
	 * A finished local recording opens the editor on its folder.
	 */
	@Override
	public final void onFinished() {
		// The state and flags are reset before the recorder is inspected, so any path leaves the
		// screen idle.
		recordState = 0;
		broadcasting = false;
		recording = false;
		streaming = false;
		inCall = false;
		recordButton.setEnabled(true);
		recordButton.setImageResource(R.drawable.camera_btn_start);
		pauseButton.setVisibility(View.GONE);
		refreshControls(this);
		if (recorder != null) {
			if (recorder instanceof LiveStream) {
				showMessage(this, getString(R.string.direct_broadcast_end));
			} else if (recorder.getOutputDir() != null) {
				// A local recording's first frame, 0.jpg in its folder, becomes the thumbnail.
				latestPreviewPic = recorder.getOutputDir() + "/0.jpg";
				refreshThumbnail();
				// The editor opens with the folder, a new-video flag and this activity named as
				// the caller.
				Intent intent = new Intent(this, MP4EditActivity.class);
				intent.putExtra("layoutType", 2);
				intent.putExtra("position", 0);
				intent.putExtra("dir", recorder.getOutputDir());
				intent.putExtra("newVideo", true);
				intent.putExtra("activityType", "MainActivity");
				startActivity(intent);
			}
		}
		// The recorder is cleared whether or not one existed.
		recorder = null;
		// Only an exit confirmed in finish() closes the screen.
		if (exitPending) {
			super.finish();
		}
	}

	/**
	 * The photo: its JPEG is saved in the background and shown on the store button.
	 */
	@Override
	public final void onRecorderAttached(BaseRecorder recorder) {
		// The cast assumes the recorder came from takePhoto. The frame bytes go to SavePhotoTask,
		// and the preview hidden in takePhoto is shown again.
		new SavePhotoTask(this, recorder).execute(new byte[][]{((FrameRecorder) recorder).getFrameData()});
		cameraFrame.setVisibility(View.VISIBLE);
	}

	@Override
	public final void onInfo(String userId, String message) {
		// A null message is ignored.
		if (message == null) {
			return;
		}
		String timeStamp = DateFormatter.formatWithPattern("yyyy-MM-dd HH:mm");
		// "accept" picks the accept text; any other message picks the deny text.
		String text = userId + getString(R.string.dirct_broadcast_invitation_part) + timeStamp
				+ getString(message.equals("accept") ? R.string.liveack_accept : R.string.liveack_deny);
		// The entry is posted as a what 15 message through the static handler.
		Message msg = handler.obtainMessage(15, new RecordEntry(getString(R.string.system_message),
				text, timeStamp, null));
		handler.sendMessage(msg);
	}

	/**
	 * The server has started the live (message is its video id). It waits (state 2) for the
	 * share choice, which starts the clock directly or after the share app returns.
	 */
	@Override
	public final void onRecorderError(BaseRecorder recorder, String message) {
		Log.i("main", "live started, vid=" + message);
		recordState = 2;
		// For example, selectedOption -1 or 3, or a call in progress, starts the clock at once.
		// Only 0, 1 or 2 run the share.
		if (selectedOption < 0 || selectedOption > 2 || inCall) {
			startBroadcastClock();
		} else {
			// paused on the server while the share app is in front
			((LiveStream) recorder).setServerPaused(true);
			// cancelRecording runs the chosen share; onResume starts the clock when the user
			// returns.
			cancelRecording();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// surfaceSetup makes the listener install once per surface. surfaceDestroyed clears it, so
		// a new surface installs the listener again.
		if (!surfaceSetup) {
			// The mode list acts on the open camera, so it listens only once the surface exists.
			optionList.setOnItemSelectedListener(new RecordModeSelectListener(this));
		}
		surfaceSetup = true;
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceSetup = false;
	}
}
