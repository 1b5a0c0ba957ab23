/*
 * Drives a one-to-one call screen for both the calling and the answering side, with signalling
 * carried as text messages sent through CallSession.sendWebRtcMessage. Incoming signals arrive
 * through the static handleSignal, which claims the single call slot and launches the activity
 * through startCall for an offer. Later messages are either queued until the activity registers
 * itself or routed to the running instance. Each method here that ends a call goes through
 * endCall, which runs only once and decides the result that onDestroy writes as a call record.
 */
package com.gardavik.livevideo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.gardavik.image.AudioHelper;
import com.gardavik.image.DateFormatter;
import com.gardavik.livevideo.GlobalConfig;
import com.gardavik.livevideo.R;
import com.gardavik.livevideo.config.AppConfig;
import com.gardavik.livevideo.upload.VibratorAndSoundThread;
import com.gardavik.livevideo.utils.CallMode;
import com.gardavik.livevideo.utils.CallSession;
import com.gardavik.livevideo.utils.ConnectionModel;
import com.gardavik.livevideo.utils.XmppManager;
import com.gardavik.livevideo.utils.image.BitmapLoader;
import de.hdodenhof.circleimageview.CircleImageView;
import com.gardavik.livevideo.view.VideoStreamsView;
import com.gardavik.record.RecordEntry;
import com.gardavik.record.RecordStore;

import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.Roster;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * Screen for a single one-to-one call, either placed or received. The call state shared with the
 * signalling handler (the active flag, the current peer, the running instance and the messages
 * queued before it exists) lives in static fields and is read and written inside blocks
 * synchronized on callLock.
 */
public class TalkActivity extends Activity
{

    /**
     * Intent extra keys. The static starter startCall(ConnectionModel, ...) writes them and onCreate reads
     * them back.
     */
    private static String KEY_MODEL = "TalkModel";

    private static String KEY_MODE = "TalkMode";

    private static String KEY_PEER_ID = "PeerID";

    private static String KEY_OFFER = "Offer";

    /**
     * True while a call occupies the single call slot; handleSignal answers any further offer with
     * "busy" while it is set, and endCall clears it. Only change it inside callLock.
     */
    static Boolean active = false;

    private static final Object callLock = new Object();

    /**
     * Peer id of the call in progress, with the resource part stripped for incoming calls;
     * handleSignal only logs messages whose sender differs from it. endCall does not clear it, so
     * onDestroy can still read it after the call ended.
     */
    static String currentPeer;

    /**
     * The activity that receives routed signals; set when the activity registers (in onCreate for
     * incoming calls, or in flushQueuedMessages) and cleared by endCall.
     */
    static TalkActivity instance = null;

    /**
     * Non-null from the moment a call slot is claimed until flushQueuedMessages empties it. While
     * it is non-null, handleSignal appends incoming messages here instead of routing them, except
     * that a bye is acted on at once when an instance exists.
     */
    static LinkedList queuedMessages = null;

    private CircleImageView photoView;

    private BitmapLoader imageLoader;

    CallSession callSession;

    private ImageButton hangupButton;

    LinearLayout videoCallTopLayout;

    RelativeLayout videoCallBottomLayout;

    private RelativeLayout rootLayout;

    private LinearLayout middleLayout;
    
    private LinearLayout ipCallFrameLayout;

    ImageButton acceptButton;

    ImageButton ignoreButton;
    
    ImageButton handOffButton;

    private ToggleButton speakerVideoToggle;

    private ToggleButton speakerToggle;

    private ToggleButton reverseCameraToggle;

    private ToggleButton muteToggle;

    TextView callStatusView;

    TextView nameView;

    TextView durationView;

    TextView videoDurationView;

    VideoStreamsView videoStreams = null;

    /**
     * Set by the first endCall; later endCall calls return early, and the duration ticker stops on
     * its next tick.
     */
    private Boolean ending = false;

    Handler handler = null;

    VibratorAndSoundThread tonePlayer = null;

    private String peerStatus = null;

    /**
     * True once the call is accepted here or an answer arrives; endCall uses it to turn a complete
     * result before connection into a cancel, and the ticker runs only while it is set.
     */
    boolean connected = false;

    /**
     * elapsedRealtime at the moment showConnected ran; it stays zero if the call never connected.
     */
    long startTime = 0;

    /**
     * Result written by onDestroy; it starts as complete and is overwritten only by the first
     * endCall, and only while the call slot is still active.
     */
    TalkResult callResult = TalkResult.TALK_COMPLETE;

    /**
     * Whether the call was ended from this side; onDestroy uses it to pick the record's name and
     * the OUT or IN direction.
     */
    boolean endedLocally = false;

