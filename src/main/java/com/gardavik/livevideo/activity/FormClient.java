/*
 * Runs a one-to-one XMPP chat with the user named by the USERID extra. onCreate loads the cached
 * history for that partner and labels each entry with a sender name and portrait. It opens a Smack
 * Chat when a connection exists and publishes handler as the static messageHandler, so other code
 * can post updates. sendChatMessage checks the partner's presence and either sends with receipt
 * tracking or sends offline and writes the entry to the message cache. Leaving by the back arrow
 * or the Back key resets the unread count and clears GlobalConfig.debugEnabled, which onResume and
 * onPause also toggle.
 */
package com.gardavik.livevideo.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gardavik.record.RecordEntry;
import com.gardavik.livevideo.GlobalConfig;
import com.gardavik.livevideo.R;
import com.gardavik.livevideo.adapter.ChatMessageAdapter;
import com.gardavik.livevideo.config.AppConfig;
import com.gardavik.livevideo.config.StoragePaths;
import com.gardavik.livevideo.fragment.FriendListFragment;
import com.gardavik.livevideo.utils.XmppManager;
import com.gardavik.livevideo.view.satellitemenu.SatelliteMenu;
import com.gardavik.livevideo.view.satellitemenu.SatelliteMenuItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManager;

public class FormClient extends Activity {

	// id of the chat partner
	public static String friendId;
	/**
	 * Static so code outside this activity can post to the open chat; assigned only at the end of
	 * onCreate.
	 */
	public static Handler messageHandler;

	// nickname of the current user
	String selfNickname;
	// portrait of the chat partner
	String friendImage;
	TextView brokerText;

	/**
	 * title
	 */
	RelativeLayout navigationLayout;
	ImageView navigationButton;
	RelativeLayout searchLayout;
	TextView titleView;

	ChatMessageAdapter adapter;
	List messages;
	/**
	 * Full id as passed in USERID, used for presence lookups and file transfer; friendId holds the
	 * shortened form.
	 */
	String receiverId;
	String friendNickname;

	EditText inputEdit;
	ProgressBar progressBar;

	private SharedPreferences preferences;
	private ChatManager chatManager;
	String telephone = null;
	/**
	 * From the refresh extra; when true, finish asks FriendListFragment to refresh.
	 */
	boolean refresh = false;
	/**
	 * Stays null when there is no XMPP connection during onCreate; sendChatMessage then sends and
	 * records nothing.
	 */
	Chat chat = null;
	// the call, video and direct broadcast buttons, and the messages other than 0
	private View.OnClickListener buttonListener = new FormClientClickListener(this);
	private FormClientHandler formClientHandler = new FormClientHandler(this);

