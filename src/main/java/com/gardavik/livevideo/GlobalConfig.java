/*
 * Holds process-wide state in static fields and sets the app up once in onCreate: sound effects,
 * preferences, server address, data directory, message cache, network receiver and the WXAPI
 * client. The static helpers dereference instance, appContext, serverIp or preferences, so they
 * assume onCreate has already run. Login parameters sent by the server reach the codec and call
 * settings through parseGlobalConfigParameters2. Notifications, XML error reports and the
 * login-conflict dialog are built here. Activities register on a shared stack with pushActivity
 * and popActivity, which finishAllActivities and the conflict dialog use to reach them.
 */
package com.gardavik.livevideo;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.gardavik.record.RecordStore;
import com.gardavik.codec.MediaClock;
import com.gardavik.livevideo.activity.FriendsRelatedActivity;
import com.gardavik.livevideo.activity.MainFragmentActivity;
import com.gardavik.livevideo.broadcastreceiver.VtcBroadcastReceiver;
import com.gardavik.livevideo.config.AppConfig;
import com.gardavik.livevideo.fragment.FriendListFragment;
import com.gardavik.livevideo.service.XmppService;
import com.gardavik.livevideo.upload.UrlPingThread;
import com.gardavik.livevideo.utils.AppInitializer;
import com.gardavik.livevideo.utils.CallSession;
import com.gardavik.livevideo.utils.CrashHandler;
import com.gardavik.model.VideoEncoderConfig;
import com.gardavik.http.AuthHttpClient;

