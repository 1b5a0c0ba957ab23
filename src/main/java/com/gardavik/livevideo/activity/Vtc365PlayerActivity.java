/*
 * Plays a video stream handed over through ValueStore, and can also open a duplex reply stream.
 * start() stores a SessionConfig under "InStream" and an optional ViewerSession under
 * "ReplyStream", then launches the activity. onCreate takes both values out of the store and
 * builds a MediaPlayer whose surface goes into the layout. It starts playback, schedules progress
 * updates on uiHandler and, when a reply session exists, starts it through StreamManager with this
 * activity as listener. A static sPlayerHandler lets sendRefresh() reach whichever player last ran
 * onCreate. finish() stops updates, releases the player and ends the reply recording, while
 * onPause/onResume pause and resume playback around backgrounding.
 */
package com.gardavik.livevideo.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.gardavik.camera.NullPreview;
import com.gardavik.image.StreamManager;
import com.gardavik.image.ValueStore;
import com.gardavik.live.BaseRecorder;
import com.gardavik.live.LiveStream;
import com.gardavik.live.StreamCallback;
import com.gardavik.live.StreamStatus;
import com.gardavik.live.ViewerSession;
import com.gardavik.livevideo.GlobalConfig;
import com.gardavik.livevideo.R;
import com.gardavik.livevideo.config.AppConfig;
import com.gardavik.model.SessionConfig;
import com.gardavik.player.MediaPlayer;

import java.util.Timer;

public class Vtc365PlayerActivity extends Activity implements StreamCallback
{
    /**
     * Its token becomes streamName and its device name becomes the URL the player opens.
     */
    private SessionConfig inStream;
    /**
     * Optional duplex session; when non-null the player uses TCP transport and this activity
     * registers as a StreamManager listener.
     */
    private ViewerSession replyStream;
    SeekBar progressBar;
    boolean wasPlaying;
    TextView totalTimeView;
    TextView currentTimeView;
    View playButton;
    View forwardButton;
    View backwardButton;
    View hideContainer;
    View fullscreenShadow;
    View controlPanel;
    /**
     * Read once, just after the player starts, and shown through formatTime as whole seconds.
     */
    double totalDuration;
    PhoneStateListener callStateListener;

    public Handler messageHandler;

    View.OnClickListener layoutClickListener;

    View.OnClickListener hideClickListener;

    View.OnClickListener controlPanelClickListener;
    View.OnTouchListener fullscreenTouchListener;

    static int sRefreshCount;

    View.OnTouchListener playTouchListener;

    View.OnTouchListener forwardTouchListener;
    View.OnTouchListener backwardTouchListener;
    SeekBar.OnSeekBarChangeListener seekListener;

    static boolean sActive;
    String extraTitle;
    String pendingSubtitle;
    boolean enableLogs;
    boolean enableDebug;
    int playState;
    /**
     * Set only by onPause, so onResume acts after a real pause and not on the first resume after
     * onCreate.
     */
    boolean resumePending;

    String streamUrl;

    MediaPlayer mediaPlayer;

    Intent launchIntent;
    Handler uiHandler;
    private Timer timer;
    /**
     * Static and shared by all instances; onCreate installs this instance's messageHandler and
     * onDestroy clears it only if it is still ours.
     */
    public static Handler sPlayerHandler;
    /**
     * Posted on uiHandler; restartProgressTimer stops it and replaces it with a fresh instance.
     */
    ProgressUpdater4 progressUpdater;

    private String streamName;

    String statusText;

    public Vtc365PlayerActivity()
    {
        callStateListener = new CallStateListener(this);
        messageHandler = new PlayerMessageHandler(this);
        layoutClickListener = new LayoutClickListener(this);
        hideClickListener = new HideOverlayClickListener(this);
        controlPanelClickListener = new ControlPanelClickListener(this);
        fullscreenTouchListener = new AspectToggleListener(this);
        playTouchListener = new PlayPauseTouchListener(this);
        forwardTouchListener = new ForwardTouchListener(this);
        backwardTouchListener = new RewindTouchListener(this);
        seekListener = new SeekChangeListener(this);
        extraTitle = null;
        pendingSubtitle = null;
        enableLogs = GlobalConfig.isMuted;
        enableDebug = GlobalConfig.isVideoCalling;
        playState = 0;
        resumePending = false;
        streamUrl = null;
        mediaPlayer = null;
        launchIntent = getIntent();
        uiHandler = new Handler();
        timer = new Timer();
        progressUpdater = new ProgressUpdater4(this, (byte)0);
        statusText = "";
        streamName = null;
    }