	private View.OnClickListener clickListener = new View.OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.title_bar_navigation_layout:
				markChatClosed();
				finish();
				break;
			case R.id.formclient_btsend: // 发送消息
				sendChatMessage(inputEdit.getText().toString());
				inputEdit.setText("");
				break;
			}
		}
	};

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
			if (what == 0) {
				Toast.makeText(getApplicationContext(),
						getString(R.string.reply_msg_failed), Toast.LENGTH_LONG)
						.show();
			} else {
				// 1 new record, 2-4 transfer progress, 5 receipt, 6 resend
				formClientHandler.handleMessage(msg);
			}
		}
	};

	// Refreshes the list if it holds the message with the given id
	void refreshMessageState(String messageId) {
		// Matches on label, which holds the id returned when an online message was sent; the list
		// is redrawn only when that id is found in this chat.
		boolean found = false;
		for (int i = 0; i < messages.size(); i++) {
			RecordEntry entry = (RecordEntry) messages.get(i);
			if (entry.label != null && entry.label.equals(messageId)) {
				found = true;
				break;
			}
		}
		if (found) {
			adapter.notifyDataSetChanged();
		}
	}

	// Sends the text to the chat partner; offline messages are cached
	void sendChatMessage(String text) {
		boolean online = true;
		// Empty text is ignored without sending or storing anything.
		int length = text.length();
		try {
			if (length > 0) {
				String body;
				// While the broker line is visible, its text is put in front of the message after
				// a marker character, followed by a space.
				if (brokerText.getVisibility() == View.VISIBLE) {
					body = "\u2016" + brokerText.getText().toString() + " " + text;
				} else {
					body = text;
				}
				if (chat != null) {
					org.jivesoftware.smack.XMPPConnection connection = XmppManager.getConnection();
					org.jivesoftware.smack.packet.Presence presence;
					// With no connection, no presence for receiverId, or a presence that is not
					// available, the message is treated as offline.
					if (connection == null
							|| (presence = connection.getRoster().getPresence(receiverId)) == null
							|| !presence.isAvailable()) {
						online = false;
					}
					// A receipt is asked for only when the peer is online.
					String messageId = XmppManager.sendChat(chat, body, online);
					RecordEntry entry = new RecordEntry(selfNickname, body,
							System.currentTimeMillis(), "OUT");
					// Online sends are labelled with the returned id, given receipt state 1 and
					// queued in XmppManager's pending list; that label is what refreshMessageState
					// later matches.
					if (online) {
						entry.label = messageId;
						entry.receiptState = 1;
						entry.remark = friendId;
						XmppManager.addPendingMessage(entry);
					}
					messages.add(entry);
					// Only offline messages are written to the cache here, keyed by the shortened
					// friendId.
					if (!online) {
						GlobalConfig.getInstance().getMessageCache()
								.writeRecord(friendId, entry);
					}
					adapter.notifyDataSetChanged();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Only IllegalStateException produces a toast; other exceptions are only printed.
			if (e instanceof IllegalStateException) {
				Toast.makeText(this, getString(R.string.send_failed),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onCreate(Bundle paramBundle) {
		
		super.onCreate(paramBundle);
		GlobalConfig.getInstance().pushActivity(this);
		// FEATURE_NO_TITLE must come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Set while the chat is in front; onPause clears it and onResume sets it again.
		GlobalConfig.debugEnabled = true;
		
		friendId = getIntent().getStringExtra("USERID");
		receiverId = friendId;
		friendNickname = getIntent().getStringExtra("nickname");//对方昵称
		friendImage = getIntent().getStringExtra("friend_image");//对方头像
		telephone = getIntent().getStringExtra("telephone");
		
		/***刷新*/
		refresh = getIntent().getBooleanExtra("refresh", false);
		preferences = (SharedPreferences) AppConfig.getSharedValue(6);
		selfNickname = preferences.getString("username_nickname", null);
		setContentView(R.layout.formclient);
		
		navigationLayout = (RelativeLayout) findViewById(R.id.main_title_bar).findViewById(R.id.title_bar_navigation_layout);
	    navigationButton = (ImageView)findViewById(R.id.main_title_bar).findViewById(R.id.title_bar_navigation_btn);
	    navigationButton.setImageDrawable(getResources().getDrawable(R.drawable.btn_back));
	    navigationLayout.setOnClickListener(clickListener);
	    
	    searchLayout = (RelativeLayout) findViewById(R.id.main_title_bar).findViewById(R.id.title_bar_search_layout);
	    searchLayout.setVisibility(View.GONE);
	    /**
		 * Title Name
		 */
	    titleView = (TextView)findViewById(R.id.main_title_bar).findViewById(R.id.title);
		titleView.setText(friendNickname);
		
		SatelliteMenu menu = (SatelliteMenu) this
				.findViewById(R.id.satellite_menu);
		List items = new ArrayList();

		items.add(new SatelliteMenuItem(1, R.drawable.btn_facetime));
		items.add(new SatelliteMenuItem(2, R.drawable.btn_ipcall));
		items.add(new SatelliteMenuItem(3, R.drawable.btn_showtime));
		menu.addItems(items);
		if ("VTC365".equals(friendNickname)){
			menu.setVisibility(View.GONE);
		}
		menu.setOnItemClickedListener(new FormClientMenuListener(this));

		RelativeLayout localRelativeLayout = (RelativeLayout) findViewById(R.id.formclient_plus_layout);
		((Button) findViewById(R.id.formclient_direct_broadcast_icon))
						.setOnClickListener(buttonListener);
		((Button) findViewById(R.id.formclient_ip_call))
						.setOnClickListener(buttonListener);
		((Button) findViewById(R.id.formclient_video_communication))
						.setOnClickListener(buttonListener);
		
		brokerText = (TextView) findViewById(R.id.broker_textView);
		ListView localListView = (ListView) findViewById(R.id.formclient_listview);

		// Mode 2 is TRANSCRIPT_MODE_ALWAYS_SCROLL, which keeps the newest message in view as the
		// list grows.
		localListView.setTranscriptMode(2);
		
		inputEdit = ((EditText) findViewById(R.id.formclient_text));
		progressBar = (ProgressBar) findViewById(R.id.formclient_pb);
		if (XmppManager.getConnection() != null)
			chatManager = XmppManager.getConnection().getChatManager();
		// The chat is created with the full id, before friendId is shortened below.
		if (chatManager != null)
			chat = chatManager.createChat(friendId, null);
		((Button) findViewById(R.id.formclient_btsend)).setOnClickListener(clickListener);

		// strip the server part of the id
		int indexOfChat = friendId.indexOf(64);
		// The id is shortened only when the separator comes after the first character; if it is
		// absent, friendId keeps the full value.
		if (indexOfChat > 0)
			friendId = friendId.substring(0, indexOfChat);

		// The row of call and broadcast buttons is hidden when chatting with oneself or with
		// VTC365.
		if ((friendNickname != null)
				&& (((selfNickname != null) && friendNickname.equals(selfNickname))
				|| friendNickname.equals("VTC365")))
			localRelativeLayout.setVisibility(View.GONE);
		else
			localRelativeLayout.setVisibility(View.VISIBLE);
		// History is read from the cache under the shortened id, and the same list is then passed
		// to XmppManager.collectMessages.
		messages = GlobalConfig.getInstance().getMessageCache().readRecords(friendId);
		XmppManager.collectMessages(friendId, messages);
		String username_title = ((SharedPreferences) AppConfig.getSharedValue(6))
				.getString("username_title", null);
		StoragePaths localStoragePaths = new StoragePaths();
		// Portrait path used for the user's own messages, looked up from username_title.
		String str = localStoragePaths.getPortraitPath(username_title);
		// Entries keyed "IN" (or with a null key) get the partner's name and portrait; all
		// others get your own.
		for (int i = 0; i < messages.size(); i++)
			if (((RecordEntry) messages.get(i)).key == null || ((RecordEntry) messages.get(i)).key.equals("IN")) {
				((RecordEntry) messages.get(i)).name = friendNickname;
				((RecordEntry) messages.get(i)).setExtra(friendImage);
			} else {
				((RecordEntry) messages.get(i)).name = selfNickname;
				((RecordEntry) messages.get(i)).setExtra(str);
			}
		adapter = new ChatMessageAdapter(FormClient.this, messages);
		localListView.setAdapter(adapter);
		// Published last, after adapter and messages are set.
		messageHandler = handler;
	}

	@Override
	protected void onResume() {
		super.onResume();
		GlobalConfig.debugEnabled = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		GlobalConfig.debugEnabled = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		GlobalConfig.getInstance().popActivity(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent paramIntent) {
		super.onActivityResult(requestCode, resultCode, paramIntent);
		// Needs request code 2, result code 2 and a non-null intent carrying filepath.
		if (requestCode == 2 && resultCode == 2 && paramIntent != null) {
			String str = paramIntent.getStringExtra("filepath");
			if (str.length() > 0) {
				org.jivesoftware.smackx.filetransfer.OutgoingFileTransfer sendfile = new org.jivesoftware.smackx.filetransfer.FileTransferManager(XmppManager.getConnection())
						.createOutgoingFileTransfer(XmppManager.getConnection().getRoster().getPresence(receiverId).getFrom());
				File localFile = new File(str);
				try {
					sendfile.sendFile(localFile, "Sending");
				} catch (Exception localException) {
					localException.printStackTrace();
				}
				// Progress is watched on a separate thread so the UI thread is not blocked; the
				// monitor gets this activity and the transfer.
				new Thread(new FileTransferMonitor(this, sendfile)).start();
			}
		}
	}

	static void markChatClosed() {
		// Uses the static friendId, so the reset applies to the chat opened most recently.
		GlobalConfig.unReadMessageMap.put(friendId, 0);
		GlobalConfig.debugEnabled = false;
	}

	@Override
	public void finish() {
		if (refresh)
			FriendListFragment.sendUiMessage(1);
		super.finish();
	}

	@Override
	public boolean onKeyDown(int i, KeyEvent keyevent)
	{
		if(i == KeyEvent.KEYCODE_BACK )
		{
			markChatClosed();
			finish();
			// Returns true so the Back event is consumed after closing; other keys go to super.
			return true;
		} else
		{
			return super.onKeyDown(i, keyevent);
		}
	}
}
