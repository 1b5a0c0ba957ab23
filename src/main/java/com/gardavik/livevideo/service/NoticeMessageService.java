/*
 * Service that shows a floating list of notice counts over other apps. onCreate builds the overlay
 * with its list and exit button and adds it to the window manager. Each startService intent
 * carries a message type, count and body, which mergeMessage folds into the messages list before
 * the adapter refreshes. Unbinding removes the overlay and rebinding adds it back; the exit
 * listener removes it and stops the service. The adapter, binder, listeners and notice items read
 * this service's package-private fields directly.
 */
package com.gardavik.livevideo.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.ListView;

import com.gardavik.livevideo.GlobalConfig;
import com.gardavik.livevideo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 浮动消息通知
 * 
 *
 */
public class NoticeMessageService extends Service {

	View rootView;
	private ListView listView;
	Button exitButton;
	NoticeAdapter adapter;
	GlobalConfig appConfig;

	WindowManager windowManager = null;
	private LayoutParams layoutParams = null;

	private NoticeBinder binder = new NoticeBinder(this);

	/**
	 * Holds one NoticeItem per message type and is read by the adapter. mergeMessage can replace
	 * it with null.
	 */
	List messages = new ArrayList(4);
	/**
	 * Collects every type-3 body that gets merged.
	 */
	List messageBodies = new ArrayList();

	@Override
	public void onCreate() {
		super.onCreate();

		appConfig = (GlobalConfig) getApplicationContext();
		LayoutInflater inflater = LayoutInflater.from(this);
		rootView = inflater.inflate(R.layout.notice_message_layout, null);

		listView = (ListView) rootView
				.findViewById(R.id.notice_message_listview);
		listView.setDividerHeight(0); // 分隔条高度变为0
		exitButton = (Button) rootView
				.findViewById(R.id.notice_message_exit_button);
		exitButton.setOnClickListener(exitClickListener);

		adapter = new NoticeAdapter(this, this);
		listView.setAdapter(adapter);

		windowManager = (WindowManager) getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		layoutParams = ((GlobalConfig) getApplication()).getLayoutParams();
		layoutParams.type = LayoutParams.TYPE_PHONE;
		// Flags are replaced rather than added to, so only FLAG_NOT_FOCUSABLE is set.
		layoutParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE;
		layoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
		DisplayMetrics dm = this.getResources().getDisplayMetrics();
		layoutParams.alpha = 1.0f;
		// The panel takes two fifths of the screen width; for example, 432 px on a 1080 px wide
		// screen.
		layoutParams.width = dm.widthPixels * 2 / 5;
		layoutParams.height = LayoutParams.WRAP_CONTENT;
		layoutParams.format = PixelFormat.RGBA_8888;
		windowManager.addView(rootView, layoutParams);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			int messageType = intent.getExtras().getInt("message_type");
			int messageCount = intent.getExtras().getInt("message_count");
			String messageBody = intent.getExtras().getString("messageBody");
			// The "** " prefix means the body passed on is never null. A missing extra becomes the
			// text "** null".
			messages = mergeMessage(messages, messageType, messageCount, "** "
					+ messageBody);
			adapter.notifyDataSetChanged();
		}
		// START_NOT_STICKY: if the process is killed, the service is not restarted until another
		// start request arrives.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
	@Override
	public boolean onUnbind(Intent intent) {
		windowManager.removeView(rootView);
		// Returning true makes the system call onRebind when a client binds again, which adds the
		// overlay back.
		return true;
	}

	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);
		windowManager.addView(rootView, layoutParams);
	}

	private View.OnClickListener exitClickListener = new ExitClickListener(this);

	/** Reports the notices as viewed, as the exit button does, before the broadcast tab opens. */
	static void handleBroadcastNotice(NoticeMessageService service) {
		new Thread(new ViewedReporter(service)).start();
	}

	/**
	 * Merges one update into the list. For an existing item of the same type, the count is
	 * replaced, except for type 3, whose bodies are appended on new lines and whose counts are
	 * added. Example: a type-3 item with body "** a" and count 2, merged with "** b" and count 1,
	 * becomes "** a\n** b" with count 3. A type with no item gets a new one.
	 */
	private List mergeMessage(List messages, int messageType, int messageCount,
			String messageBody) {
		if (messages == null) {
			messages = null;
		} else {
			if (messages.isEmpty()) {
				// A type-3 update with a null body into an empty list returns null. That leaves
				// getCount at 0, and every later merge then takes the null branch and returns
				// null.
				if (messageType == 3) {
					if (messageBody == null) {
						messages = null;
						return messages;
					} else {
						messageBodies.add(messageBody);
					}
				}
				NoticeItem noticeItem = new NoticeItem(this, messageType,
						messageBody);
				noticeItem.count = messageCount;
				messages.add(noticeItem);
			} else {
				// 若有消息，则查找该消息表中是否已存在消息类型
				for (int i = 0; i < messages.size(); i++) {
					if (messageType == ((NoticeItem) messages.get(i)).type) {
						if (messageType != 3) {
							((NoticeItem) messages.get(i)).count = messageCount;
							return messages;
						} else {
							if (messageBody == null) {
								// A null type-3 body skips the merge and falls through to adding a
								// separate item.
								break;
							} else {
								((NoticeItem) messages.get(i)).body = ((NoticeItem) messages.get(i)).body
										+ "\n" + messageBody;
								messageBodies.add(messageBody);
								((NoticeItem) messages.get(i)).count += messageCount;
								return messages;
							}
						}
					}
				}
				NoticeItem noticeItem = new NoticeItem(this, messageType,
						messageBody);
				noticeItem.count = messageCount;
				messages.add(noticeItem);
			}
		}
		return messages;
	}

}