    /**
     * Voice-mode flag captured in onCreate; onDestroy uses it to pick the icon string for the
     * record.
     */
    private boolean ipPhoneMode = false;

    /**
     * Voice-call stream volume saved when call audio is switched on; -1 means nothing was saved,
     * so switching audio off skips the restore.
     */
    private int savedVolume = -1;

    private View.OnClickListener clickListener = new TalkButtonClickListener(this);

    private CompoundButton.OnCheckedChangeListener checkedListener = new TalkCheckedChangeListener(this);

    /**
     * Converts milliseconds to whole seconds by truncation before formatting; 65,900 ms becomes 65
     * seconds.
     */
    static String formatDuration(long ms)
    {
        return DateFormatter.formatDuration(ms / 1000);
    }

    /**
     * End the call after a fatal error.
     */
    void onFatalError()
    {
        // Shows the ended toast, ends the call as a cancel from this side, then finishes after 500
        // ms.
        Log.e("Talk", "fatal error, end the call");
        // Posting through the handler runs the toast on the handler's thread, the one onCreate ran
        // on, whatever thread calls this method.
        handler.post(new Runnable()
        {
            public void run()
            {
                WindowUtils.longToast(TalkActivity.this, R.string.communication_ended);
            }
        });
        endCall(TalkResult.TALK_CANCEL, true);
        // finish runs 500 ms later, after endCall has already marked the call as ended and the
        // toast has been posted.
        handler.postDelayed(new Runnable()
        {
            public void run()
            {
                finish();
            }
        }, 500);
    }

    /**
     * Registers this activity as the running instance and handles the
     * messages queued before it was created.
     */
    void flushQueuedMessages()
    {
        // Runs under callLock, so no signal can be queued or routed while the backlog is replayed.
        // Once the queue is nulled, handleSignal routes later messages straight to this instance.
        synchronized (callLock)
        {
            TalkActivity.instance = this;
            // With no backlog, this only registers the instance.
            if (queuedMessages != null)
            {
                for (Object queued : queuedMessages)
                {
                    String msg = (String) queued;
                    // A queued bye ends the call and stops the replay; any messages queued after
                    // it are dropped when the list is nulled below.
                    if (msg.startsWith("bye"))
                    {
                        hangUp();
                        break;
                    }
                    callSession.handleSignal(msg);
                }
                queuedMessages = null;
            }
        }
    }

    /**
     * Records the result as ended by the peer; endCall still hangs up the session.
     */
    void endCallRemotely(TalkResult result)
    {
        endCall(result, false);
    }

    /**
     * Accept an incoming call.
     */
    void acceptCall()
    {
        // The accept and ignore buttons are hidden first; the peer name stays visible only for
        // voice calls.
        acceptButton.setVisibility(View.INVISIBLE);
        ignoreButton.setVisibility(View.INVISIBLE);
        if (!callSession.isVoiceMode())
        {
            nameView.setVisibility(View.INVISIBLE);
        }
        // The view is created before the session accepts, so the session is handed the new view;
        // in voice mode setupVideoStreams leaves it null.
        setupVideoStreams();
        callSession.acceptCall(videoStreams, this);
        connected = true;
        showConnected();
    }

    /**
     * Refuse an incoming call.
     */
    void refuseCall()
    {
        // Tells the caller the offer was denied, then records a refuse ended on this side. endCall
        // keeps a refuse against any other result.
        CallSession.sendWebRtcMessage(currentPeer, "offer.deny");
        endCall(TalkResult.TALK_REFUSE, true);
        finish();
    }

    /**
     * Hang up from this side.
     */
    void hangUpLocally()
    {
        // Sends bye and records the call as ended on this side. Unlike hangUp, finish is called at
        // once instead of after a delay.
        CallSession.sendWebRtcMessage(currentPeer, "bye");
        endCall(TalkResult.TALK_COMPLETE, true);
        handler.post(new Runnable()
        {
            public void run()
            {
                WindowUtils.longToast(TalkActivity.this, R.string.communication_ended);
            }
        });
        finish();
    }

