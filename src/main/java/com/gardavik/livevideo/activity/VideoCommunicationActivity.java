/*
 * Runs one call screen, audio-only or video, for a stream handed over through ValueStore. launch
 * stores the stream and camera object under "VideoCommunication" and starts the activity. onCreate
 * reads them back, configures the stream and builds the layout that matches its source type. The
 * request to the stream manager starts at once for type 1, and for type 3 from the first
 * surfaceChanged of the camera preview. onLiveAck, reached directly or as a listener, starts the
 * MediaPlayer and replaces the ringback with a pickup tone; finish plays a hang-up tone, restores
 * the audio settings and closes all streams.
 */
package com.gardavik.livevideo.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.gardavik.camera.CameraStream;
import com.gardavik.image.AudioHelper;
import com.gardavik.image.StreamManager;
import com.gardavik.image.ValueStore;
import com.gardavik.live.AckListener;
import com.gardavik.live.BaseRecorder;
import com.gardavik.live.BroadcastStream;
import com.gardavik.live.LiveAckSender;
import com.gardavik.live.StreamCallback;
import com.gardavik.live.StreamStatus;
import com.gardavik.livevideo.GlobalConfig;
import com.gardavik.livevideo.R;
import com.gardavik.livevideo.config.AppConfig;
import com.gardavik.livevideo.upload.VibratorAndSoundThread;
import com.gardavik.player.MediaPlayer;

import java.util.HashMap;
import java.util.Timer;

public class VideoCommunicationActivity extends Activity implements SurfaceHolder.Callback, AckListener, StreamCallback {

	String pendingTitle = null;
	GlobalConfig config = null;
	String pendingUsername = null;
	String pendingNumber = null;
	String pendingToken = null;
	int mode = 0;
	boolean hardDecodeEnabled = GlobalConfig.isMuted;
	boolean cameraEnabled = GlobalConfig.isVideoCalling;

	MediaPlayer mediaPlayer = null;
	int savedVolume = 0;
	/**
	 * Static so that code outside this instance can post to the handler of the most recently
	 * created call screen; each onCreate overwrites it.
	 */
	public static Handler activeHandler;
	ProgressDialog progressDialog;	
	LinearLayout middleLayout;
	LinearLayout leftLayout;
	FrameLayout localView;
	TextView nameView;
	TextView elapsedTimeView;
	VibratorAndSoundThread tonePlayer;
	CameraStream operation;	
	BroadcastStream stream;
	Timer timer;
	/**
	 * Window width and height passed to the MediaPlayer for video calls in onLiveAck; both start
	 * at 0.
	 */
	int playerX = 0;
	int playerY = 0;
 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GlobalConfig.getInstance().pushActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window win = this.getWindow();
		win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		win.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		config = (GlobalConfig) this.getApplication();
		// handler is a field initializer, so it already exists when onCreate runs and assigns it
		// here.
		activeHandler = handler;
		AudioManager audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
		// Saved so finish can put the music volume back after the call changes it (type 3 sets it
		// to 0.6).
		savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		StreamManager.getInstance().addStreamListener((StreamCallback) this);

