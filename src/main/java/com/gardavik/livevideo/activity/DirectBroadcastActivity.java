/*
 * Runs a camera screen that either records video on the device or streams it live, as an Activity
 * driven by callbacks from the shared StreamManager singleton. When the preview surface first
 * changes, the activity takes any contacts left in ValueStore under "direct". With contacts it
 * switches to live mode and clicks start; without them it shows the idle controls. startBroadcast
 * builds a RecordingSession, BroadcastStream or LiveStream from preferences and hands it to
 * StreamManager. The stream and recorder callbacks then move the status field between 0 (idle), 1
 * (running) and 2 (paused). Static fields and messageHandler share state with helper listeners and
 * runnables, each built with this activity.
 */
package com.gardavik.livevideo.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.gardavik.camera.EncoderPreview;
import com.gardavik.camera.StillCapture;
import com.gardavik.image.BitmapUtils;
import com.gardavik.image.DateFormatter;
import com.gardavik.image.ResourceProvider;
import com.gardavik.image.StreamManager;
import com.gardavik.image.ValueStore;
import com.gardavik.http.AuthHttpClient;
import com.gardavik.location.LocationHelper;
import com.gardavik.live.AckListener;
import com.gardavik.live.BaseRecorder;
import com.gardavik.live.FrameRecorder;
import com.gardavik.live.BroadcastStream;
import com.gardavik.live.LiveAckSender;
import com.gardavik.live.LiveStream;
import com.gardavik.live.RecordingSession;
import com.gardavik.live.StreamCallback;
import com.gardavik.live.StreamStatus;
import com.gardavik.model.IntPair;
import com.gardavik.model.VideoEncoderConfig;
import com.gardavik.record.RecordEntry;
import com.gardavik.livevideo.GlobalConfig;
import com.gardavik.livevideo.R;
import com.gardavik.livevideo.config.AppConfig;
import com.gardavik.livevideo.listener.OrientationListener;
import com.gardavik.livevideo.model.StringPair;
import com.gardavik.livevideo.upload.VibratorAndSoundThread;
import com.gardavik.livevideo.utils.XmppManager;
import com.gardavik.livevideo.utils.share.ShareMediaTask;
import com.gardavik.livevideo.view.MyAnimation;
import com.gardavik.player.MediaPlayer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the preview surface callback, the live-ack listener and the stream callback, so
 * StreamManager reports start results, finishes, captured frames and recorder errors straight to
 * this instance.
 */
public class DirectBroadcastActivity extends Activity implements SurfaceHolder.Callback, AckListener, StreamCallback {
    /**
     * Set in onCreate by casting the application context, so it holds the application object of
     * the last created instance.
     */
    public static GlobalConfig appConfig;
    public static boolean ready = true;
    /**
     * Set to the current wall-clock time each time the parameters panel is shown from the options
     * menu.
     */
    public static volatile long parametersShownTime = 0;
    public static volatile long lastTick = 0;
    public static volatile long elapsedTime = 0;
    public static volatile long totalPausedMillis = 0;
    /**
     * Reset to 0 by stopBroadcast; being static, the value outlives any single activity instance.
     */
    public static volatile int broadcastState = 0;
    public static int frameRate = 30;
    /**
     * Static, so a title chosen once survives new instances. onCreate fills it from the saved
     * preference only while it is still null, and startBroadcast falls back to the default title
     * string.
     */
    static String liveTitle = null;
    public static volatile int previewWidth = 352;
    public static volatile int previewHeight = 288;
    /**
     * Both counters are forced back to 0 in onDestroy.
     */
    public static volatile int sessionCount = 0;
    public static volatile int exitCode = 0;
    /**
     * Path of the newest thumbnail image, set by onFinished to the output directory plus "/0.jpg".
     * refreshPhotoThumbnail decodes it and falls back to a built-in drawable while it is null or
     * unreadable.
     */
    public static String lastPhotoPath = null;
    /**
     * Toggled by the parameters menu item and cleared in onCreate, so a new screen starts with the
     * panel hidden.
     */
    public static volatile boolean parametersVisible = false;
    /**
     * Both flags are cleared together in pauseBroadcast and set together in resumeBroadcast.
     */
    public static volatile boolean notPaused = true;
    public static volatile boolean resumed = true;
    /**
     * Wall-clock time at which the current pause began; resumeBroadcast subtracts it from the
     * resume time.
     */
    private static volatile long pauseStartMillis = 0;
    /**
     * Running total of paused time. Pausing at 10,000 ms and resuming at 13,500 ms adds 3,500;
     * onFinished zeroes both fields for the next session.
     */
    private static volatile long totalPauseMillis = 0;
    /**
     * Points at the handler of the most recently created instance. onInfo and onLiveAck post
     * message code 15 carrying a RecordEntry through it, and the orientation listener is built
     * with it.
     */
    public static Handler messageHandler = null;
    /**
     * The current session, or null when idle. onStatusChanged clears it on failure and onFinished
     * clears it at the end. finish() asks for confirmation while it is non-null.
     */
    RecordingSession broadcastSession;
    /**
     * At most one progress dialog is kept; showWaitDialog, onStatusChanged and onDestroy dismiss
     * it before dropping the reference.
     */
    ProgressDialog progressDialog;
    TextView statusTextView;
    TextView titleView;
    ImageView editTitleIcon;
    private TextView connectionStatusView;
    ImageView flashRecordIcon;
    private ImageButton startAnimationButton;
    ToggleButton flashButton;
    private ToggleButton moreOptionButton;
    private OrientationListener sensorListener;
    String shareText;
    ToggleButton switchCameraButton;
    ToggleButton toggleButton;
    ScrollView scrollView;
    TextView hintText;
    EditText inputText;
    FrameLayout cameraFrame;
    TextView broadcastAddressView;
    ImageButton startButton;
    ImageButton pauseButton;
    ImageButton takePhotoButton;
    ImageButton switchButton;
    ImageButton storeButton;
    private RelativeLayout storeLayout;
    private TextView networkTypeText;
    private SeekBar zoomSeekBar;
    int zoomLevel;
	/**
	 * To get the orientation sensor, you need to get the accelerometer to work
	 */
    private SensorManager sensorManager;
    private Sensor accelerometerSensor;
    SharedPreferences preferences;
    RelativeLayout realLayout;
    RelativeLayout loadingLayout;
    ProgressBar progressBar;
    RelativeLayout timeLayout;
    TextView parametersTextView;
    /**
     * When true, onFinished closes the screen; otherwise onFinished only re-arms it to true.
     * stopBroadcast clears it for every session that is not a BroadcastStream, so those sessions
     * keep the screen open after stopping.
     */
    boolean finishOnStop = true;
    public volatile int sessionState = 0;
    int elapsedSeconds = 0;
    long startTime = 0;
    int unusedCounter = 0;
    int durationSeconds = 0;
    int frameCounter = 0;
    private int guideDrawable = R.drawable.guide;
    /**
     * Delay in milliseconds before startRunnable runs, used on every path that starts or resumes
     * the session timer.
     */
    private final int pollInterval = 500;
    volatile int uploadCount = 0;
    /**
     * Delay in milliseconds before the statistics runnable first runs after the parameters panel
     * is shown.
     */
    private final int parametersRefreshDelay = 2000;
    private Button resolutionButton = null;
    boolean flag = false;
    Boolean boolFlag = false;
    int[] pairValues = new int[]{0, 0};
    /**
     * Raw Vector of StringPair entries, taken from ValueStore in surfaceChanged. Each key is a
     * number or account used as a receiver and each value a per-contact code. Null or empty means
     * no contacts were chosen.
     */
    Vector selectedContacts = null;
    /**
     * Player for a stream sent back by an invited contact; created in onLiveAck and released in
     * stopBroadcast.
     */
    MediaPlayer mediaPlayer = null;
    WindowManager windowManager = null;
    WindowManager.LayoutParams layoutParams = null;
    /**
     * Marks that the live session has been switched on locally. It gates the timer start in
     * onStatusChanged, the one-time start in onResume, and the resume path in surfaceChanged.
     */
    boolean broadcastStarted = false;
    // 1 = local recording, 0 = live broadcast
    public int recordMode = 1;
    /**
     * 0 idle, 1 running, 2 paused; settings, resolution and record-mode changes are only allowed
     * at 0.
     */
    int status = 0;
    /**
     * Selects the layout in onConfigurationChanged and the rotation in getCameraRotation; any
     * other value, including the initial 0, leaves the layout alone and gives rotation 0 unless
     * isDirectBroadcast.
     */
    int cameraMode = 0;
    /**
     * Read from the "direct_broadcast" intent extra. It forces the portrait layout and fixes the
     * rotation at 90 for the back camera and 270 for the front camera.
     */
    boolean isDirectBroadcast = false;
    String smsBody = null;
    /**
     * Makes the setup in surfaceChanged run once per surface lifetime; surfaceDestroyed clears it
     * so the next surface runs it again.
     */
    private boolean surfaceSetup = false;
    /**
     * Updated only when updateResolution displays the stored choice, not when it saves a new one.
     */
    boolean highQuality = false;
    /**
     * Each helper listener and runnable below receives this activity and works on its
     * package-visible fields.
     */
    private View.OnClickListener clickListener = new DirectBroadcastClickListener(this);
    private CompoundButton.OnCheckedChangeListener checkedListener = new ControlCheckedListener(this);
    private Handler handler = new DirectBroadcastHandler(this);
    DialogInterface.OnClickListener dialogClickListener = new LimitOptionsListener(this);
    View.OnClickListener titleClickListener = new TitleDialogListener(this);
    Handler sessionHandler = new Handler();
    Runnable startRunnable = new RecordTimerRunnable(this);
    Handler optionsHandler = new Handler();
    private Runnable optionsRunnable = new StatsUpdateRunnable(this);
    Handler unusedHandler = new Handler();
    private Runnable unusedRunnable = new BlinkRunnable(this);
    Handler refreshHandler = new Handler();
    Runnable refreshRunnable = new LocationSearchTask(this);
    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBarListener(this);
    /**
     * Chooses the branch in startSharing (0 to 3); -1 means no choice, and showNotifyFriendsDialog
     * resets it to -1 before offering choices.
     */
    int shareType = -1;
    /**
     * Optional time limit for sharing; -1 in both means no limit, and startSharing only sends the
     * limit when either is above 0.
     */
    int durationHours = -1;
    int durationMinutes = -1;
    // started without the share dialog (contacts chosen or local recording)
    boolean directStart = false;
    boolean flashOn = false;
    boolean locationEnabled = false;
    boolean orientationLocked = false;
    ToggleButton locationButton;
    View menuPanel;
    /**
     * Size of the statistics averaging window; the sums and counts below collect samples for the
     * averages shown in the parameters panel.
     */
    public static int statsSampleWindow = 5;
    public static volatile int lastFrameCount = 0;
    public static volatile long byteCount = 0;
    public static volatile long lastByteCount = 0;
    int statsSampleCount = 0;
    double frameRateSum = 0;
    double averageFrameRate = 0;
    long bitRateSum = 0;
    long averageBitRate = 0;