    /** {@inheritDoc} */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Registers with the global activity stack; onDestroy pops it again.
        GlobalConfig.getInstance().pushActivity(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The screen stays on for the whole call, and the orientation is locked to portrait before
        // the layout is inflated.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.talk_activity);

        rootLayout = (RelativeLayout) findViewById(R.id.topLayout);
        middleLayout = (LinearLayout) findViewById(R.id.talk_middle_layout);
        
        ipCallFrameLayout=(LinearLayout) findViewById(R.id.ipcall_frame_layout);
        videoCallBottomLayout = (RelativeLayout) findViewById(R.id.video_call_bottom_layout);
        videoCallTopLayout = (LinearLayout) findViewById(R.id.video_call_top_layout);
        acceptButton = (ImageButton) findViewById(R.id.direct_broadcast_accept);
        acceptButton.setOnClickListener(this.clickListener);
        ignoreButton = (ImageButton) findViewById(R.id.direct_broadcast_ignore);
        ignoreButton.setOnClickListener(this.clickListener);
        handOffButton = (ImageButton) findViewById(R.id.vc_hand_off);
        handOffButton.setOnClickListener(this.clickListener);
        hangupButton = (ImageButton) findViewById(R.id.hangup_rl);
        hangupButton.setOnClickListener(this.clickListener);
        speakerVideoToggle = (ToggleButton) findViewById(R.id.vc_speaker_button_video);
        speakerVideoToggle.setOnCheckedChangeListener(this.checkedListener);

        speakerToggle = (ToggleButton) findViewById(R.id.vc_speaker_button);
        speakerToggle.setOnCheckedChangeListener(this.checkedListener);
        muteToggle = (ToggleButton) findViewById(R.id.mic_mute);
        muteToggle.setOnCheckedChangeListener(this.checkedListener);
        reverseCameraToggle = (ToggleButton) findViewById(R.id.vc_reverse_camera);
        reverseCameraToggle.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.btn_switchcamera));
        reverseCameraToggle.setOnCheckedChangeListener(this.checkedListener);
        callStatusView = (TextView) findViewById(R.id.callStatus);
        nameView = (TextView) findViewById(R.id.name);
        durationView = (TextView) findViewById(R.id.callDuration);
        videoDurationView = (TextView) findViewById(R.id.callDurationVideo);
        photoView = (CircleImageView) findViewById(R.id.photo);
        // For an incoming call this is the same value handleSignal stored, and for an outgoing
        // call startCall stored it, so both paths agree.
        TalkActivity.currentPeer = getIntent().getStringExtra(KEY_PEER_ID);
        nameView.setText(getDisplayName(TalkActivity.currentPeer));
        
        
        String peer=TalkActivity.currentPeer;
        String status="";
        
        XMPPConnection xcon=XmppManager.getConnection();
		if (xcon != null)
		{
			Roster roster=xcon.getRoster();
			if (roster != null)
			{	
				RosterEntry contact=roster.getEntry(peer);
			
			
				if (contact!=null)
				{
					// the roster item's avatar path: Smack 3.2.1's RosterEntry has no such field
					status=null;
				}
			}
		}
        
        this.peerStatus = status;
        this.imageLoader = BitmapLoader.getInstance(this);
        // Every posted UI change and delayed finish in this class goes through this handler. Its
        // messages are delivered to TalkMessageCallback, and the handler is also given to
        // CallSession and to the tone threads.
        this.handler = new Handler(new TalkMessageCallback(this));
        this.callSession = new CallSession(this.handler, TalkActivity.currentPeer, getIntent()
                .getStringExtra(KEY_MODEL), getIntent().getStringExtra(KEY_MODE),
                MainActivity.getNetworkType(this));

        // On the answering side, the offer carried in the intent becomes the session's remote
        // description before the activity registers as the instance.
        if(!callSession.isOrigModel())
        {
      
        	callSession.setRemoteSdp(getIntent()
                    .getStringExtra(KEY_OFFER));
        	// Registers as the instance and scans the backlog only for a bye, which hangs up at
        	// once. Other queued messages stay in the list, and queuedMessages stays non-null, so
        	// later signals keep being queued.
        	synchronized (callLock)
            {
                instance = this;
                if (queuedMessages != null)
                {
                    Iterator iter = queuedMessages.iterator();
                    while (iter.hasNext())
                    {
                        String msg = (String) iter.next();
                        if (msg.startsWith("bye"))
                        {
                            hangUp();
                            break;
                        }
                    }
                }

            }
           
        }

        // set avatar
        photoView.setVisibility(View.VISIBLE);
        if (this.peerStatus != null)
        {
        	// The avatar URL is a shared config value followed by peerStatus. It is stored as the
        	// view's tag before loading, and the bitmap that loadBitmap returns is set on the view
        	// straight away.
        	String strUrl = AppConfig.getSharedValue(21) + peerStatus;
        	
        	photoView.setTag(strUrl);
        	Bitmap bm = this.imageLoader.loadBitmap(photoView, strUrl ,null);
        	
			photoView.setImageBitmap(bm);

        }

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        // init
        videoCallBottomLayout.setVisibility(View.GONE);
        videoCallTopLayout.setVisibility(View.GONE);

        // The answering side shows accept and ignore. The calling side instead shows hangup
        // centred with speaker and mute on either side, the same layout showConnected builds for
        // an answered voice call.
        if (!callSession.isOrigModel())
        {
            acceptButton.setVisibility(View.VISIBLE);
            ignoreButton.setVisibility(View.VISIBLE);
        }
        else
        {
            hangupButton.setVisibility(View.VISIBLE);
            LayoutParams paramsHuv = (LayoutParams) hangupButton.getLayoutParams();
            paramsHuv.addRule(RelativeLayout.CENTER_IN_PARENT);
            hangupButton.setLayoutParams(paramsHuv);

            // Side margin scaled to screen height against an 800-pixel reference: 46 px at 800 px
            // high and 92 px at 1600 px. Integer math multiplies first, so a 1280 px screen gives
            // 58,880 / 800 = 73.6, truncated to 73.
            int distance = 46 * dm.heightPixels / 800;

            speakerToggle.setVisibility(View.VISIBLE);
            LayoutParams paramsSpk = (LayoutParams) speakerToggle.getLayoutParams();
            paramsSpk.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            paramsSpk.addRule(RelativeLayout.CENTER_VERTICAL);
            paramsSpk.leftMargin = distance;
            speakerToggle.setLayoutParams(paramsSpk);

            muteToggle.setVisibility(View.VISIBLE);
            LayoutParams paramsMute = (LayoutParams) muteToggle.getLayoutParams();
            paramsMute.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            paramsMute.addRule(RelativeLayout.CENTER_VERTICAL);
            paramsMute.rightMargin = distance;
            muteToggle.setLayoutParams(paramsMute);
        }

        ipPhoneMode = callSession.isVoiceMode();
        // The caller starts the session and plays the ringback tone; showConnected later stops
        // whichever tone is running.
        if (callSession.isOrigModel())
        {
            setupVideoStreams();
            callSession.startCall(videoStreams, this);
            callStatusView.setText(R.string.communication_connecting);
            this.tonePlayer = new VibratorAndSoundThread(this, false,
                    "ringbacktone", 6, this.handler);
            this.tonePlayer.start();
        }
        else
        { 
        	// The callee acknowledges the offer before the user decides, then plays the
        	// incoming-call tone until accept, refuse or hang-up.
        	CallSession.sendWebRtcMessage(TalkActivity.currentPeer, "offer.ack");

            if (!callSession.isVoiceMode())
            {
                callStatusView.setText(R.string.video_communication_content);
            }
            else
            {
                callStatusView.setText(R.string.ip_phone_content);
            }

            this.tonePlayer = new VibratorAndSoundThread(this, true,
                    "incomingcall", 5, this.handler);
            this.tonePlayer.start();
        }
    }

    /**
     * Returns the roster display name for a peer id, or an empty string when there is no
     * connection, no roster or no matching entry.
     */
    private static String getDisplayName(String peerId)
    {
        String name = "";
        
        XMPPConnection xcon=XmppManager.getConnection();
		if (xcon != null)
		{
			Roster roster=xcon.getRoster();
			if (roster != null)
			{	
				RosterEntry contact=roster.getEntry(peerId);
			
			
				if (contact!=null)
				{
					name=contact.getName();
				}
			}
		}
		
        return name;
    }

    /** {@inheritDoc} */
    @Override
    public void onPause()
    {
        super.onPause();
        // Capture stops while paused and restarts in onResume; videoStreams is checked because
        // voice calls never create it.
        if (videoStreams != null)
        {
            videoStreams.onPause();

        }
        if (callSession != null)
        {
            callSession.stopCapture();
        }

    }

    /** {@inheritDoc} */
    @Override
    public void onResume()
    {
        super.onResume();
        if (videoStreams != null)
        {
            videoStreams.onResume();
        }
        if (callSession != null)
        {
            callSession.restartCapture();
        }
    }

    /** {@inheritDoc} */
    @Override
    public void onDestroy()
    {
        // Call audio and the microphone are reset before the views are torn down.
        // setCallAudio(false) restores a volume only if showConnected had saved one.
        setCallAudio(false);
        setMicMuted(true);
        super.onDestroy();
        GlobalConfig.recycleView(rootLayout);
        rootLayout.setBackgroundResource(0);

        this.photoView=null;
        this.ipCallFrameLayout=null;
        this.videoCallBottomLayout=null;
        this.videoCallTopLayout=null;
        
        GlobalConfig.getInstance().popActivity(this);
        // Makes sure the session is hung up. If the call already ended, this returns early and the
        // earlier result and direction stand.
        endCall(TalkResult.TALK_COMPLETE, true);

        // store the call record
        RecordStore rs = GlobalConfig.getInstance().getMessageCache();
        RecordEntry entry = null;

        String displayName;
        String direction;
        // If the call was ended here, the record carries the user's own nickname from the
        // SharedPreferences returned by shared value 6 and is marked OUT; otherwise it carries the
        // peer's roster name and is marked IN.
        if (this.endedLocally)
        {
            SharedPreferences preferences = (SharedPreferences) AppConfig
                    .getSharedValue(6);
            displayName = preferences.getString("username_nickname", null);
            direction = "OUT";
        }
        else
        {
            displayName = getDisplayName(TalkActivity.currentPeer);
            direction = "IN";
        }

        String talkingTypeStr;
        if (this.ipPhoneMode)
        {
            talkingTypeStr = getString(R.string.ip_phone_icon);
        }
        else
        {
            talkingTypeStr = getString(R.string.video_communication_icon);
        }

        // Duration counts from showConnected and is split into minutes and leftover seconds: 125 s
        // gives 2 minutes and 5 seconds, while 45 s shows seconds only.
        if (this.callResult == TalkResult.TALK_COMPLETE)
        {
            long duration = (SystemClock.elapsedRealtime() - startTime) / 1000;
            long minutes = duration / 60;
            String content = talkingTypeStr + getString(R.string.talk_complete);
            long seconds = duration - minutes * 60;
            if (minutes > 0)
            {
                content += (minutes)+getString(R.string.minutes)+(seconds)+getString(R.string.seconds);
            }
            else
            {
                content += (seconds)+getString(R.string.seconds);
            }

            entry = new RecordEntry(displayName, content, System.currentTimeMillis(), direction);
        }
        else if (this.callResult == TalkResult.TALK_CANCEL)
        {
            String content = getString(R.string.talk_cancel) + talkingTypeStr;
            entry = new RecordEntry(displayName, content, System.currentTimeMillis(), direction);
        }
        else
        {
            String content = getString(R.string.talk_refuse) + talkingTypeStr;
            entry = new RecordEntry(displayName, content, System.currentTimeMillis(), direction);
        }
        // The record key is the part before '@', so "bob@host" gives "bob". An '@' at index 0, or
        // no '@' at all, keeps the whole id.
        int chatEntry = currentPeer.indexOf('@');
        String toJid;
        if (chatEntry > 0)
        {
            toJid = currentPeer.substring(0, chatEntry);
        }
        else
        {
            toJid = currentPeer;
        }
        rs.writeRecord(toJid, entry);

        // When GlobalConfig.debugEnabled is set, the new entry is also sent to FormClient's
        // handler as message 1, but only if the record belongs to FormClient.friendId.
        if (GlobalConfig.debugEnabled)
        {
            if (FormClient.friendId.equals(toJid))
            {
                Message msg = FormClient.messageHandler.obtainMessage();
                msg.what = 1;
                msg.obj = entry;
                FormClient.messageHandler.sendMessage(msg);
            }
        }

        if (tonePlayer != null)
        {
            tonePlayer.stopAlert();
        }
        this.callSession = null;
        this.videoStreams = null;
    }

    /**
     * start call.
     * 
     * @param model
     *            connection model
     * @param mode
     *            call mode
     * @param peer
     *            peer
     * @param offer
     *            offer SDP
     * @param context
     *            context
     */
    public static void startCall(ConnectionModel model, CallMode mode, String peer,
            String offer, Context context)
    {
        // Only the calling side claims the call slot here, with no busy check. For an incoming
        // offer, handleSignal has already claimed it under callLock before calling this method.
        if (model == ConnectionModel.MODEL_ORIG)
        {
            synchronized (callLock)
            {
                active = true;
                TalkActivity.currentPeer = peer;
                queuedMessages = new LinkedList();
            }
        }

        Intent i = new Intent();
        i.setClass(context, TalkActivity.class);
        // NEW_TASK is needed because handleSignal passes the application context, which is not an
        // activity.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra(KEY_MODEL, model.name());
        i.putExtra(KEY_MODE, mode.name());
        i.putExtra(KEY_PEER_ID, peer);
        if (offer != null)
        {
            i.putExtra(KEY_OFFER, offer);
        }
        context.startActivity(i);
    }

    /**
     * setup video stream.
     * 
     */
    final void setupVideoStreams()
    {
        // In video mode, a VideoStreamsView sized to the current display replaces everything in
        // the middle layout. In voice mode, videoStreams stays null and the other methods check
        // for that.
        if (!callSession.isVoiceMode()) // if not voice mode
        {
            Point displaySize = new Point(getWindowManager().getDefaultDisplay().getWidth(),
                    getWindowManager().getDefaultDisplay().getHeight());
            videoStreams = new VideoStreamsView(this, displaySize);
            videoStreams.setZOrderOnTop(false);
            this.middleLayout.removeAllViews();
            this.middleLayout.addView(videoStreams);
        }
    }

    /**
     * end call.
     * 
     * @param result
     *            call result
     * @param locally
     *            whether ended locally
     */
    private void endCall(TalkResult result, boolean locally)
    {
        // Call state changes under callLock, so they cannot interleave with handleSignal.
        // handleSignal, onCreate and flushQueuedMessages reach this point while already holding
        // the lock, which works because Java monitors are reentrant.
        synchronized (callLock)
        {
            if (this.ending)
            {
                return;
            }
            this.ending = true;
            if (callSession != null)
            {
                callSession.hangUp();
            }
            TalkActivity.instance = null;
            // Only the first endCall gets here, and only an active slot updates the result. A
            // refuse is kept as is; otherwise a complete that comes before connection becomes a
            // cancel. Example: the caller presses hangup during ringback, so hangUpLocally passes
            // complete with connected false, and the record becomes an OUT cancel.
            if (TalkActivity.active)
            {
                if (result == TalkResult.TALK_REFUSE)
                {
                    callResult = TalkResult.TALK_REFUSE;
                    endedLocally = locally;
                }
                else if (this.callResult != TalkResult.TALK_REFUSE)
                {
                    if (result == TalkResult.TALK_COMPLETE && (!connected))
                    {
                        callResult = TalkResult.TALK_CANCEL;
                        endedLocally = locally;
                    }
                    else
                    {
                        callResult = result;
                        endedLocally = locally;
                    }
                }
            }
            TalkActivity.active = false;
        }
    }

    /**
     * handle Signal.
     * 
     * @param from
     *            signal from who
     * @param body
     *            body
     */
    public static void handleSignal(String from, String body)
    {
        // Drops the resource after the last '/', so "alice@host/phone" becomes "alice@host" and
        // matches currentPeer. A '/' at index 0 is kept.
        int pos = from.lastIndexOf("/");
        if (pos > 0)
        {
            from = from.substring(0, pos);
        }
        if (body.startsWith("offer;"))
        {


            // Claiming the slot and creating the queue happen together under the lock. A second
            // offer during an active call gets "busy" and is otherwise ignored.
            synchronized (callLock)
            {
                if (TalkActivity.active)
                {
                    CallSession.sendWebRtcMessage(from, "busy");
                    return;
                }
                TalkActivity.active = true;
                TalkActivity.currentPeer = from;
                queuedMessages = new LinkedList();
            }
            
            CallMode mode;
            // Only the "offer;video;" prefix selects video; any other offer, such as
            // "offer;voice;...", is treated as voice.
            if (body.startsWith("offer;video;"))
            {
                mode = CallMode.MODE_VIDEO;
            }
            else
            {
                mode = CallMode.MODE_VOICE; // default
            }
            String value = null;
            // The limit of 3 keeps everything after the second ';' intact, so "offer;video;a;b"
            // gives parts[2] = "a;b".
            String[] parts = body.split(";", 3);
            if (parts.length >= 3)
            {
                value = parts[2];
            }
            else
            {
                Log.e("Talk", "invalid offer: " + body);
                // A malformed offer releases the slot it just claimed, and no activity is started.
                synchronized (callLock)
                {
                    TalkActivity.active = false;
                    queuedMessages = null;
                }
            }
            if (value != null)
            {
                TalkActivity.startCall(ConnectionModel.MODEL_TERM, mode, from, value, GlobalConfig
                        .getInstance().getApplicationContext());
            }
        }
        else
        {
            synchronized (callLock)
            {
                if (TalkActivity.active)
                {
                    if (!from.equals(TalkActivity.currentPeer))
                    {
                        // something is wrong...
                        Log.e("Talk", "wrong from: " + from + ", but wanted: "
                                + TalkActivity.currentPeer);
                    }
                    else if (queuedMessages != null) // not activated yet
                    {
                        // While the queue exists, messages are stored for later. A bye is acted on
                        // at once only when an instance exists; otherwise it is queued, and
                        // onCreate or flushQueuedMessages finds it there.
                        if (body.startsWith("bye") && instance != null)
                        {
                            // caller has hung up after our activity was
                            // created
                            instance.hangUp();
                        }
                        else
                        {
                            queuedMessages.add(body);
                        }
                    }
                    else if (TalkActivity.instance != null)
                    {
                        final TalkActivity i = TalkActivity.instance;
                        // Candidates and answers go straight to the session on the calling thread;
                        // only UI changes are posted to the handler.
                        if (body.startsWith("candidate;"))
                        {
                            i.callSession.handleSignal(body);
                        }
                        else if (body.startsWith("busy"))
                        {
                            // remote is busy
                            i.handler.post(new Runnable()
                            {
                                public void run()
                                {
                                    WindowUtils.longToast(i, R.string.talk_busy);
                                }
                            });
                            // Busy is recorded as a cancel ended by the peer, and finish follows
                            // 500 ms later.
                            i.endCall(TalkResult.TALK_CANCEL, false);
                            i.handler.postDelayed(new Runnable()
                            {
                                public void run()
                                {
                                    i.finish();
                                }
                            }, 500);
                        }
                        else if (body.startsWith("bye"))
                        {
                            // remote has hung up
                            i.hangUp();
                        }
                        else if (body.startsWith("answer;"))
                        {
                            // we've got an answer, set it
                            i.callSession.handleSignal(body);
                            // Set under callLock before showConnected runs on the handler thread,
                            // so a later endCall already sees the call as connected.
                            i.connected = true;
                            i.handler.post(new Runnable()
                            {
                                public void run()
                                {
                                    i.showConnected();
                                }
                            });
                        }
                        else if (body.startsWith("offer.ack"))
                        {
                        }
                        else if (body.startsWith("offer.deny"))
                        {
                            // remote refused to talk
                            i.handler.post(new Runnable()
                            {
                                public void run()
                                {
                                    WindowUtils.longToast(i, R.string.talk_deny);
                                }
                            });
                            // A deny is recorded as a refuse ended by the peer, which endCall
                            // keeps against any later result.
                            i.endCall(TalkResult.TALK_REFUSE, false);
                            i.handler.postDelayed(new Runnable()
                            {
                                public void run()
                                {
                                    i.finish();
                                }
                            }, 500);
                        }
                        else
                        {
                            // shouldn't happen...
                            Log.e("Talk", "unexpected webrtc control message: " + body);

                        }
                    }
                    else
                    {
                        // something completely wrong...
                        Log.e("Talk", "running, but mQueuedMessages is null and mInstance is null");
                    }
                }
                else
                {
                    // a bye without an active call is not logged
                    if (!body.startsWith("bye"))
                    {
                        // Messages that arrive after endCall cleared the slot land here.
                        Log.e("Talk", "no active instance for webrtc control message from: "
                                + from + " body: " + body);
                    }
                }
            }
        }
    }

    final void showConnected()
    {
        // Video mode replaces the audio controls, avatar and labels with the video layouts. The
        // camera switch appears only when the device has more than one camera.
        if (!this.callSession.isVoiceMode())
        {
        	
            hangupButton.setVisibility(View.INVISIBLE);
            speakerToggle.setVisibility(View.INVISIBLE);
            muteToggle.setVisibility(View.INVISIBLE);
            photoView.setVisibility(View.INVISIBLE);
            callStatusView.setVisibility(View.INVISIBLE);
            nameView.setVisibility(View.INVISIBLE);
            
            this.ipCallFrameLayout.setVisibility(View.GONE);
            
            middleLayout.setVisibility(View.VISIBLE);
            videoCallTopLayout.setVisibility(View.VISIBLE);
            if (CallSession.hasMultipleCameras())
            {
                reverseCameraToggle.setVisibility(View.VISIBLE);
            }
            videoCallBottomLayout.setVisibility(View.VISIBLE);
            videoDurationView.setVisibility(View.VISIBLE);
            videoDurationView.setText(DateFormatter.formatDuration(0));
        }
        else
        {
            // An answered voice call gets the same centred hangup, speaker and mute layout that
            // the caller already received in onCreate.
            if (!this.callSession.isOrigModel())
            {
                videoCallBottomLayout.setVisibility(View.GONE);

                hangupButton.setVisibility(View.VISIBLE);
                LayoutParams paramsHuv = (LayoutParams) hangupButton.getLayoutParams();
                paramsHuv.addRule(RelativeLayout.CENTER_IN_PARENT);
                hangupButton.setLayoutParams(paramsHuv);

                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                int distance = 46 * dm.heightPixels / 800;

                speakerToggle.setVisibility(View.VISIBLE);
                LayoutParams paramsSpk = (LayoutParams) speakerToggle.getLayoutParams();
                paramsSpk.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                paramsSpk.addRule(RelativeLayout.CENTER_VERTICAL);
                paramsSpk.leftMargin = distance;
                speakerToggle.setLayoutParams(paramsSpk);

                muteToggle.setVisibility(View.VISIBLE);
                LayoutParams paramsMute = (LayoutParams) muteToggle.getLayoutParams();
                paramsMute.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                paramsMute.addRule(RelativeLayout.CENTER_VERTICAL);
                paramsMute.rightMargin = distance;
                muteToggle.setLayoutParams(paramsMute);
            }

            callStatusView.setText(R.string.communication_connected);
            durationView.setVisibility(View.VISIBLE);
            durationView.setText(DateFormatter.formatDuration(0));
        }
        if (videoStreams != null)
        {
            videoStreams.setTalking();
        }
        // Stops the ringback or incoming tone before the pickup tone plays on a new thread.
        if (this.tonePlayer != null)
        {
            this.tonePlayer.stopAlert();
        }

        this.tonePlayer = new VibratorAndSoundThread(this, true,
                "pickup", 0, handler);
        this.tonePlayer.start();
        // Switching call audio on saves the current voice-call volume for onDestroy to restore.
        setCallAudio(true);
        // Voice calls start on the earpiece and video calls on the speaker, with the matching
        // toggle checked.
        if (this.callSession.isVoiceMode())
        {
            setSpeakerOn(false);
            speakerToggle.setChecked(false);
        }
        else
        {
            setSpeakerOn(true);

            speakerVideoToggle.setChecked(true);
        }

        // Set before the ticker starts. The ticker reposts every 500 ms only while connected is
        // true and the call has not ended.
        startTime = SystemClock.elapsedRealtime();

        // The first tick comes after 500 ms. Each tick renders a video frame if there is a view,
        // refreshes the elapsed time, then reposts itself; for example, 61,200 ms elapsed is shown
        // as 61 seconds.
        handler.postDelayed(new Runnable()
        {
            public void run()
            {
                if (connected && !ending)
                {
                    long ms = SystemClock.elapsedRealtime() - startTime;

                    if (videoStreams != null)
                    {
                        videoStreams.requestRender();
                    }
                    // The bottom video layout is visible only for a connected video call, so its
                    // visibility decides which duration label to update.
                    if (videoCallBottomLayout.getVisibility() != View.GONE)
                    {
                        videoDurationView.setText(formatDuration(ms));
                        videoDurationView.setGravity(Gravity.CENTER_VERTICAL
                                | Gravity.CENTER_HORIZONTAL);
                        videoDurationView.requestLayout();
                    }
                    else
                    {
                        durationView.setText(formatDuration(ms));
                    }
                    // repeat while connected
                    handler.postDelayed(this, 500);
                }
            }
        }, 500);
    }

    /**
     * Every caller handles a bye from the peer: this replies with bye, records the end as coming
     * from the peer, and finishes after one second.
     */
    final void hangUp()
    {
        CallSession.sendWebRtcMessage(currentPeer, "bye");
        handler.post(new Runnable()
        {
            public void run()
            {
                WindowUtils.longToast(TalkActivity.this, R.string.communication_ended);
            }
        });

        // Because this passes complete, endCall turns it into a cancel if the call never
        // connected.
        endCall(TalkResult.TALK_COMPLETE, false);
        handler.postDelayed(new Runnable()
        {
            public void run()
            {
                finish();
            }
        }, 1000);
    }

    /**
     * The true and false paths pair up: true enters communication mode and saves the voice-call
     * volume, and false leaves the mode and restores that volume.
     */
    private void setCallAudio(boolean active)
    {
        if (active)
        {
            AudioHelper.setCommunicationMode(this, true);
            final AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            this.savedVolume = am.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
        }
        else
        {
            AudioHelper.setCommunicationMode(this, false);
            // A value of -1 means call audio was never switched on, so nothing is restored.
            if (this.savedVolume >= 0)
            {
                AudioHelper.setVolumeLevel(this, this.savedVolume);
            }
        }
    }

    /**
     * The speakerphone runs at 0.6 of the system volume and the earpiece at full volume.
     */
    final void setSpeakerOn(boolean on)
    {
        if (on)
        {
            AudioHelper.setSpeakerphone(this, true);
            AudioHelper.setSystemVolume(this, 0.6f);
        }
        else
        {
            AudioHelper.setSpeakerphone(this, false);

            AudioHelper.setSystemVolume(this, 1.0f);
        }
    }

    final void setMicMuted(boolean muted)
    {
        final AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        am.setMicrophoneMute(!muted);
    }

    /** {@inheritDoc} */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back returns false without calling super, so the default back handling in
        // super.onKeyDown does not run for it.
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_BACK:
                return false;
        }
        return super.onKeyDown(keyCode, event);
    }

}