import java.io.File;
import java.io.StringWriter;
import java.net.DatagramSocket;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Stack;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.packet.Presence;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GlobalConfig extends Application {
	
	// --- phone network type. ---
	public int networkType = -1;
	
	// --- window layout params. ---
	public WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
	
	/**
	 * Returns the field object itself, so changes a caller makes to it are seen by every other
	 * holder of the layout params.
	 */
	public final WindowManager.LayoutParams getLayoutParams() {
		return layoutParams;
	}
	
	// --- buffer size. ---
	public static int bufferSize = 500;
	
	// --- WeChat; Weixin ---
    private IWXAPI wxApi;  
    public final IWXAPI getWxApi() {  
        return wxApi;  
    }  
	
	/**
	 * Assigned during onCreate; the notification and error-report helpers dereference it, so
	 * calling them before onCreate throws NullPointerException.
	 */
	static GlobalConfig instance;
	// --- application context. ---
	public  static Context appContext = null;
	public  static VideoEncoderConfig clientManager;
	public  static Activity currentActivity;
	public  static Boolean inCall = false;
	public  static Boolean debugEnabled = false;
	private static String packageName = "com.gardavik.livevideo";
	public  static String appVersion = null;
	/**
	 * The pattern keeps at least one integer digit and exactly seven fraction digits, e.g. 1.5
	 * formats as "1.5000000" and 0.12345678 rounds to "0.1234568".
	 */
	public  static DecimalFormat decimalFormat = new DecimalFormat("0.0000000");
	public  static DatagramSocket udpSocket = null;
	public  static DatagramSocket backupUdpSocket = null;
	public  static int selectedIndex = -1;
	public  static boolean isInitialized = false;
	public  static String currentUsername = null;
	public  static boolean isVideoCalling = false;
	public  static boolean isMuted = false;

	public  static boolean isLive = true;

	public  static boolean isEnabled = true;
	/**
	 * The true initializer holds only until onCreate, which overwrites it with the "server_copy"
	 * preference, defaulting to false.
	 */
	public  static volatile boolean isServerCopy = true;
	public  static HashMap unReadMessageMap = new HashMap();
	public  static HashMap unReadMessageTypeMap = new HashMap();
	
	public  static Presence presence = new Presence(Presence.Type.available);
	public  static Roster xmppConnection = null;
	public  static SoundPool soundPool = null;
	/**
	 * Keys 1 to 5 map to the sample IDs returned by SoundPool.load in onCreate: 1 incoming call, 2
	 * pickup, 3 ringback tone, 4 hangup, 5 order sound; the subtle sound's ID lives in
	 * subtleSoundId instead.
	 */
	public  static HashMap<Integer, Integer> soundIds = new HashMap<Integer, Integer>();
	public  static int subtleSoundId;
	public  static Notification notification = null;
	public  static Notification ongoingNotification = null;
	public  static NotificationManager notificationManager = null;
	public  static CharSequence tickerText = null;
	public  static CharSequence contentTitle = null;
	public  static PendingIntent contentIntent = null;
	public  static String lastClientId = null;
	public  static int loginState = 0;
	public  static int retryCount = 0;
	public  static int lastPresenceState = -1;

	public  static String sessionId = null;
	public  static String sessionToken = null;
	public  static String userId = null;
	public  static String tmpVideoPath = null;
	
	private SharedPreferences preferences;
	/**
	 * Holds whatever handler was installed before onCreate replaced it with CrashHandler, so the
	 * previous one stays reachable.
	 */
	public  static Thread.UncaughtExceptionHandler defaultExceptionHandler = null;

	/**
	 * Defaults for the stream and encoder settings below; parseGlobalConfigParameters2 overwrites
	 * each one whose element the server sends and leaves the default otherwise.
	 */
	public  static int tsLength = 2;
	public  static int clientQueueSize = 5000;
	public  static int queueLimit = 10;
	public  static int fpsInterval = 0;
	public  static boolean writeToFile = true;
	public  static String preset = "ultrafast";
	public  static String tune = "zerolatency";
	public  static String profile = "baseline";
	public  static int idcLevel = 11;
	public  static String defaultStyle = "default";
	/**
	 * onCreate replaces this with the external storage path plus "/vtcVideo/"; the trailing slash
	 * matters because the message cache path is appended directly.
	 */
	static public String appDataDir = "/mnt/sdcard";
	/**
	 * Read in onCreate from the "serverIP_title" preference and kept equal to AppConfig's host and
	 * the stored preference by setServerIp; the logout ping and error reports build their URLs
	 * from it.
	 */
	public  static String serverIp;
	// XMPP domain of the users' JIDs (<userId>@im.example); the XMPP host is serverIp
	public  static String hostName = "im.example";
	// set while the friend list is in the foreground (FriendListFragment)
	public  static boolean friendListPaused = false;
	public  static boolean postStream = false;
	public  static int maxFrameCount = 200;
	public  static String deviceModel = Build.MODEL;
	public  static int bitsPerSample = 16;
	public  static volatile boolean isStreaming = false;
	public  static String defaultServerIp = "203.0.113.30";
	public  static int defaultServerPort = 1234;
	public  static File tempFile = null;
	public  static volatile int callState = -2;
	public  static volatile int connectionState = 0;
	public  static Boolean isConnected = true;
	public  static boolean isMessageSending = false;
	public  static MediaClock videoCodec = null;
	public String serverUrl;
	
	private RecordStore messageCache;
	
	/**
	 * sendHandlerMessage posts its messages to this handler with what set to 5.
	 */
	public  static Handler handler = new ConfigMessageHandler();

	/**
	 * showNotification uses these values as notification IDs, and NotificationManager replaces a
	 * visible notification that has the same ID; showBroadcastNotification posts under
	 * NOTIFY_TYPE_CHAT, so a broadcast notice and a chat notice take each other's place.
	 */
	public static int NOTIFY_TYPE_FANS = 1;
	public static int NOTIFY_TYPE_CHAT = 2;
	public static int MSG_TYPE_CALL_ALERT = 3;
	public static int NOTIFY_TYPE_BROADCAST = 4;
	
	// --- set while the login conflict dialog is handled. ---
	public  boolean isLoggingOut = false;

	/**
	 * Set from the server's "turnon" element: true only when its text is "true", ignoring case.
	 */
	public static boolean isWebRtcEnabled = true;
	public static String currentCallId = null;

	// Shows the dialog raised when the account is logged in elsewhere.
	static void showLoginConflict(GlobalConfig global) {
		// Raised before anything else; both dialog buttons set it back to false when the user
		// picks one.
		global.isLoggingOut = true;
		
        // The logout request runs on its own thread so the caller does not wait for the network;
        // its outcome is not checked here.
        String url = "http://" + GlobalConfig.serverIp + ":8080/LiveVideoServer/logout.do";
        UrlPingThread urlPingThread = new UrlPingThread(url);
        urlPingThread.start();

		// Local friend caches are dropped and the XMPP service is stopped before the user answers,
		// so neither survives whichever button is chosen.
		FriendListFragment.clearCaches();
		Intent intent = new Intent();
		intent.setClass(global , XmppService.class);
		global.stopService(intent);

		// Putting null through an editor removes the stored password key; commit writes
		// synchronously on this thread.
		SharedPreferences preferences = (SharedPreferences) AppConfig.getSharedValue(6);  
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("password_title", null);
		editor.commit();
		Context context;
		// The top of the stack is the most recently pushed activity, and a dialog normally needs
		// an activity's window to attach to; with an empty stack the application context is used.
		if(activityStack.size() > 0) {
			context = (Context)activityStack.lastElement();
		} else {
			context = global;
		}
		
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
		alertDialog.setTitle(R.string.warning);
		alertDialog.setMessage(R.string.warn_conflict);
		alertDialog.setPositiveButton(R.string.conflict_login, new LogoutConfirmListener(global));
		// Not cancelable, so back or an outside tap cannot dismiss it; the user must choose to log
		// in again or exit.
		alertDialog.setCancelable(false);
		alertDialog.setNegativeButton(R.string.exit_title, new ExitConfirmListener(global));
		AlertDialog dialog = alertDialog.create();
		if (context == global) {
			// With no activity there is no window token: the dialog takes an overlay window of its
			// own (SYSTEM_ALERT_WINDOW), as the floating services' windows do.
			dialog.getWindow().setType(Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE);
		}
		dialog.show();
	}

	static void showFansNotification(int count) {
		// The count is appended in parentheses, e.g. count 3 ends the ticker text with "(3)".
		CharSequence contentText = instance.getResources().getString(R.string.you_have)+instance.getResources().getString(R.string.notice_message_fans) + "("+count+")";
		Intent intent = new Intent(instance , FriendsRelatedActivity.class);
		// An activity started from the application context needs a new task, hence
		// FLAG_ACTIVITY_NEW_TASK.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The fans-list path is appended directly to this value, so it must already end with its
		// path separator; the username is URL-encoded with Uri.encode.
		final String BIZ_URL = (String) AppConfig.getSharedValue(21);
		intent.putExtra("type", "fans");
		intent.putExtra("httpUrl", BIZ_URL+"ajx/onefanslist.do?user.userId="+android.net.Uri.encode(((SharedPreferences) AppConfig.getSharedValue(6)).getString("username_title", null)));
		// With request code 0 and no update flag, an existing PendingIntent for an equal intent is
		// reused and keeps its original extras.
		PendingIntent contentIntent = PendingIntent.getActivity(instance, 0, intent, PendingIntent.FLAG_IMMUTABLE);
		showNotification(NOTIFY_TYPE_FANS , contentText.toString(), contentIntent);
	}

	static void showBroadcastNotification(int count) {
		CharSequence contentText = instance.getResources().getString(R.string.you_have)+instance.getResources().getString(R.string.notice_message_broadcast) + "("+count+")";
		Intent intent = new Intent();
		intent.setClass(instance , MainFragmentActivity.class);
		intent.putExtra("POS", 3);
		intent.putExtra("POS_POS", 3);
		intent.putExtra("NOTIFYVIEWED", 1);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		// Same request code 0 as the fans notification, but the intents name different activity
		// classes, so Intent.filterEquals treats them as different and they get separate
		// PendingIntents.
		PendingIntent contentIntent = PendingIntent.getActivity(instance, 0, intent, PendingIntent.FLAG_IMMUTABLE);

		showNotification(NOTIFY_TYPE_CHAT , contentText.toString(), contentIntent);
	}

	static void showChatNotification() {
		CharSequence contentText = instance.getResources().getString(R.string.you_have)+instance.getResources().getString(R.string.notice_message_chat);
		Intent intent = new Intent();
		if(GlobalConfig.inCall){
			intent.setClass(instance , MainFragmentActivity.class);
			intent.putExtra("POS", 1);
			intent.putExtra("POS_POS", 0);
		}else{
			intent.setClass(instance , MainFragmentActivity.class);
			intent.putExtra("POS", 1);
			intent.putExtra("POS_POS", 0);
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		// Request code NOTIFY_TYPE_CHAT (2) differs from the broadcast notification's 0; both
		// target MainFragmentActivity and filterEquals ignores extras, so the distinct code keeps
		// each PendingIntent with its own POS extras.
		PendingIntent contentIntent = PendingIntent.getActivity(instance, NOTIFY_TYPE_CHAT, intent, PendingIntent.FLAG_IMMUTABLE);

		showNotification(NOTIFY_TYPE_CHAT , contentText.toString(), contentIntent);
	}

	// Call alerts raise no notification.
	static void onCallAlert() {
	}

	/**
	 * Acts only when the type differs from the recorded one, so repeated reports of the same
	 * network do nothing; networkType is updated last.
	 */
	public final void onNetworkChanged(int type) {
		if(type != networkType) {
			Log.i("network", "net changed from " + networkType + " to " + type);
			Intent intent = new Intent(this, VtcBroadcastReceiver.class);
	        intent.setAction("REAL_NETWORK_CHANGED");
	        PendingIntent sender = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
	        AlarmManager am = (AlarmManager)getSystemService(ALARM_SERVICE);
	        // Sends REAL_NETWORK_CHANGED to VtcBroadcastReceiver about 2000 ms from now, waking
	        // the device if needed; setting an alarm with an equal PendingIntent replaces the
	        // pending one, so quick successive changes lead to a single delivery.
	        am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 2000, sender);
	        AuthHttpClient.resetInstance();
	        
			networkType = type;
		}
	}
	
	/**
	 * Within this class networkType only moves from -1 to a reported type, so once any network has
	 * been recorded this returns true without asking ConnectivityManager again.
	 */
	public final boolean isNetworkConnected() {
		if(networkType != -1) {
			return true;
		}
		
		// Uses appContext, which is only set in onCreate; when there is no active network nothing
		// is recorded and the result is false.
		ConnectivityManager connManager = (ConnectivityManager)appContext.getSystemService(CONNECTIVITY_SERVICE);
        if(connManager != null) {
        	NetworkInfo info = connManager.getActiveNetworkInfo();
        	if(info != null)
        		onNetworkChanged(info.getType());
        }
        
        return networkType != -1;
    }
	
	public final RecordStore getMessageCache() {
		return messageCache;
	}

	@Override
	public void onCreate() {
		super.onCreate();		
		// Several screens send their server request from a click or preference handler on the main
		// thread and wait for the reply; from targetSdk 11 on Android refuses that by default.
		StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.LAX);
		// The previous handler is saved before CrashHandler replaces it as the process-wide
		// default.
		defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
		appContext = getApplicationContext();
		
		try {
			tmpVideoPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/vtcVideo/tmpVideo";
			
			PackageInfo packageInfo = getPackageManager().getPackageInfo(packageName,PackageManager.GET_CONFIGURATIONS);
			appVersion = packageInfo.versionName;
		}catch(PackageManager.NameNotFoundException e) {
			// version stays unknown
		}
		
		// Up to 10 sounds can play at once on the system stream.
		soundPool = new SoundPool(10,AudioManager.STREAM_SYSTEM,5);
		
		// load returns an ID at once while decoding continues in the background, so a sound may
		// not be playable right after startup.
		soundIds.put(1,soundPool.load(this,R.raw.incomingcall,1));
		soundIds.put(2,soundPool.load(this,R.raw.pickup,1));
		soundIds.put(3,soundPool.load(this,R.raw.ringbacktone,1));
		soundIds.put(4,soundPool.load(this,R.raw.hangup,1));
		soundIds.put(5,soundPool.load(this,R.raw.vtc_order,1));
		GlobalConfig.subtleSoundId = soundPool.load(this,R.raw.subtle,1);
		
		// Set before AppConfig.init and AppInitializer.init run, so getInstance() is non-null from
		// this point on.
		instance = this;
		
		AppConfig.init(this);
		// Shared values are looked up by integer key and cast by the caller; key 6 is used as the
		// SharedPreferences object throughout this class.
		clientManager = (VideoEncoderConfig) AppConfig.getSharedValue(15);
		 
		// --- get login preferences. ---
		preferences = (SharedPreferences) AppConfig.getSharedValue(6);
		// The preferences field must be assigned before setServerIp, which writes through it;
		// setServerIp stores the default host back, so after the first launch the key is always
		// present.
		serverIp = preferences.getString("serverIP_title", "www.videoserver.example");
		serverUrl = "http://"+serverIp+":8080";
		setServerIp(serverIp);
		appDataDir = Environment.getExternalStorageDirectory().getPath();
		appDataDir += "/vtcVideo/";
		// mkdir creates only the last directory; a failure is logged and setup continues.
		File appDataFile = new File(appDataDir);
		if(!appDataFile.exists()) {
			if(!appDataFile.mkdir())
				Log.e("Application", "create app file failed");
		}
		
		// --- get system configurations. ---
		isServerCopy = preferences.getBoolean("server_copy", false);
		AppInitializer.init(this);
		
		// Messages are stored under the data directory, e.g. "<external
		// storage>/vtcVideo/message/".
		messageCache = new RecordStore(appDataDir+"message/");
		// Network changes reach onNetworkChanged through the receiver.
		registerReceiver(new VtcBroadcastReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		
		// --- Weixin. ---
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        String deviceId = "time is " + Calendar.getInstance().getTimeInMillis();
        String tmp = "time is "+Calendar.getInstance().getTimeInMillis();
	}
	
	public static final GlobalConfig getInstance() {
		return instance;
	}
	
	public static String getServerIp() {
		return serverIp;
	}

	/**
	 * Updates AppConfig, the static field, the stored preference (committed synchronously) and
	 * serverUrl in that order; preferences is assigned only in onCreate, so calling this earlier
	 * throws NullPointerException.
	 */
	public final void setServerIp(String serverIp) {
		AppConfig.setServerHost(serverIp);
		GlobalConfig.serverIp = serverIp;
		
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("serverIP_title", serverIp);
		editor.commit();
		serverUrl = "http://"+GlobalConfig.serverIp+":8080";
	}
	
	/**
	 * Each child node's name picks a setting and its text content gives the value, e.g.
	 * <TSLength>4</TSLength> sets tsLength to 4; names are matched case-sensitively, and a
	 * non-numeric value for an integer setting throws NumberFormatException, which ends the loop
	 * and leaves later elements unapplied.
	 */
	public static void parseGlobalConfigParameters2(NodeList nodeList) {
		if(nodeList != null && nodeList.getLength() > 0) {
			for(int index = 0; index < nodeList.getLength(); index++) {
				Node node = nodeList.item(index);
				String paraName = node.getNodeName();
				String paraValue = node.getTextContent();
				if(paraName.equals("TSLength")) {
					tsLength = Integer.parseInt(paraValue);
				} else if(paraName.equals("ClientQueueSize")) {
					clientQueueSize = Integer.parseInt(paraValue);
				} else if(paraName.equals("FPSInterval")) {
					fpsInterval = Integer.parseInt(paraValue);
				} else if(paraName.equals("writetofile")) {
					// Only "yes", ignoring case, turns writing on; any other text turns it off.
					if(paraValue.equalsIgnoreCase("yes"))
						writeToFile = true;
					else
						writeToFile = false;
				} else if(paraName.equals("preset")) {
					preset = paraValue;
				} else if(paraName.equals("tune")) {
					tune = paraValue;
				} else if(paraName.equals("profile")) {
					profile = paraValue;
				} else if(paraName.equals("idclevel")) {
					idcLevel = Integer.parseInt(paraValue);
				} else if(paraName.equals("dropWhenBusy")) {
					// recognized, but not applied
				} else if(paraName.equals("adjustBitrate")) {
					// recognized, but not applied
				} else if(paraName.equals("postStream")) {
					if(paraValue.equalsIgnoreCase("true"))
						postStream = true;
					else
						postStream = false;
				} else if(paraName.equals("turnserver")) {
					// For a host h this gives "stun:h:3478" and "turn:h:3478?transport=tcp".
					CallSession.stunServer = "stun:" + paraValue + ":3478";
					CallSession.turnServer = "turn:" + paraValue + ":3478?transport=tcp";
				} else if(paraName.equals("turnon")) {
					if(paraValue.equalsIgnoreCase("true"))
						isWebRtcEnabled = true;
					else
						isWebRtcEnabled = false;
				} else {
					// Anything unmatched lands here, including whitespace text nodes between
					// elements, whose node name is "#text".
					Log.w("Application", "LoginThread::parseGlobalConfigParameters(): "
							+ "no used parameter,ignore.");
				}
			}   
		} else {
			Log.e("Application", "LoginThread::parseGlobalConfigParameters() rspParametersList is null");
		}
	}
	
	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * Builds an XML document of the form Report/Exception holding ExceptionName, ExceptionStack
	 * and ExtraInfo (Version, OsVersion, Model, Network), then POSTs it as UTF-8 text/xml to port
	 * 8080 of serverIp; the request runs on the calling thread.
	 */
	public static void sendErrorReport(String exceptionName, String exceptionStack)  {
		String deviceModel = Build.MODEL;
		final String currentOsType = "Android";
		// Produces e.g. "Android <release>:<incremental>:<codename>".
		String currentOsVersion = currentOsType+" "+Build.VERSION.RELEASE+":"+Build.VERSION.INCREMENTAL+":"+Build.VERSION.CODENAME;
		String appVersion = GlobalConfig.appVersion;
		
		try  {
			// With no active network getActiveNetworkInfo returns null and this line throws; the
			// catch below prints the exception and no report is sent.
			String networkType = ((ConnectivityManager) instance.getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo().getTypeName();
			
			DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
			Document document = documentBuilder.newDocument();
			
			Element reportElement = document.createElement("Report");
			document.appendChild(reportElement);
			
			Element exceptionElement = document.createElement("Exception");
			reportElement.appendChild(exceptionElement);
			Element exceptionNameElement = document.createElement("ExceptionName");
			exceptionNameElement.appendChild(document.createTextNode(exceptionName));
			exceptionElement.appendChild(exceptionNameElement);
			Element exceptionStackElement = document.createElement("ExceptionStack");
			exceptionStackElement.appendChild(document.createTextNode(exceptionStack));
			exceptionElement.appendChild(exceptionStackElement);
			
			Element extraInfoElement = document.createElement("ExtraInfo");
			Element appVerElement = document.createElement("Version");
			appVerElement.appendChild(document.createTextNode(appVersion));
			extraInfoElement.appendChild(appVerElement);
			Element osVersionElement = document.createElement("OsVersion");
			osVersionElement.appendChild(document.createTextNode(currentOsVersion));
			extraInfoElement.appendChild(osVersionElement);
			Element modelElement = document.createElement("Model");
			modelElement.appendChild(document.createTextNode(deviceModel));
			extraInfoElement.appendChild(modelElement);
			Element networkElement = document.createElement("Network");
			networkElement.appendChild(document.createTextNode(networkType));
			extraInfoElement.appendChild(networkElement);
			exceptionElement.appendChild(extraInfoElement);
			
			document.normalizeDocument();
			
			TransformerFactory transformerFactory = TransformerFactory.newInstance();
			Transformer transformer = transformerFactory.newTransformer();
			DOMSource domSource = new DOMSource(document);
			StringWriter stringWriter = new StringWriter();
			StreamResult result = new StreamResult(stringWriter);
			// Indented output makes the posted XML readable; the server receives the whole
			// document as a single string.
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.transform(domSource, result);
			String errorReport = stringWriter.toString();
			
			HttpClient httpClient = new DefaultHttpClient();
			String url = "http://"+serverIp+":8080/LiveVideoServer/errorReport";
			HttpPost httpPost = new HttpPost(url);
			httpPost.setHeader("Content-Type", "text/xml");  
			StringEntity tmp = new StringEntity(errorReport, "UTF-8");
			httpPost.setEntity(tmp);
			// The connection manager is shut down in finally, so connections are released whether
			// or not execute throws; the response is not read.
			try {
				httpClient.execute(httpPost);
			} finally {
				httpClient.getConnectionManager().shutdown();
			}
		} catch (Exception exception)  {
			exception.printStackTrace();
		}
	}

	public static void sendHandlerMessage(int arg1, int arg2, Object object){
		android.os.Message msg = new android.os.Message();
		msg.what = 5;
		msg.arg1 = arg1;
		msg.arg2 = arg2;
		msg.obj = object;
		GlobalConfig.handler.sendMessage(msg);
	}
	
	/**
	 * The notification posted is the builder-made one, titled with the app name and using the
	 * given text as both ticker and content text; auto-cancel removes it when tapped.
	 */
	private static void showNotification(int notificationId, String tickerText, PendingIntent contentIntent){

		  Notification notification = new Notification();
		  notification.icon = R.drawable.icon_notification;
		  notification.tickerText = tickerText;

		  notification.flags |= Notification.FLAG_AUTO_CANCEL;

		  notification.contentIntent = contentIntent;
		  
	      String appName = instance.getResources().getString(R.string.app_name);
		  notification = new Notification.Builder(instance)
				  .setSmallIcon(R.drawable.icon_notification)
				  .setTicker(tickerText)
				  .setContentTitle(appName)
				  .setContentText(tickerText)
				  .setContentIntent(contentIntent)
				  .setAutoCancel(true)
				  .build();

		  // The NotificationManager is looked up on first use and cached in notificationService.
		  if(notificationService == null){
			  notificationService = (NotificationManager)instance.getSystemService(NOTIFICATION_SERVICE); 
		  }
		  
		  if(notificationService != null){
			  notificationService.notify(notificationId, notification);
		  }
		  
	}
	static private NotificationManager notificationService = null;
	
	// --- activity stack manager. ---
	static Stack activityStack = new Stack();
	
	/**
	 * Every change to the stack is made while holding its lock, and the newest activity sits on
	 * top, which showLoginConflict reads with lastElement.
	 */
	public static void pushActivity(Activity activity) {
		synchronized (activityStack) {
			activityStack.add(activity);
		}
	}
	
	/**
	 * A null activity is ignored; finish is called after the lock is released.
	 */
	public static void popActivity(Activity activity) {
		if(activity != null) {
			synchronized (activityStack) {
				activityStack.remove(activity);
			}
			activity.finish(); 
		}
	}
	
	/**
	 * Finishes activities in push order, oldest first, then empties the stack, so later pops find
	 * nothing to remove.
	 */
	public static void finishAllActivities() { 
		synchronized (activityStack) {
			for(int i = 0; i < activityStack.size(); i ++) {
				Activity activity = (Activity)activityStack.get(i);
				if(activity != null) {
					activity.finish();
				}
			}
			activityStack.clear();
		}
	}

    /**
     * Walks the tree depth-first: detaches each background drawable's callback, clears ImageView
     * bitmaps, and for a ViewGroup recurses into children before removing them.
     */
    public static void recycleView(View v) {
        if (v.getBackground() != null) {
        	v.getBackground().setCallback(null);
        }
        
        if (v instanceof ImageView) {
            ImageView imageView = (ImageView)v;
            imageView.setImageBitmap(null);
        } else if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup)v;
            for(int i = 0; i < g.getChildCount(); i++) {
                recycleView(g.getChildAt(i));
            }
            // AdapterView throws UnsupportedOperationException from removeAllViews, so its
            // children are left attached.
            if(!(v instanceof AdapterView))
            	g.removeAllViews();
        }
    }

	private ServiceConnection serviceConnection = new GlobalConfigServiceConnection(this);
	private Runnable pendingTask = new LocationRefreshTask(this);
}