    @Override
	protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        GlobalConfig.getInstance();
		GlobalConfig.pushActivity(this);

        synchronized(this)
        {
            @SuppressWarnings("unused")
            Handler handler = sPlayerHandler;
            // The newest player takes over the static handler, so sendRefresh() reaches this
            // instance from here on.
            sPlayerHandler = messageHandler;
        }
        sActive = false;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); // 设置全屏模式
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//保持屏幕亮着

        setContentView(R.layout.video_player);
        ((android.telephony.TelephonyManager)getSystemService(TELEPHONY_SERVICE)).listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        progressBar = (SeekBar)findViewById(R.id.progressbar);
        currentTimeView = (TextView)findViewById(R.id.currenttime);
        totalTimeView = (TextView)findViewById(R.id.totaltime);
        playButton = findViewById(R.id.img_vp_play);
        backwardButton = findViewById(R.id.img_vp_forward);
        forwardButton = findViewById(R.id.img_vp_backward);
        fullscreenShadow = findViewById(R.id.fs_shadow);

        hideContainer = findViewById(R.id.hidecontainer);
        // Alpha 0 leaves the overlay transparent while it still receives clicks.
        hideContainer.getBackground().setAlpha(0);
        hideContainer.setOnClickListener(hideClickListener);
        controlPanel = findViewById(R.id.controlPanel);
        controlPanel.setOnClickListener(controlPanelClickListener);
        playButton.setOnTouchListener(playTouchListener);
        backwardButton.setOnTouchListener(forwardTouchListener);
        forwardButton.setOnTouchListener(backwardTouchListener);
        fullscreenShadow.setOnTouchListener(fullscreenTouchListener);
        progressBar.setOnSeekBarChangeListener(seekListener);

        // Each value is removed once read, so the hand-off from start() is one-shot and a relaunch
        // without start() finds no URL.
        inStream = (SessionConfig)ValueStore.getValue("InStream");
        if(inStream != null)
        {
            streamName = inStream.getToken();
            streamUrl = inStream.getDeviceName();
            ValueStore.removeValue("InStream");
        }
        // Without a URL the overridden finish() runs; mediaPlayer is still null there, so only the
        // progress updater is stopped.
        if(streamUrl == null)
        {
            Log.e("player", "url is null, player return");
            finish(); // 注意，这里调用后返回失败，下面的代码不继续执行
        }
        else
        {
        replyStream = (ViewerSession)ValueStore.getValue("ReplyStream");

        LinearLayout layout = (LinearLayout)findViewById(R.id.vc_middle_layout1);
        SharedPreferences preferences = (SharedPreferences)AppConfig.getSharedValue(6);
        // Hardware decoding follows the "hard_decode" preference and defaults to true when it is
        // unset.
        mediaPlayer = new com.gardavik.player.MediaPlayer(this, streamUrl, true, preferences.getBoolean("hard_decode", true));


		if (replyStream != null) {
			mediaPlayer.setTcpTransport(true);
		} else {
			mediaPlayer.setTcpTransport(false);
		}

		layout.addView(mediaPlayer.getSurfaceView());

        layout.setOnClickListener(layoutClickListener);
		mediaPlayer.start();

        // Duration is fetched right after start(); formatTime treats it as seconds.
        totalDuration = mediaPlayer.getDuration();
        totalTimeView.setText(formatTime((long)totalDuration));

        // The first progress update runs 100 ms after playback starts.
        uiHandler.postDelayed(progressUpdater, 100);
        
        if(replyStream != null) {
        	StreamManager.getInstance().addStreamListener(this);
            String username = preferences.getString("username_title", "");
            replyStream.setUserName(username);
            replyStream.setTitle(getResources().getString(R.string.default_title));
            replyStream.setDescription("");
            replyStream.setShareMode(5);
            // The session is initialised and then deactivated before startRequest hands it to
            // StreamManager together with a new NullPreview.
            replyStream.initSession();
        	replyStream.deactivate();
        
            StreamManager.getInstance().startRequest(new NullPreview(), replyStream);
            ValueStore.removeValue("ReplyStream");
        }
        }
    }

    /**
     * Posts what = 3 to the current player's handler; does nothing when no player has registered
     * one or onDestroy has cleared it.
     */
    public static void sendRefresh()
    {
        if(sPlayerHandler != null)
        {
            Message message = new Message();
            message.what = 3;
            sPlayerHandler.sendMessage(message);
        }
    }

    @Override
    public void finish()
    {
        // replyStream is set to null after finishRecording, so a second finish() does not end the
        // recording again.
        progressUpdater.stop();
        if(mediaPlayer != null)
            mediaPlayer.release();
        if (replyStream != null) {
            replyStream.finishRecording();
            replyStream = null;
        }
        super.finish();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    /**
     * The listener may already have been removed in onFinished(). Afterwards the static handler is
     * cleared if it still belongs to this player, so sendRefresh() becomes a no-op.
     */
    @Override
    protected void onDestroy()
    {
    	StreamManager.getInstance().removeStreamListener(this);
        ((android.telephony.TelephonyManager)getSystemService(TELEPHONY_SERVICE)).listen(callStateListener, PhoneStateListener.LISTEN_NONE);
        // Cancels the Timer created in the constructor.
        timer.cancel();
        super.onDestroy();

        GlobalConfig.getInstance();
		GlobalConfig.popActivity(this);

        synchronized(this)
        {
            Handler handler = sPlayerHandler;
            if(handler == messageHandler)
            {
                sPlayerHandler = null;
            }
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Records whether playback was running so onResume can restart only what the user had
        // playing.
        wasPlaying = mediaPlayer.isPlaying();
        resumePending = true;
        mediaPlayer.pauseInBackground();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        if(resumePending)
        {
            if(wasPlaying)
                mediaPlayer.resumeInBackground();
            else
                Toast.makeText(this, "点击播放继续", Toast.LENGTH_SHORT).show();
            resumePending = false;
        }
    }

    /**
     * i is the delay in milliseconds before the new updater's first run.
     */
    public final void restartProgressTimer(int i)
    {
        progressUpdater.stop();
        progressUpdater = new ProgressUpdater4(this, (byte)0);
        uiHandler.postDelayed(progressUpdater, i);
    }

    /**
     * 启动视频播放
     * @param deviceConfig
     * @param sessionConfig
     */
    public static void start(SessionConfig deviceConfig, ViewerSession sessionConfig)
    {
        Intent intent = new Intent(GlobalConfig.getInstance(), Vtc365PlayerActivity.class);
        ValueStore.putValue("InStream", deviceConfig);
        if (sessionConfig != null)
        	ValueStore.putValue("ReplyStream", sessionConfig);
        // NEW_TASK is needed because the intent is started from the application object rather than
        // from an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        GlobalConfig.getInstance().startActivity(intent);
    }

    /**
     * Splits seconds into days, hours, minutes and seconds and pads each to two digits. The hour
     * part is dropped when it is 0: 59 gives "00:59", 3725 gives "01:02:05", 90061 gives "1d
     * 01:01:01" and 86400 gives "1d 00:00".
     */
    static String formatTime(long time)
    {
        String st = "";
        long sec = (time % 60L);
        long min = (time / 60L) % 60L;
        long hours = (time / 60L / 60L) % 24L;
        long days = (time / 60L / 60L / 24L);
        String secStr = String.valueOf(sec);
        String minStr = String.valueOf(min);
        String hoursStr = String.valueOf(hours);
        if(sec < 10L)
            secStr = "0" + sec;
        if(min < 10L)
            minStr = "0" + min;
        if(hours < 10L)
            hoursStr = "0" + hours;
        if(days > 0L)
            st = st + (days + "d ");
        if(hours > 0L)
            st = st + hoursStr + ":";
        st = st + minStr + ":";
        st = st + secStr;
        return st;
    }

	@Override
	public final void onStatusChanged(StreamStatus result) {
		// A toast is shown only for SUCCEED; every other status is logged.
		if (result == StreamStatus.SUCCEED) {
	        final Toast tst = Toast.makeText(this, getString(R.string.duplex_auido_connected), Toast.LENGTH_SHORT);
	        tst.show();
		} else {
			Log.e("player", "result is " + result);
		}
	}

	@Override
	public final void onFinished() {
		// onDestroy removes the listener again, which is why it is called in both places.
		StreamManager.getInstance().removeStreamListener(this);
	}

	@Override
	public final void onRecorderAttached(BaseRecorder recorder) {

	}

	@Override
	public final void onInfo(String what, String extra) {

	}

	@Override
	public final void onRecorderError(BaseRecorder recorder, String error) {
        // On an error from a LiveStream recorder, its record directory is created; other recorder
        // types are ignored.
        if (recorder != null && recorder instanceof LiveStream) {
            ((LiveStream)recorder).createRecordDir();
        }

	}
}
