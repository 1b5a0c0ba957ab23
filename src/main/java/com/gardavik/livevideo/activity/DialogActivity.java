/*
 * Shows the queue of incoming calls and plays an alert while calls are pending. A caller leaves a
 * LiveAckSender in ValueStore under the key DialogActivity and starts this activity. onCreate, and
 * each later onNewIntent, takes that value out, appends it to incomingCalls and restarts the alert
 * thread. The Back key and onDestroy both stop the alert.
 */
package com.gardavik.livevideo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.ListView;

import com.gardavik.image.ValueStore;
import com.gardavik.livevideo.GlobalConfig;
import com.gardavik.livevideo.R;
import com.gardavik.livevideo.upload.VibratorAndSoundThread;
import com.gardavik.live.LiveAckSender;

import java.util.ArrayList;
import java.util.List;

public class DialogActivity extends Activity {

	ListView listView;
	DialogListAdapter adapter;
	VibratorAndSoundThread incomingCallThread;
	String sessionId = null;
	String callerId = null;
	String callerNickname = null;
	int startCount = 0;
	int finishCount = 0;
	List incomingCalls = new ArrayList();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GlobalConfig.getInstance().pushActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_activity_layout);

		listView = (ListView) findViewById(R.id.dialog_activity_listview);
		listView.setDividerHeight(2);
		adapter = new DialogListAdapter(this, this);
		listView.setAdapter(adapter);
		// Routes the launch intent through the same path as later intents, so the first call is
		// also taken from ValueStore.
		onNewIntent(getIntent());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (incomingCallThread != null) {
				incomingCallThread.stopAlert();
				incomingCallThread = null;
			}
			// Clearing drops every queued call; the key event is still passed to super after
			// finish.
			incomingCalls.clear();
			finish();

		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		LiveAckSender incomingCall = (LiveAckSender) ValueStore
				.getValue("DialogActivity");
		// Removing the value consumes each stored call once; an intent with nothing stored
		// finishes the activity.
		ValueStore.removeValue("DialogActivity");
		if (incomingCall == null) {
			finish();
		} else {
			incomingCalls.add(incomingCall);
			adapter.notifyDataSetChanged();
			// Stops the running alert before starting a new one, so only one alert thread plays at
			// a time.
			if (incomingCallThread != null) {
				incomingCallThread.stopAlert();
			}
			incomingCallThread = new VibratorAndSoundThread(
					GlobalConfig.getInstance(), true, "incomingcall", 5, null);
			incomingCallThread.start();
		}
	}

	@Override
	protected void onDestroy() {
		if (incomingCallThread != null) {
			incomingCallThread.stopAlert();
			incomingCallThread = null;
		}
		super.onDestroy();
		GlobalConfig.getInstance().popActivity(this);
	}
}
