package com.gardavik.livevideo.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Message;
import android.util.Log;

import com.gardavik.record.RecordEntry;
import com.gardavik.livevideo.GlobalConfig;
import com.gardavik.livevideo.activity.FormClient;
import com.gardavik.livevideo.broadcastreceiver.VtcBroadcastReceiver;
import com.gardavik.livevideo.config.AppConfig;

import java.io.File;
import java.util.List;
import java.util.Vector;

/**
 * Static holder for the one XMPP connection, its keep-alive alarm and messages awaiting receipts.
 */
public class XmppManager  {

	static org.jivesoftware.smack.aj connection = null;
	static ConnectionCloseListener connectionCloseListener =
			new ConnectionCloseListener();
	
	/**
	 * Vector syncs single calls only. Loops over the list lock it so add, scan and remove do not
	 * interleave.
	 */
	static List pendingMessages = new Vector();
	static ReceiptListener receiptListener = new ReceiptListener();
	
	private static PendingMessageTimeoutTask timeoutTask = null;
	
	/**
	 * 1000 * 20 = 20000 ms.
	 */
	static int timeout = 1000 * 20;
	
	static void createConnection() {
		String hostInfo = "GlobalConfig.HOST_NAME" + GlobalConfig.hostName;
		org.jivesoftware.smack.i config = new org.jivesoftware.smack.i(GlobalConfig.hostName);
		// Pick the trust store by platform version
		if (Build.VERSION.SDK_INT >= 14) {
			config.c("AndroidCAStore");
			config.e();
			config.b(null);
		} else {
			config.c("BKS");
			String trustStore = System.getProperty("javax.net.ssl.trustStore");
			config.b(trustStore == null
					? System.getProperty("java.home") + File.separator + "etc" + File.separator + "security"
					+ File.separator + "cacerts.bks" : trustStore);
		}
		config.r();
		try {
			// Loading the class runs its static initializer before the connection is built.
			Class.forName("org.jivesoftware.a.h");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		connection = new org.jivesoftware.smack.aj(config);
	}

	static org.jivesoftware.smack.aj resetConnection() {
		connection = null;
		return null;
	}

	public static org.jivesoftware.smack.aj getConnection() {
		return connection;
	}

	public static void disconnect() {
		// Does nothing unless the connection exists and h() returns true. It also cancels the
		// alarm and nulls the manager so startTimer can start it again.
		if (connection != null && connection.h()) {
			connection.b(connectionCloseListener);
			connection.l();
			if (alarmManager != null) {
				Log.i("xmpp", "close Timer");
				alarmManager.cancel(alarmIntent);
				alarmManager = null;
			}
			connection = null;
		}
	}

	public static void login() {
		GlobalConfig config = GlobalConfig.getInstance();
		
		SharedPreferences prefs = (SharedPreferences) AppConfig.getSharedValue(6);
		String username = prefs.getString("username_title", null);
		String password = prefs.getString("password_title", null);
		
		// Login starts only when both credentials are stored and there is no connection, or h()
		// returns false.
		if (username != null && password != null
				&& (connection == null || !connection.h())) {
			Thread localThread = new LoginTask(config, username, password);
			localThread.setName("xmpp login thread");
			// A daemon thread does not keep the JVM alive.
			localThread.setDaemon(true);
			localThread.start();
		}
	}

	public static void heartbeat() {
		// If this check fails, the heartbeat falls back to login, so the periodic alarm also
		// reconnects.
		if (connection != null && connection.t()) {
			Log.i("xmpp", "send heart beat");
			connection.y();
		} else {
			Log.i("xmpp", "to do login in heart beat check");
			login();
		}
	}

	private static AlarmManager alarmManager;
	private static PendingIntent alarmIntent;

	public static void startTimer() {
		// Does nothing while alarmManager is set, so repeated calls make one alarm. It uses type 0
		// (RTC_WAKEUP), starts now, and repeats about every 100000 ms (100 s).
		if (alarmManager == null) {
			Log.i("xmpp", "start timer");
			Context localContext = GlobalConfig.getInstance();
			Intent localIntent = new Intent(localContext, VtcBroadcastReceiver.class);
			localIntent.setAction("ALARM_ACTION");
			alarmIntent = PendingIntent.getBroadcast(localContext, 0, localIntent, 0);
			alarmManager = (AlarmManager)localContext.getSystemService("alarm");
			alarmManager.setInexactRepeating(0, System.currentTimeMillis(), 100000L, alarmIntent);
		}
	}

	public static String getContactName(String userName) {
		String contactName = "";
		// The field is read once, so a concurrent disconnect nulling it cannot break this method
		// midway. It returns "" when no name is found.
		org.jivesoftware.smack.aj current = connection;
		if (current != null) {
			org.jivesoftware.smack.w roster = current.r();
			if (roster != null) {
				org.jivesoftware.smack.ac contact = roster.a(userName);
				if (contact != null)
					contactName = contact.i();
			}
		}
		return contactName;
	}
	
	static void postMessage(String message) {
		// Posts only in debug mode, as message what 5.
		if (GlobalConfig.debugEnabled) {
			Message msg = new Message();
			msg.what = 5;
			msg.obj = message;
		    FormClient.activeHandler.sendMessage(msg);
		}
	}

	public static void addPendingMessage(RecordEntry entry) {
		synchronized (pendingMessages) {
			pendingMessages.add(entry);
			// The timeout task is created lazily, on the first pending message.
			if (timeoutTask == null) {
				timeoutTask = new PendingMessageTimeoutTask();
				new Thread(timeoutTask).start();
			}
		}
	}

	/**
	 * Appends every entry whose remark equals sender to the caller's list. Entries stay pending.
	 */
	public static void collectMessages(String sender, List outMessages) {
		synchronized (pendingMessages) {
			for (int i = 0; i < pendingMessages.size(); i++) {
				RecordEntry entry = (RecordEntry)pendingMessages.get(i);
				if (entry.remark.equals(sender)) {
					outMessages.add(entry);
				}
			}
		}
	}

	public static void handleReceipt(String label) {
		boolean notified = false;
		synchronized (pendingMessages) {
			for (int i = 0; i < pendingMessages.size(); i++) {
				RecordEntry entry = (RecordEntry)pendingMessages.get(i);
				// Only the first entry with this label is marked (receiptState 0), saved and
				// removed.
				if (entry.label.equals(label)) {
					String message = "msg:" + label + ",got receipt";
					notified = true;
					entry.receiptState = 0;
					GlobalConfig.getInstance().getMessageCache().updateRecord(entry.remark, entry);
					pendingMessages.remove(i);
					break;
				}
			}
		}
		// Posting happens outside the lock, so the handler never runs while the list is held.
		if (notified) {
			postMessage(label);
		}
	}

}