		//取出launch时放入ValueStore的数据,用于负责相关控制
		HashMap<String, Object>  map = (HashMap<String, Object>)ValueStore.getValue("VideoCommunication");
		// The map is the one launch stored. There is no null check, so starting this activity
		// without launch fails here.
		stream = (BroadcastStream)map.get("stream");
		SharedPreferences p = (SharedPreferences)AppConfig.getSharedValue(6); //获得key-value对
		String username = p.getString("username_title", ""); //注册用户信息获取
		stream.setUserName(username);
		stream.setTitle(getResources().getString(R.string.default_title)); //默认标题
		stream.setDescription("");
		stream.setShareMode(5);
		// a call is kept neither on the server nor on the device
		stream.disableSave();
		stream.deactivate();
		operation = (CameraStream) map.get("operate");
		// Source type 1 builds the portrait audio call screen and 3 the landscape video screen;
		// any other value sets no content view.
		switch (stream.getSourceType()) {
		case 1:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			setContentView(R.layout.ip_phone_layout);
			nameView = (TextView) findViewById(R.id.name);
			elapsedTimeView = (TextView) findViewById(R.id.ip_elapsedTime);
			elapsedTimeView.setText(R.string.communication_connecting);
			ToggleButton ipPhoneSpeakerButton = (ToggleButton) findViewById(R.id.speaker_button); //扬声器切换按钮
			ipPhoneSpeakerButton.setOnCheckedChangeListener(speakerListener);
			RelativeLayout hangupLayout = (RelativeLayout) findViewById(R.id.hangup_rl); //挂断按钮
			hangupLayout.setOnClickListener(clickListener);
			AudioHelper.setAudioMode(this, 2);
			StreamManager.getInstance().startRequest(
					operation, stream);
			// An ack may already have arrived before this screen existed. If so it is removed so
			// it is used once and handled at once; otherwise the ringback tone plays until
			// onLiveAck stops it.
			LiveAckSender sender = (LiveAckSender) ValueStore
			.getValue("ReceivedStream");
			if (sender != null) {
				ValueStore.removeValue("ReceivedStream");
				onLiveAck(sender);
			}else{
				StreamManager.getInstance().setListener(this);
				tonePlayer = new VibratorAndSoundThread(this, false,
						"ringbacktone", 6,
						handler);
				tonePlayer.start();
			}
			
			break;
		case 3:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			setContentView(R.layout.video_communication_layout);

			// 设置切换摄像头状态
			ToggleButton reverseBt = (ToggleButton) findViewById(R.id.vc_reverse_camera);	
			ImageButton handleOffBt = (ImageButton) findViewById(R.id.vc_hand_off);
			handleOffBt.setOnClickListener(clickListener);
			ToggleButton VideoCommSpeakerButton = (ToggleButton) findViewById(R.id.vc_speaker_button);
			VideoCommSpeakerButton.setOnCheckedChangeListener(speakerListener);
			middleLayout = (LinearLayout) findViewById(R.id.vc_middle_layout);
			leftLayout = (LinearLayout) findViewById(R.id.vc_left_layout);
			localView = (FrameLayout) findViewById(R.id.vc_local_view);
			localView.setOnClickListener(clickListener);
			// Camera.getNumberOfCameras exists from API level 9 on, so on older devices the switch
			// button is hidden instead.
			if (Build.VERSION.SDK_INT >= 9) {
				// With one camera the switch button is shown disabled and cannot be clicked.
				if (Camera.getNumberOfCameras() == 1) {
					reverseBt.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.reverse_forbidden));
					reverseBt.setClickable(false);
				} else {
					reverseBt.setBackgroundDrawable(getResources()
							.getDrawable(
									R.drawable.hangout_ic_menu_switch_camera));
				}
				reverseBt.setOnCheckedChangeListener(speakerListener);
			} else {
				reverseBt.setVisibility(View.GONE);
			}
			// The preview goes into localView above other surfaces; the stream request waits for
			// surfaceChanged so that the preview surface exists first.
			StreamManager.getInstance().attachPreview(localView);
			StreamManager.getInstance().getCameraPreview().getHolder().addCallback(this);
			StreamManager.getInstance().getCameraPreview().setZOrderOnTop(true);
			AudioHelper.setAudioMode(this, 0);
			AudioHelper.setMusicVolume(this, (float)0.6);
			timer = new Timer();
			VideoCommTimerTask timerTask = new VideoCommTimerTask(VideoCommunicationActivity.this);
			// The task first runs after 10 ms, then every 1000 ms until finish cancels the timer.
			timer.schedule(timerTask, 10, 1000);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void finish() {
		// Any ringing tone is stopped before the hang-up tone replaces it.
		if (tonePlayer != null) {
			tonePlayer.stopAlert();
			tonePlayer = null;
		}
		tonePlayer = new VibratorAndSoundThread(this, false,
				"handup", 0,
				handler);
		tonePlayer.start();
		AudioHelper.setAudioMode(this, 0);
		
		// Restores the volume saved in onCreate.
		AudioHelper.setMusicVolume(this, savedVolume);
		if (progressDialog!=null){
			progressDialog.dismiss();
			progressDialog=null;
		}
		StreamManager.getInstance().closeAll();
		// Clearing stream also makes the onStop check false, so a later stop does not call finish
		// a second time.
		stream = null;
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		if (timer != null) {
			timer.cancel();
		}
		super.finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Undoes the pushActivity and addStreamListener calls made in onCreate.
		GlobalConfig.getInstance().popActivity(this);
		StreamManager.getInstance().removeStreamListener(this);
		StreamManager.getInstance();
	}
	
	@Override
	public final void onStatusChanged(StreamStatus status) {
		String result = "restult is " + status.toString();
	}

	@Override
	public final void onFinished() {
		// Ends the call when the stream manager reports that the stream has finished.
		StreamManager.getInstance().removeStreamListener(this);
		finish();
	}

	@Override
	public final void onInfo(String type, String info) {
	}
	
	@Override
	public final void onRecorderError(BaseRecorder deliver, String error) {
	}

	@Override
	public final void onRecorderAttached(BaseRecorder deliver) {
	}

	public static void launch(BaseRecorder stream,CameraStream operate,Context context) {
		Intent intent = new Intent();
		intent.setClass(context, VideoCommunicationActivity.class);
		// The context need not be an Activity, which is why the new-task flag is set.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		//将VideoCommunicationActivity所需参数放入Map
		HashMap<String, Object>  map = new HashMap<String, Object>();
		map.put("stream", stream);
		map.put("operate", operate);
		//将put进Map的数据放入ValueStore
		ValueStore.putValue("VideoCommunication", map);
		context.startActivity(intent);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// The 2 bit of the source type decides which calls end when the screen stops: 3 & 2 = 2
		// ends a video call, while 1 & 2 = 0 lets an audio call keep running in the background.
		if (stream != null
				&& (stream.getSourceType() & 2) != 0)
		{
			finish();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		// Runs once, because the callback is removed right after, so later size changes do not
		// restart the request.
		StreamManager.getInstance().startRequest(
				operation, stream);
		holder.removeCallback(this);
	}

	@Override
	public final void onLiveAck(LiveAckSender sender) {
		String result = "ready to play " + sender.getStreamUrl();
		//根据设置选择是否硬解码
		boolean isHardDecode = ((SharedPreferences)AppConfig.getSharedValue(6)).getBoolean("hard_decode", true);
		// State 3 puts the remote video into middleLayout, which only the type 3 layout sets. Any
		// other state plays without a view and updates elapsedTimeView, which only the type 1
		// layout sets.
		if (sender.getBroadcastState() == 3) {
			mediaPlayer = new MediaPlayer(this, sender.getStreamUrl(), 1, false, isHardDecode);
			mediaPlayer.setWindowWidth(playerX);
			mediaPlayer.setWindowHeight(playerY);
			SurfaceView sView = mediaPlayer.getSurfaceView();
			// Keeps the remote video below the local preview, which onCreate put on top.
			sView.setZOrderOnTop(false);
			middleLayout.removeAllViews();
			middleLayout.addView(sView);
		} else {
			mediaPlayer = new MediaPlayer(this, sender.getStreamUrl(), 0, false, isHardDecode);
			elapsedTimeView.setText(R.string.communication_connected);
			// Opaque green in ARGB.
			elapsedTimeView.setTextColor(0xFF00FF00);
		}
		mediaPlayer.start();
		if (tonePlayer != null) {
			tonePlayer.stopAlert();
			tonePlayer = null;
		}
		// The pickup tone replaces the ringback, which was stopped just above.
		tonePlayer = new VibratorAndSoundThread(this, true,
				"pickup", 0,
				handler);
		tonePlayer.start();

	}

	/**
	 * Created at construction, before onCreate, and given to every tone thread and to
	 * activeHandler.
	 */
	public Handler handler = new VideoCommunicationHandler(this);

	/**
	 * Used for both speaker toggles and, in the video layout, also for the camera switch toggle.
	 */
	private CompoundButton.OnCheckedChangeListener speakerListener = new VideoCommCheckedChangeListener(this);
	
	private View.OnClickListener clickListener = new VideoCommClickListener(this);
}