    // the averaging window starts again once the averages are taken
    final void refreshFrameRate() {
        statsSampleCount = 0;
    }

    /**
     * Clears the accumulated frame-rate sum only; the other sums are cleared by their own methods.
     */
    final void refreshBitrate() {
        frameRateSum = 0;
    }

    /**
     * Clears the accumulated bit-rate sum only.
     */
    final void refreshCpu() {
        bitRateSum = 0;
    }

    final void showShareDialog() {
        // The chosen item index goes to dialogClickListener, the LimitOptionsListener; cancel goes
        // to a listener that dismisses the dialog.
        new AlertDialog.Builder(this)
                .setTitle(R.string.live_broadcast)
                .setItems(R.array.live_share_items, dialogClickListener)
                .setNegativeButton(R.string.cancel, new DismissDialogListener(this))
                .show();
    }

    final void prepareShare() {
        // With both at -1, the time-limited share in startSharing sends only the video id unless a
        // limit is set afterwards.
        durationHours = -1;
        durationMinutes = -1;
    }

    final void handleStartClick() {
        // Delegates to switchRecordMode, which only acts while idle and toggles between local
        // recording and live broadcast.
        switchRecordMode(this);
    }

    /**
     * This and the next two helpers zero one counter of the given activity and always return 0.
     */
    static int resetFrameCounter(DirectBroadcastActivity activity) {
        activity.frameCounter = 0;
        return 0;
    }

    static int resetDurationSeconds(DirectBroadcastActivity activity) {
        activity.durationSeconds = 0;
        return 0;
    }

    static int resetElapsedSeconds(DirectBroadcastActivity activity) {
        activity.elapsedSeconds = 0;
        return 0;
    }

    static void showWaitDialog(DirectBroadcastActivity activity) {
        // Any earlier dialog is dismissed first so only one wait dialog is ever on screen.
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
            activity.progressDialog = null;
        }
        activity.progressDialog = new ProgressDialog(activity);
        activity.progressDialog.setTitle(activity.getString(R.string.notice_title));
        activity.progressDialog.setMessage(activity.getString(R.string.wait_title1));
        activity.progressDialog.show();
    }

    static void showNotifyFriendsDialog(DirectBroadcastActivity activity) {
        // Only offered while a live broadcast is running or paused; when idle or recording
        // locally, a failure toast is shown instead.
        if (activity.status != 0 && activity.recordMode == 0) {
            activity.shareType = -1;
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.notice_friends1)
                    .setItems(R.array.notice_friends_items_2, new NotifyFriendsItemListener(activity))
                    .setNegativeButton(activity.getString(R.string.cancel), new IgnoreDialogListener(activity))
                    .show();
        } else {
            activity.showToast(activity.getString(R.string.notify_via_sms_failed));
        }
    }

    static void changeResolution(DirectBroadcastActivity activity, boolean useHigh, boolean saveSetting) {
        activity.updateResolution(useHigh, saveSetting);
    }

    /**
     * Builds the session for the current mode and asks StreamManager to start it; the outcome
     * returns through onStatusChanged. Local recording always uses share mode 0 and chosen
     * contacts use 5. Otherwise the "ShareModel" preference is parsed, defaulting to "1", so a
     * non-numeric stored value makes Integer.parseInt throw. For example, live mode, no contacts
     * and "ShareModel" "4" give a LiveStream of type 3 that carries the stored broadcast password.
     */
    static void startBroadcast(DirectBroadcastActivity activity) {
        String description = activity.preferences.getString("videoDescription",
                activity.getString(R.string.default_description));
        String userName = activity.preferences.getString("username_title", "");
        int shareMode;
        if (activity.recordMode != 1) {
            if (activity.selectedContacts != null) {
                shareMode = 5;
            } else {
                String shareModel = activity.preferences.getString("ShareModel", "1");
                if (shareModel != null) {
                    shareMode = Integer.parseInt(shareModel);
                } else {
                    shareMode = 0;
                }
            }
        } else {
            shareMode = 0;
        }
        if (liveTitle == null) {
            liveTitle = activity.getString(R.string.default_title);
        }
        if (activity.recordMode == 1) {
            // Local recording gets a plain RecordingSession of type 3.
            activity.broadcastSession = new RecordingSession();
            activity.broadcastSession.setSessionType(3);
        } else if (activity.selectedContacts != null) {
            BroadcastStream inviteSession = new BroadcastStream();
            // A single invitee gets session type 7 with broadcast state 1, and this activity is
            // registered as the ack listener so onLiveAck can play the stream that person sends
            // back. Several invitees get type 3.
            if (activity.selectedContacts.size() == 1) {
                inviteSession.setSessionType(7);
                inviteSession.setBroadcastState(1);
                StreamManager.getInstance().setListener((AckListener) activity);
            } else {
                inviteSession.setSessionType(3);
            }
            Vector receivers = new Vector();
            // Only the keys of the chosen StringPair entries are sent as receivers.
            for (int i = 0; i < activity.selectedContacts.size(); i++) {
                receivers.add(((StringPair) activity.selectedContacts.get(i)).key);
            }
            inviteSession.addFriends(receivers);
            activity.broadcastSession = inviteSession;
        } else {
            LiveStream liveStream = new LiveStream();
            liveStream.setSessionType(3);
            if (shareMode == 3) {
                // Missing or malformed JSON leaves the circles unset, and the session still starts.
                Vector circles = readCircles(activity.preferences);
                if (circles != null) {
                    liveStream.setCircles(circles);
                }
            } else if (shareMode == 4) {
                liveStream.setPassword(activity.preferences.getString("broadcastPassword", ""));
            }
            activity.broadcastSession = liveStream;
        }
        activity.broadcastSession.setShareMode(shareMode);
        activity.broadcastSession.setUserName(userName);
        activity.broadcastSession.setTitle(liveTitle);
        activity.broadcastSession.setDescription(description);
        // Coordinates are attached only when a last known location exists; both are formatted with
        // LocationHelper's shared format.
        Location location = LocationHelper.getLastLocation();
        if (location != null) {
            String longitude = LocationHelper.format.format(location.getLongitude());
            String latitude = LocationHelper.format.format(location.getLatitude());
            activity.broadcastSession.setLongitude(longitude);
            activity.broadcastSession.setLatitude(latitude);
        }
        // Rotation is fixed at start from the current camera and camera mode, so later orientation
        // changes do not alter the session.
        activity.broadcastSession.setRotation(activity.getCameraRotation());
        StreamManager.getInstance().startRequest(new EncoderPreview(), activity.broadcastSession);
    }

    static void stopBroadcast(DirectBroadcastActivity activity) {
        // Resets the screen to idle: the start button stays disabled until onFinished enables it
        // again, and the address, SMS button and counters are cleared.
        activity.status = 0;
        activity.sessionHandler.postDelayed(activity.startRunnable, activity.pollInterval);
        broadcastState = 0;
        if (!activity.isDirectBroadcast) {
            activity.startButton.setImageResource(R.drawable.direct_start);
        }
        activity.startButton.setEnabled(false);
        activity.updateConnectionStatus();
        activity.broadcastAddressView.setVisibility(View.GONE);
        activity.findViewById(R.id.sms_button).setVisibility(View.GONE);
        activity.startTime = 0;
        activity.frameCounter = 0;
        activity.elapsedSeconds = 0;
        activity.uploadCount = 0;
        activity.broadcastStarted = false;
        // For sessions other than BroadcastStream, onFinished will keep the activity open instead
        // of calling finish().
        if (!(activity.broadcastSession instanceof BroadcastStream)) {
            activity.finishOnStop = false;
        }
        if (activity.selectedContacts != null && !activity.selectedContacts.contains("@")
                && activity.mediaPlayer != null) {
            activity.mediaPlayer.release();
            activity.mediaPlayer = null;
        }
        // Closes every stream held by the manager after the local state has been reset.
        StreamManager.getInstance().closeAll();
    }

    static void switchRecordMode(DirectBroadcastActivity activity) {
        // Only acts while idle. It toggles recordMode between 1 and 0 and picks the button image:
        // the "1" variants for camera modes other than 1 and 3. It then pushes the new mode into
        // AppConfig and restarts the preview so the mode's settings take effect. For example,
        // recording in camera mode 2 becomes live mode with the switchlive1 image.
        if (activity.status == 0) {
            if (activity.recordMode == 1) {
                if (activity.cameraMode != 1 && activity.cameraMode != 3) {
                    activity.switchButton.setImageResource(R.drawable.switchlive1);
                } else {
                    activity.switchButton.setImageResource(R.drawable.switchlive);
                }
                activity.recordMode = 0;
            } else if (activity.recordMode == 0) {
                if (activity.cameraMode != 1 && activity.cameraMode != 3) {
                    activity.switchButton.setImageResource(R.drawable.switchrecord1);
                } else {
                    activity.switchButton.setImageResource(R.drawable.switchrecord);
                }
                activity.recordMode = 1;
            }
            AppConfig.setQualityMode(activity.recordMode);
            StreamManager.getInstance().getCameraPreview().restartPreview();
        }
    }

    /**
     * With storage mounted, the button and preview stay disabled and hidden until
     * onRecorderAttached() shows the frame again. Capture needs mounted external storage.
     */
    static void takePhoto(DirectBroadcastActivity activity) {
        activity.takePhotoButton.setEnabled(false);
        activity.cameraFrame.setVisibility(View.GONE);
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            StillCapture photoConfig = new StillCapture();
            // Preferences are reloaded from the named file on every capture; autofocus defaults to
            // off.
            activity.preferences = activity.getSharedPreferences("com.gardavik.livevideo_preferences", 0);
            photoConfig.setAutoFocus(activity.preferences.getBoolean("auto_focus", false));
            FrameRecorder frameRecorder = new FrameRecorder();
            frameRecorder.setRotation(activity.getCameraRotation());
            // The captured frame arrives in onRecorderAttached, which saves the thumbnail and
            // shows the camera frame again.
            StreamManager.getInstance().startRequest(photoConfig, frameRecorder);
        } else {
            // Without mounted storage the button and preview are restored at once and a toast
            // explains why.
            activity.cameraFrame.setVisibility(View.VISIBLE);
            activity.takePhotoButton.setEnabled(true);
            activity.showToast(activity.getString(R.string.no_sd_card));
        }
    }

    /**
     * Asks the settings widget provider to toggle GPS when it is off.
     */
    static void toggleGps(Context activity) {
        if (!((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE))
                .isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            Intent intent = new Intent();
            intent.setClassName("com.android.settings", "com.android.settings.widget.SettingsAppWidgetProvider");
            intent.addCategory("android.intent.category.ALTERNATIVE");
            intent.setData(Uri.parse("custom:3"));
            try {
                // FLAG_IMMUTABLE is set on the broadcast, and a cancelled PendingIntent is only
                // logged, so a failed toggle leaves GPS as it was.
                PendingIntent.getBroadcast(activity, 0, intent, PendingIntent.FLAG_IMMUTABLE).send();
            } catch (PendingIntent.CanceledException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Drops the reference without dismissing the dialog and always returns null.
     */
    static ProgressDialog clearProgressDialog(DirectBroadcastActivity activity) {
        activity.progressDialog = null;
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GlobalConfig.getInstance().pushActivity(this);
        // Window features and flags are set before any setContentView call, since Android rejects
        // requestWindowFeature once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.isDirectBroadcast = this.getIntent().getBooleanExtra(
                "direct_broadcast", false);
		/*
		 * Initialize the accelerometer sensor
		 */
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        // Each new screen starts idle in local-recording mode, and AppConfig gets that mode before
        // the preview is attached.
        status = 0;
        recordMode = 1;
        AppConfig.setQualityMode(recordMode);
        parametersVisible = false;
        // The static handler must be set before the orientation listener is built, because the
        // listener is given messageHandler.
        DirectBroadcastActivity.messageHandler = handler;
        sensorListener = new OrientationListener(messageHandler);
        appConfig = (GlobalConfig) getApplicationContext();
        preferences = (SharedPreferences) AppConfig.getSharedValue(6);

        if (liveTitle == null) {
            String sessionTitle = getResources().getString(R.string.default_title);
            liveTitle = preferences.getString("DirectBroadcastActivityVideoTitle", sessionTitle);
        }
        // Direct broadcasts and portrait devices use the portrait layout; a landscape device uses
        // the camera layout with landscape icons.
        if (isDirectBroadcast == false && getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                this.setContentView(R.layout.camera);
                initViews(false);
            }
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            this.setContentView(R.layout.direct_broadcast_layout);
            initViews(true);
        }

        // Registers for stream callbacks; onDestroy removes the registration.
        StreamManager.getInstance().addStreamListener(this);
    }

    /**
     * Two modes share this method. With saveSetting false it shows the stored quality for the
     * current mode, where a stored value above "1" shows the high label and sets highQuality. With
     * saveSetting true it stores "2" or "1" from useHigh, but only when an encoder config exists.
     * Nothing happens without a resolution button or when not idle. For example, a stored "2"
     * under "local_video_quality" in recording mode shows the high label.
     */
    void updateResolution(boolean useHigh, boolean saveSetting) {
        VideoEncoderConfig videoEncoderConfig = (VideoEncoderConfig) ResourceProvider.getSharedValue(15);
        SharedPreferences sharedPreferences = (SharedPreferences) ResourceProvider.getSharedValue(6);
        if (resolutionButton == null || status != 0) {
            return;
        }
        String key = recordMode == 1 ? "local_video_quality" : "broadcast_video_quality";
        int qualityChoice = 1;
        if (sharedPreferences != null) {
            // The stored value must be numeric, since Integer.parseInt throws otherwise; missing
            // preferences count as choice 1.
            qualityChoice = Integer.parseInt(sharedPreferences.getString(key, "1"));
        }
        if (saveSetting == false) {
            if (qualityChoice > 1) {
                resolutionButton.setText(R.string.video_biaoqing);
                highQuality = true;
            } else {
                resolutionButton.setText(R.string.video_liuchang);
                highQuality = false;
            }
        } else if (videoEncoderConfig != null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            if (useHigh == true) {
                editor.putString(key, "2");
                resolutionButton.setText(R.string.video_biaoqing);
            } else {
                editor.putString(key, "1");
                resolutionButton.setText(R.string.video_liuchang);
            }
            editor.commit();
        }
    }

    /**
     * Looks up every control of the current layout and wires it to the shared listeners, so it is
     * rerun after each content-view change. The real controls start invisible behind the loading
     * layout until surfaceChanged or a successful start reveals them.
     */
    private void initViews(boolean isPortrait) {
        this.realLayout = (RelativeLayout) findViewById(R.id.real_layout);
        this.realLayout.setVisibility(View.INVISIBLE);
        this.loadingLayout = (RelativeLayout) findViewById(R.id.loading_layout);
        this.progressBar = (ProgressBar) findViewById(R.id.camera_progress_horizontal);
        this.loadingLayout.setVisibility(View.VISIBLE);
        cameraFrame = (FrameLayout) this.findViewById(R.id.surface_camera);
        cameraFrame.setOnClickListener(clickListener);

        // The preview is attached to the new frame before this activity registers as its surface
        // callback, so surface events on the new layout reach surfaceChanged.
        StreamManager.getInstance().attachPreview(cameraFrame);
        StreamManager.getInstance().getCameraPreview().getHolder().addCallback(this);
        StreamManager.getInstance().getCameraPreview().setZOrderOnTop(false);

        this.networkTypeText = (TextView) findViewById(R.id.network_type);

        moreOptionButton = (ToggleButton) findViewById(R.id.more_option);
        moreOptionButton.setTextColor(Color.TRANSPARENT);
        moreOptionButton.setOnCheckedChangeListener(checkedListener);

        this.resolutionButton = (Button) findViewById(R.id.resolution);
        resolutionButton.setTextColor(Color.WHITE);
        this.resolutionButton.setClickable(true);
        this.resolutionButton.setOnClickListener(clickListener);
        updateResolution(false, false);

        switchCameraButton = (ToggleButton) findViewById(R.id.switch_camera);
        switchCameraButton.setTextColor(Color.TRANSPARENT);
        // Camera.getNumberOfCameras exists from API 9; on a single-camera device the switch button
        // is made unclickable.
        if (Build.VERSION.SDK_INT >= 9) {
            if (Camera.getNumberOfCameras() == 1) {
                switchCameraButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_switchcamera));
                switchCameraButton.setClickable(false);
            } else {
                switchCameraButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_switchcamera));
            }
            switchCameraButton.setOnCheckedChangeListener(checkedListener);
        }

        this.startAnimationButton = (ImageButton) findViewById(R.id.start_animation_btn);
        this.startAnimationButton.setVisibility(View.GONE);

        flashButton = (ToggleButton) findViewById(R.id.flash_button);
        flashButton.setOnCheckedChangeListener(checkedListener);

        Button sendSMSButton = (Button) findViewById(R.id.sms_button);
        sendSMSButton.setOnClickListener(clickListener);

        this.timeLayout = (RelativeLayout) findViewById(R.id.time_layout);
        this.statusTextView = (TextView) findViewById(R.id.statusTextView);

        this.flashRecordIcon = (ImageView) findViewById(R.id.flash_record_icon);
        this.flashRecordIcon.setVisibility(View.INVISIBLE);
        this.titleView = (TextView) findViewById(R.id.titleShown);
        this.titleView.setText(liveTitle);
        this.titleView.setClickable(true);
        this.titleView.setOnClickListener(titleClickListener);
        this.editTitleIcon = (ImageView) findViewById(R.id.edit_title_icon);
        this.editTitleIcon.setClickable(true);
        this.editTitleIcon.setOnClickListener(titleClickListener);
        this.connectionStatusView = (TextView) findViewById(R.id.connectionStatus);
        this.broadcastAddressView = (TextView) findViewById(R.id.broadcastAddressView);
        this.parametersTextView = (TextView) findViewById(R.id.parametersTextView);
        this.parametersTextView.setVisibility(View.GONE);
        this.startButton = (ImageButton) findViewById(R.id.button2);
        this.startButton.setOnClickListener(clickListener);
        this.pauseButton = (ImageButton) findViewById(R.id.pause_button);
        this.pauseButton.setOnClickListener(clickListener);
        this.takePhotoButton = (ImageButton) findViewById(R.id.take_photo_button);
        this.takePhotoButton.setEnabled(true);
        this.takePhotoButton.setOnClickListener(clickListener);
        this.switchButton = (ImageButton) findViewById(R.id.switchbutton);
        // Portrait layouts use the "1" image variants, landscape layouts the plain ones.
        if (isPortrait) {
            if (this.recordMode == 1) {
                switchButton.setImageResource(R.drawable.switchrecord1);
            } else {
                switchButton.setImageResource(R.drawable.switchlive1);
            }
        } else {
            if (this.recordMode == 1) {
                switchButton.setImageResource(R.drawable.switchrecord);
            } else {
                switchButton.setImageResource(R.drawable.switchlive);
            }
        }
        switchButton.setOnClickListener(clickListener);

        this.storeLayout = (RelativeLayout) findViewById(R.id.store_layout);
        this.storeButton = (ImageButton) findViewById(R.id.storebutton);
        this.storeButton.setOnClickListener(clickListener);
        this.locationButton = (ToggleButton) findViewById(R.id.imageButton3);
        this.locationButton.setOnCheckedChangeListener(checkedListener);
        this.menuPanel = findViewById(R.id.bottom_bar);
        refreshPhotoThumbnail();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // camera modes 1 and 3 are landscape, 2 and 4 are portrait
        if (cameraMode == 1 || cameraMode == 3) {
            setContentView(R.layout.camera);
            initViews(false);
            updateConnectionStatus();
            this.networkTypeText.setText(getNetworkType2(this));
        } else if (cameraMode == 2 || cameraMode == 4) {
            setContentView(R.layout.camera_port);
            initViews(true);
            updateConnectionStatus();
            this.networkTypeText.setText(getNetworkType2(this));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu, menu);
        return true;
    }

    /**
     * Prefills the current title with the cursor at its end. The EditText is handed to
     * TitleConfirmListener so the confirm button can read it.
     */
    final void showTitleDialog() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View layout = inflater.inflate(R.layout.titledialog, null);
        final EditText editText = (EditText) layout.findViewById(R.id.circletitle);
        editText.setText(liveTitle);
        editText.setHint(getResources().getString(R.string.input_title));
        editText.setSelection(editText.getText().toString().length());
        new AlertDialog.Builder(this)
                .setTitle(R.string.title)
                .setView(layout)
                .setPositiveButton(R.string.setTitle_OK, new TitleConfirmListener(this, editText))
                .setNegativeButton(R.string.setTitle_Cancel, null)
                .create()
                .show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.title:
                showTitleDialog();
                break;
            case R.id.settings:
                // Settings only open while idle. The three labels pair quality names with
                // supported preview sizes at indices 2, 1 and 0, so at least three sizes are
                // needed. A label reads like "name(1280*720)".
                if (status == 0) {
                    Intent intent = new Intent(this, Settings.class);
                    IntPair[] sizes = StreamManager.getInstance().getCameraPreview().getSupportedSizes(
                            "preview-size-values");
                    String[] rList = new String[3];
                    rList[0] = getResources().getString(R.string.video_biaoqing)
                            + "(" + sizes[2].major + "*" + sizes[2].minor + ")";
                    rList[1] = getResources().getString(R.string.video_qingxi)
                            + "(" + sizes[1].major + "*" + sizes[1].minor + ")";
                    rList[2] = getResources().getString(R.string.video_liuchang)
                            + "(" + sizes[0].major + "*" + sizes[0].minor + ")";

                    Bundle bundle = new Bundle();
                    bundle.putStringArray("resolutions", rList);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 0);
                } else {
                    showToast(getString(R.string.open_settings_fail));
                }
                break;
            case R.id.zoom:
                LayoutInflater inflaterZoom = LayoutInflater.from(this);
                View layoutZoom = inflaterZoom.inflate(R.layout.seekbar, null);
                new AlertDialog.Builder(this)
                        .setTitle(R.string.zoom).setView(layoutZoom).create().show();
                zoomSeekBar = (SeekBar) layoutZoom.findViewById(R.id.seekbar);
                // The seek bar opens at the last stored zoomLevel, and changes go to the shared
                // seek bar listener.
                zoomSeekBar.setProgress(zoomLevel);
                zoomSeekBar.setOnSeekBarChangeListener(seekBarListener);
                break;
            case R.id.parameters:
                // Hiding the panel breaks out early, so no refresh is scheduled; showing it fills
                // placeholders and schedules the statistics runnable.
                if (parametersVisible) {
                    parametersVisible = false;
                    parametersTextView.setVisibility(View.GONE);
                    break;
                } else {
                    parametersVisible = true;
                    parametersTextView.setVisibility(View.VISIBLE);
                }
                // While running, the placeholders say to wait for the first statistics; while idle
                // or paused they show none. Landscape uses a multi-line layout and portrait a
                // single line.
                if (status == 1) {
                    if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        this.parametersTextView.setText(getString(R.string.frame_rate) + ":\n" + getString(R.string.wait)
                                + "\n\n" + getString(R.string.upload_bit_rate) + ":\n" + getString(R.string.wait)
                                + "\n\n" + getString(R.string.cpu_ratio) + ":\n" + getString(R.string.wait));
                    } else {
                        this.parametersTextView.setText(getString(R.string.frame_rate) + ": " + getString(R.string.wait) +
                                "  " + getString(R.string.upload_bit_rate) + ": " + getString(R.string.wait) + "  "
                                + getString(R.string.cpu_ratio) + ": " + getString(R.string.wait));
                    }
                } else if (status == 0 || status == 2) {
                    if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        this.parametersTextView.setText(getString(R.string.frame_rate) + ":\n" + getString(R.string.none)
                                + "\n\n" + getString(R.string.upload_bit_rate) + ":\n" + getString(R.string.none)
                                + "\n\n" + getString(R.string.cpu_ratio) + ":\n" + getString(R.string.none));
                    } else {
                        this.parametersTextView.setText(getString(R.string.frame_rate) + ": " + getString(R.string.none)
                                + "  " + getString(R.string.upload_bit_rate) + ": " + getString(R.string.none) + "  "
                                + getString(R.string.cpu_ratio) + ": " + getString(R.string.none));
                    }
                } else {
                    Log.e("direct", "current application status is error");
                }
                this.optionsHandler.postDelayed(this.optionsRunnable, parametersRefreshDelay);
                parametersShownTime = Calendar.getInstance().getTimeInMillis();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Does nothing while a started session is running or paused; otherwise it shows whether the
     * XMPP connection is up, green for connected and red for offline.
     */
    final void updateConnectionStatus() {
        if (status != 0 && broadcastStarted != false) {
            return;
        }

        if (XmppManager.getConnection() != null && XmppManager.getConnection().isConnected()) {
            connectionStatusView.setText(getString(R.string.connected));
            connectionStatusView.setTextColor(Color.GREEN);
        } else {
            connectionStatusView.setText(getString(R.string.offline));
            connectionStatusView.setTextColor(Color.RED);
        }
    }

    final void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        updateConnectionStatus();
        // The flash button is hidden when the current camera faces the front.
        int cameraId = StreamManager.getInstance().getCameraPreview().getCameraId();
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, cameraInfo);
        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            flashButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onPause() {
		/*
		 * Unregister the sensor listener while paused
		 */
        sensorManager.unregisterListener(sensorListener);
        super.onPause();
        if (status == 1) {
            pauseBroadcast();
        }
    }

    @Override
    protected void onResume() {
        // A live session that exists but has not been switched on yet is started here. The record
        // directory is created, status becomes running and the timer is scheduled.
        if (broadcastSession != null && recordMode == 0 && !broadcastStarted) {
            if (broadcastSession instanceof LiveStream) {
                ((LiveStream) broadcastSession).createRecordDir();
            }
            broadcastStarted = true;
            status = 1;

            sessionHandler.postDelayed(startRunnable, pollInterval);
        }

		/*
		 * Register the sensor listener again
		 */
        sensorManager.registerListener(sensorListener, accelerometerSensor,
                SensorManager.SENSOR_DELAY_NORMAL);
        super.onResume();
        // The network label and thumbnail are refreshed on every return to the screen.
        this.networkTypeText.setText(getNetworkType2(this));
        refreshPhotoThumbnail();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from the activity stack, stream callbacks and preview surface so the shared
        // manager no longer calls back into this destroyed instance.
        GlobalConfig.getInstance().popActivity(this);
        startButton.clearAnimation();
        takePhotoButton.clearAnimation();
        storeButton.clearAnimation();
        switchCameraButton.clearAnimation();
        flashButton.clearAnimation();
        moreOptionButton.clearAnimation();
        if (this.progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        StreamManager.getInstance().removeStreamListener(this);
        StreamManager.getInstance();
        StreamManager.getInstance().getCameraPreview().getHolder().removeCallback(this);
        sessionCount = 0;
        exitCode = 0;
    }

    /**
     * Rotation in degrees for the session or photo. The back camera gives 0 for camera modes 1 and
     * 3 and 90 for 2 and 4; the front camera gives 270 instead of 90. A direct broadcast gives 90
     * or 270 regardless of mode, and mode 0 gives 0.
     */
    final int getCameraRotation() {
        int rotation = 0;
        int cameraId = StreamManager.getInstance().getCameraPreview().getCameraId();
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
            if (isDirectBroadcast == true) {
                rotation = 90;
            } else if (cameraMode == 1) {
                rotation = 0;
            } else if (cameraMode == 2) {
                rotation = 90;
            } else if (cameraMode == 3) {
                rotation = 0;
            } else if (cameraMode == 4) {
                rotation = 90;
            }
        } else {
            if (isDirectBroadcast == true) {
                rotation = 270;
            } else if (cameraMode == 1) {
                rotation = 0;
            } else if (cameraMode == 2) {
                rotation = 270;
            } else if (cameraMode == 3) {
                rotation = 0;
            } else if (cameraMode == 4) {
                rotation = 270;
            }
        }
        return rotation;
    }

    final void pauseBroadcast() {

        // Records the pause start for resumeBroadcast and mutes the stream.
        pauseStartMillis = Calendar.getInstance().getTimeInMillis();
        StreamManager.getInstance().setMuted(true);

        notPaused = false;
        resumed = false;

        this.status = 2;
        connectionStatusView.setTextColor(Color.RED);
        pauseButton.setBackgroundResource(R.drawable.startbutton);
        if (recordMode == 0) {
            showToast(getString(R.string.status_pause));
            connectionStatusView.setText(getString(R.string.pausing));
        } else {
            showToast(getString(R.string.record_pause));
            connectionStatusView.setText(getString(R.string.record_pausing));
        }
    }

    final void resumeBroadcast() {

        // Adds this pause to the running total before clearing the muted state and restarting the
        // session timer.
        totalPauseMillis += Calendar.getInstance().getTimeInMillis() - pauseStartMillis;
        StreamManager.getInstance().setMuted(false);
        this.status = 1;
        notPaused = true;
        resumed = true;
        sessionHandler.postDelayed(startRunnable, pollInterval);
        connectionStatusView.setTextColor(Color.GREEN);
        pauseButton.setBackgroundResource(R.drawable.pausebutton);
        if (recordMode == 0) {
            this.connectionStatusView.setText(getString(R.string.broadcasting));
            Toast.makeText(this, getString(R.string.status_resume), Toast.LENGTH_SHORT).show();
        } else {
            String msg = getString(R.string.record_resume);
            this.connectionStatusView.setText(getString(R.string.recording));
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Acts on shareType after a recorder error. Cases 0 and 1 share the thumbnail "0.jpg" from the
     * output directory with different video types. Case 2 shares without an image, optionally
     * time-limited. Case 3 shares nothing and switches the live session on locally.
     */
    final void startSharing() {
        int contentType;
        int videoType;
        String imagePath = null;
        ShareMediaTask task;

        int videoId = broadcastSession.getVideoId();
        String title = getResources().getString(R.string.live_broadcast);
        String baseDir = broadcastSession.getOutputDir();

        imagePath = baseDir + "/0.jpg";

        switch (shareType) {
            case 0:
                contentType = 1;
                videoType = 1;
                task = new ShareMediaTask(this, imagePath, contentType, videoType, title, "");
                task.execute(new String[]{"" + videoId});
                break;
            case 1:
                contentType = 1;
                videoType = 2;
                task = new ShareMediaTask(this, imagePath, contentType, videoType, title, "");
                task.execute(new String[]{"" + videoId});
                break;
            case 2:
                contentType = 1;
                videoType = 0;
                task = new ShareMediaTask(this, "", contentType, videoType, title, "");
                // the video id, optionally followed by the minutes and the hours in seconds
                if (durationHours <= 0 && durationMinutes <= 0) {
                    task.execute(new String[]{"" + videoId});
                    break;
                }
                // With durationMinutes 30 and durationHours 1 the task receives the video id, "30"
                // and "3600".
                task.execute(new String[]{"" + videoId, "" + durationMinutes, "" + durationHours * 3600});
                break;
            case 3:
                if (broadcastSession instanceof LiveStream) {
                    ((LiveStream) broadcastSession).createRecordDir();
                }
                broadcastStarted = true;
                // Same start steps as onResume and onRecorderError: record directory, started
                // flag, running status and timer.
                status = 1;
                sessionHandler.postDelayed(startRunnable, pollInterval);
                break;
            default:
                break;
        }
    }

    /**
     * The circles chosen for sharing, saved as JSON shaped as {"circles":[...]}; null when none are
     * saved or the JSON is malformed.
     */
    static Vector readCircles(SharedPreferences preferences) {
        String circlesJson = preferences.getString("circles", null);
        if (circlesJson != null) {
            try {
                JSONArray circleArray = new JSONObject(circlesJson).getJSONArray("circles");
                Vector circles = new Vector();
                for (int i = 0; i < circleArray.length(); i++) {
                    // Every entry is read with optString, so the circles vector always has one
                    // string per JSON array element.
                    circles.add(circleArray.optString(i));
                }
                return circles;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Returns "unknown" without an active network. Wi-Fi gives "WIFI"; any other transport asks
     * the telephony manager. The listed UMTS, EVDO and HSPA types give "3G", GPRS, EDGE and CDMA
     * give "2G", and LTE gives "4G". Unlisted types stay "unknown".
     */
    static String getNetworkType2(Context context) {
        String strNetworkType = "unknown";
        ConnectivityManager connManager = (ConnectivityManager)
                context.getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
        if (networkInfo == null) {
            return strNetworkType;
        }
        int networkType = networkInfo.getType();
        if (networkType == ConnectivityManager.TYPE_WIFI) {
            strNetworkType = "WIFI";
        } else {
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            int netType = telephonyManager.getNetworkType();
            switch (netType) {
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    strNetworkType = "3G";
                    break;
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    strNetworkType = "3G";
                    break;
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                    strNetworkType = "2G";
                    break;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    strNetworkType = "4G";
                    break;
                default:
                    break;
            }
        }
        return strNetworkType;
    }

    final void refreshPhotoThumbnail() {
        if (lastPhotoPath != null) {
            // The last photo is decoded scaled for a 176 by 144 slot; if that fails, the built-in
            // drawable is used.
            Bitmap bitmap = BitmapUtils.decodeScaledBitmap(lastPhotoPath, 176, 144);
            if (bitmap != null) {
                storeButton.setImageBitmap(bitmap);
                return;
            }
        }
        Bitmap bitmap = BitmapUtils.decodeResource(getResources(), R.drawable.localvideos, 176, 144);
        storeButton.setImageBitmap(bitmap);
    }

    @Override
    public final void onStatusChanged(StreamStatus state) {
        // Called with the outcome of startRequest; the wait dialog is closed either way.
        if (this.progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        // On failure the default message is the slow-network one, except for NOTALLOWED and
        // NETWORKERROR. The session goes back to idle, and a LiveStream has saving disabled and
        // its live ended before the reference is dropped. The user may close the screen or trigger
        // another start.
        if (state != StreamStatus.SUCCEED) {
            int messageId = R.string.network_speed_low;
            switch (state) {
                case NOTALLOWED:
                    messageId = R.string.already_broadcast;
                    break;
                case NETWORKERROR:
                    messageId = R.string.network_error_notice;
                    break;
                default:
                    break;
            }
            status = 0;
            if (broadcastSession != null) {
                if (broadcastSession instanceof LiveStream) {
                    LiveStream stream = (LiveStream) broadcastSession;
                    stream.disableSave();
                    stream.endLive();
                }
                broadcastSession = null;
            }
            new AlertDialog.Builder(this)
                    .setTitle(R.string.notice_title)
                    .setMessage(getString(messageId))
                    .setPositiveButton(getString(R.string.cancel), new FinishDialogListener(this))
                    .setNegativeButton(getString(R.string.wait_broadcast),
                            new TriggerClickListener(this))
                    .create().show();
        } else {
            // On success status becomes running, and the timer starts at once only if the session
            // was already marked as started.
            status = 1;
            if (broadcastStarted != false) {
                sessionHandler.postDelayed(startRunnable, pollInterval);
            }
            AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1.0f);
            alphaAnimation.setDuration(3000);
            ScaleAnimation scaleAnimation = new ScaleAnimation(0.1f, 1.0f, 0.1f, 1.0f);
            scaleAnimation.setDuration(3000);
            MyAnimation myAnimation = new MyAnimation();
            AnimationSet animationSet = new AnimationSet(true);
            // Only MyAnimation is added to the set that plays on the start animation button.
            animationSet.addAnimation(myAnimation);
            startAnimationButton.setVisibility(View.VISIBLE);
            startAnimationButton.startAnimation(animationSet);
            realLayout.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.GONE);
            this.startButton.setImageDrawable(getResources().getDrawable(R.drawable.direct_end));
            if (recordMode == 1) {
                this.connectionStatusView.setText(getString(R.string.recording));
            } else {
                this.connectionStatusView.setText(getString(R.string.broadcasting));
            }
            this.connectionStatusView.setTextColor(Color.GREEN);
        }
    }

    @Override
    public final void onFinished() {
        // Clears the pause totals, then either reports the end of a live stream or opens the
        // editor for the new local recording in its output directory.
        pauseStartMillis = 0;
        totalPauseMillis = 0;
        startButton.setEnabled(true);

        startAnimationButton.clearAnimation();
        startAnimationButton.setVisibility(View.GONE);
        pauseButton.setVisibility(View.GONE);
        if (broadcastSession != null) {
            if (broadcastSession instanceof LiveStream) {
                Toast.makeText(this, getString(R.string.direct_broadcast_end), Toast.LENGTH_SHORT).show();
            } else {
                lastPhotoPath = broadcastSession.getOutputDir() + "/0.jpg";
                refreshPhotoThumbnail();
                Intent intent = new Intent();
                intent.setClass(this, MP4EditActivity.class);
                intent.putExtra("layoutType", 2);
                intent.putExtra("position", 0);
                intent.putExtra("dir", broadcastSession.getOutputDir());
                intent.putExtra("newVideo", true);
                intent.putExtra("activityType", "DirectBroadcastActivity");
                startActivity(intent);
            }
        }
        // The session is cleared before finish() is called, so the override closes the screen
        // without asking for exit confirmation.
        broadcastSession = null;
        this.status = 0;
        if (finishOnStop == true) {
            finish();
        } else {
            finishOnStop = true;
        }
    }

    @Override
    public final void onRecorderAttached(BaseRecorder recorder) {
        // Only photo requests attach a FrameRecorder here; the frame bytes are saved as a
        // thumbnail in a background task, and the preview hidden by takePhoto is shown again.
        FrameRecorder frameRecorder = (FrameRecorder) recorder;
        new SaveThumbnailTask(this, recorder).execute(
                new byte[][]{frameRecorder.getFrameData()});
        cameraFrame.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onInfo(String userId, String message) {
        RecordEntry recordEntry;
        // A null reply is only logged. Exactly "accept" records an acceptance and any other text a
        // refusal, and the entry is posted to the handler with message code 15.
        if (message == null) {
            Log.e("direct", "ack is null");
        } else {
            String timeStamp = DateFormatter.formatWithPattern("yyyy-MM-dd HH:mm");
            StringBuilder entryBuilder = new StringBuilder();
            entryBuilder.append(userId).append(getString(R.string.dirct_broadcast_invitation_part))
                    .append(timeStamp);
            if (message.equals("accept")) {
                entryBuilder.append(getString(R.string.liveack_accept));
                recordEntry = new RecordEntry(getString(R.string.system_message),
                        entryBuilder.toString(), timeStamp, null);
            } else {
                entryBuilder.append(getString(R.string.liveack_deny));
                recordEntry = new RecordEntry(getString(R.string.system_message),
                        entryBuilder.toString(), timeStamp, null);
            }
            Message handlerMessage = DirectBroadcastActivity.messageHandler.obtainMessage();
            handlerMessage.what = 15;
            handlerMessage.obj = recordEntry;
            DirectBroadcastActivity.messageHandler.sendMessage(handlerMessage);
        }
    }

    @Override
    public void finish() {
        // While a session exists, a logout closes all streams and finishes at once; otherwise the
        // user must confirm through ConfirmStopListener, and the method returns without finishing.
        if (broadcastSession != null) {
            if (GlobalConfig.getInstance().isLoggingOut) {
                StreamManager.getInstance().closeAll();
                super.finish();
            } else {
                String broadcastTitle;
                if (recordMode != 0) {
                    broadcastTitle = getString(R.string.force_exit_from_record);
                } else {
                    broadcastTitle = getString(R.string.force_exit_from_broadcast);
                }
                new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.exit_title))
                        .setMessage(broadcastTitle)
                        .setPositiveButton(R.string.confirm, new ConfirmStopListener(this))
                        .setNegativeButton(R.string.setTitle_Cancel, new NoopDialogListener(this))
                        .create()
                        .show();
            }
            return;
        } else if (GlobalConfig.getInstance().isLoggingOut) {
            super.finish();
            return;
        }

        // After a contact session has loaded, an SMS composer opens for contacts whose keys are
        // all digits and at least 11 long, joined by ";". With one such contact, its code and a
        // fullwidth comma prefix smsBody. Keys "12345678901" and "abc" yield only the first as the
        // address.
        if (loadingLayout.getVisibility() == View.GONE && selectedContacts != null && selectedContacts.size() > 0) {
            StringBuilder contactsBuilder = null;
            List<String> contactCodes = new ArrayList<String>();
            for (int i = 0; i < selectedContacts.size(); i++) {
                String mobileNumber = ((StringPair) selectedContacts.get(i)).key;
                String contactCode = ((StringPair) selectedContacts.get(i)).value;
                Pattern numberPattern = Pattern.compile("[0-9]*");
                Matcher numberMatcher = numberPattern.matcher(mobileNumber);
                if (numberMatcher.matches() && mobileNumber.length() >= 11) {
                    if (contactsBuilder == null) {
                        contactsBuilder = new StringBuilder();
                        contactsBuilder.append(mobileNumber);
                        contactCodes.add(contactCode + "\uff0c");
                    } else {
                        contactsBuilder.append(";").append(mobileNumber);
                        contactCodes.add(contactCode + "\uff0c");
                    }
                }
            }

            if (contactsBuilder != null) {
                Intent smsIntent = new Intent("android.intent.action.VIEW");
                smsIntent.putExtra("address", contactsBuilder.toString());
                if (contactCodes.size() == 1) {
                    smsBody = contactCodes.get(0) + smsBody;
                }
                smsIntent.putExtra("sms_body", smsBody);
                smsIntent.setType("vnd.android-dir/mms-sms");
                startActivity(smsIntent);
            }
        }
        // Contacts are cleared so a later finish does not open the SMS composer again.
        selectedContacts = null;
        super.finish();
    }

    @Override
    public final void onLiveAck(LiveAckSender sender) {
        StreamManager.getInstance();
        String str = "ready to play " + sender.getStreamUrl();
        // Announces the reply with vibration and sound, logs a system message through the handler,
        // then plays the sender's stream, using hardware decoding unless "hard_decode" is off.
        new VibratorAndSoundThread(this, false, "pickup", 0,
                DirectBroadcastActivity.messageHandler).start();
        String timeStamp = DateFormatter.formatWithPattern("yyyy-MM-dd HH:mm");
        StringBuilder recordBuilder = new StringBuilder();
        recordBuilder.append(sender.getUserName())
                .append(getString(R.string.dirct_broadcast_invitation_part))
                .append(timeStamp);
        recordBuilder.append(getString(R.string.reverse_audio_broadacst));
        RecordEntry recordEntry = new RecordEntry(getString(R.string.system_message),
                recordBuilder.toString(), timeStamp, null);
        Message handlerMessage = DirectBroadcastActivity.messageHandler.obtainMessage();
        handlerMessage.what = 15;
        handlerMessage.obj = recordEntry;
        DirectBroadcastActivity.messageHandler.sendMessage(handlerMessage);
        boolean useHardwareDecode = ((SharedPreferences)
                AppConfig.getSharedValue(6)).getBoolean("hard_decode", true);
        mediaPlayer = new MediaPlayer(this, sender.getStreamUrl(), 0, false, useHardwareDecode);
        mediaPlayer.start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Runs once per surface lifetime. When idle, it takes the contacts from ValueStore and
        // removes them so a later surface does not start again. No contacts shows the idle
        // controls for the current mode; contacts force live mode and click start. A paused,
        // started session is resumed instead.
        if (!surfaceSetup) {
            if (status == 0) {
                this.selectedContacts = (Vector) ValueStore.getValue("direct");
                ValueStore.removeValue("direct");
                if (selectedContacts == null || selectedContacts.size() == 0) {
                    this.loadingLayout.setVisibility(View.GONE);
                    this.realLayout.setVisibility(View.VISIBLE);
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        if (recordMode == 0) {
                            switchButton.setImageResource(R.drawable.switchlive1);
                        } else {
                            switchButton.setImageResource(R.drawable.switchrecord1);
                        }
                    } else {
                        if (recordMode == 0) {
                            switchButton.setImageResource(R.drawable.switchlive);
                        } else {
                            switchButton.setImageResource(R.drawable.switchrecord);
                        }
                    }
                    AppConfig.setQualityMode(recordMode);
                    StreamManager.getInstance().getCameraPreview().restartPreview();
                } else {
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        switchButton.setImageResource(R.drawable.switchlive1);
                    } else {
                        switchButton.setImageResource(R.drawable.switchlive);
                    }
                    recordMode = 0;
                    AppConfig.setQualityMode(recordMode);
                    StreamManager.getInstance().getCameraPreview().restartPreview();
                    startButton.performClick();
                }
            } else if (status == 2 && broadcastStarted) {
                resumeBroadcast();
            }
        }
        surfaceSetup = true;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The preview is restarted on a new surface only in portrait.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            StreamManager.getInstance().getCameraPreview().restartPreview();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Lets the next surfaceChanged run its setup again.
        surfaceSetup = false;
    }

    /**
     * Performs a blocking HTTP POST, so it must run off the main thread, where Android forbids
     * network access. It sends "refvid" to the "ajx/genRefCode.do" path on the configured base
     * address. It returns optString("refcode") from the JSON body of a 200 reply, read as
     * ISO-8859-1. Any other status, a null response or any exception returns null.
     */
    public static String fetchRefCode(String oncode) {
        String refCode = null;
        String url = (String) AppConfig.getSharedValue(21)
                + "ajx/genRefCode.do";
        HttpPost httpPost = new HttpPost(url);
        List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
        paramsList.add(new BasicNameValuePair("refvid", oncode));
        try {
            httpPost.setEntity(new UrlEncodedFormEntity(paramsList, HTTP.UTF_8));
            HttpResponse response = AuthHttpClient.getInstance().execute(httpPost);
            if (response != null) {
                if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    String result = EntityUtils.toString(response.getEntity(), HTTP.ISO_8859_1);
                    result = result.trim();
                    JSONObject jsonEntity = new JSONObject(result);
                    refCode = jsonEntity.optString("refcode");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return refCode;
    }

    @Override
    public final void onRecorderError(BaseRecorder recorder, String message) {
        int failedFriendCount = 0;
        // With contacts, the live session is switched on anyway and the error message goes to
        // ContacterTitleTask on a new thread. A contact counts as failed if its key is not all
        // digits and "+", or is 6 to 10 characters long. For example, "+12345" fails while "12345"
        // and "12345678901" pass. The failure count is shown in a long toast.
        if (selectedContacts != null && selectedContacts.size() > 0) {
            if (broadcastSession instanceof LiveStream) {
                ((LiveStream) broadcastSession).createRecordDir();
            }
            broadcastStarted = true;
            status = 1;
            sessionHandler.postDelayed(startRunnable, pollInterval);
            new Thread(new ContacterTitleTask(this, message)).start();
            for (int i = 0; i < selectedContacts.size(); i++) {
                String mobileNumber = ((StringPair) selectedContacts.get(i)).key;
                Pattern pattern = Pattern.compile("[+0-9]*");
                Matcher matcher = pattern.matcher(mobileNumber);
                if (!matcher.matches() || (mobileNumber.length() >= 6 &&
                        mobileNumber.length() < 11)) {
                    failedFriendCount++;
                }
            }

            if (failedFriendCount > 0) {
                Toast.makeText(this, getString(R.string.direct_broadcast_notice_toast1) +
                                failedFriendCount + getString(R.string.direct_broadcast_notice_toast2),
                        Toast.LENGTH_LONG).show();
            }
        } else {
            // Without contacts, the stream is marked paused on the server side, status becomes
            // paused, and the saved shareType decides what startSharing does.
            status = 2;
            if (broadcastSession != null && broadcastSession instanceof LiveStream) {
                ((LiveStream) broadcastSession).setServerPaused(true);
            }
            startSharing();
        }
    }
}
