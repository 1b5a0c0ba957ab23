/*
 * Static holder of the app's one XMPP connection and its related state. createConnection builds it
 * for port 5222 with a trust store chosen by API level. login starts a daemon thread when
 * credentials exist and no live connection does, heartbeat sends presence or logs in again, and
 * startTimer schedules a repeating alarm to VtcBroadcastReceiver. Entries awaiting receipts sit in
 * pendingMessages; the first one added starts a PendingMessageTimeoutTask thread, and
 * handleReceipt saves and removes a matched entry.
 */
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

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Presence;

import java.io.File;
import java.util.List;
import java.util.Vector;

public class XmppManager  {

	/**
	 * Shared by every static method here; null until createConnection runs and again after
	 * disconnect or resetConnection.
	 */
	static XMPPConnection connection = null;
	static ConnectionCloseListener connectionCloseListener =
			new ConnectionCloseListener();
	
	/**
	 * RecordEntry objects still waiting for a receipt; every access in this class holds this
	 * list's monitor.
	 */
	static List pendingMessages = new Vector();
	static ReceiptListener receiptListener = new ReceiptListener();
	
	/**
	 * Set once addPendingMessage starts the timeout task; a new task is started only while this is
	 * null.
	 */
	private static PendingMessageTimeoutTask timeoutTask = null;
	
	static int timeout = 1000 * 20;
	
	static void createConnection() {
		String hostInfo = "GlobalConfig.HOST_NAME" + GlobalConfig.hostName;
		// The server address is the host; hostName is the XMPP domain of the users' JIDs.
		ConnectionConfiguration config = new ConnectionConfiguration(GlobalConfig.serverIp, 5222, GlobalConfig.hostName);
		// Pick the trust store by platform version
		if (Build.VERSION.SDK_INT >= 14) {
			// From API 14 the system CA store is used, with the path and password left null.
			config.setTruststoreType("AndroidCAStore");
			config.setTruststorePassword(null);
			config.setTruststorePath(null);
		} else {
			// Older devices use a BKS file: the javax.net.ssl.trustStore property if it is set,
			// otherwise java.home/etc/security/cacerts.bks.
			config.setTruststoreType("BKS");
			String trustStore = System.getProperty("javax.net.ssl.trustStore");
			config.setTruststorePath(trustStore == null
					? System.getProperty("java.home") + File.separator + "etc" + File.separator + "security"
					+ File.separator + "cacerts.bks" : trustStore);
		}
		// (one more setting was made here; Smack 3.2.1 has no counterpart of it)
		try {
			// Class.forName runs this class's static initialisation; if the class is missing, that
			// is only logged and the connection is still built.
			Class.forName("org.jivesoftware.smackx.ServiceDiscoveryManager");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		connection = new XMPPConnection(config);
	}

	/**
	 * Drops the shared connection reference without disconnecting it and returns null.
	 */
	static XMPPConnection resetConnection() {
		connection = null;
		return null;
	}

	public static XMPPConnection getConnection() {
		return connection;
	}

	public static void disconnect() {
		// Does nothing unless the connection exists and isConnected() returns true. It also cancels the
		// alarm and nulls the manager so startTimer can start it again.
		if (connection != null && connection.isConnected()) {
			connection.removeConnectionListener(connectionCloseListener);
			connection.disconnect();
			if (alarmManager != null) {
				Log.i("xmpp", "close Timer");
				alarmManager.cancel(alarmIntent);
				alarmManager = null;
			}
			connection = null;
		}
	}

	/**
	 * Sends body on the chat, asking for a delivery receipt when requestReceipt is set; returns the
	 * message's packet id.
	 */
	public static String sendChat(org.jivesoftware.smack.Chat chat, String body, boolean requestReceipt)
			throws org.jivesoftware.smack.XMPPException {
		// The message is addressed to the chat's participant with type chat. When requested, the
		// receipt request is added before sending, so it goes out with the message.
		org.jivesoftware.smack.packet.Message message = new org.jivesoftware.smack.packet.Message(
				chat.getParticipant(), org.jivesoftware.smack.packet.Message.Type.chat);
		message.setBody(body);
		if (requestReceipt)
			org.jivesoftware.smackx.receipts.DeliveryReceiptManager.addDeliveryReceiptRequest(message);
		chat.sendMessage(message);
		return message.getPacketID();
	}

	public static void login() {
		GlobalConfig config = GlobalConfig.getInstance();
		
		// Credentials come from the SharedPreferences stored under shared key 6.
		SharedPreferences prefs = (SharedPreferences) AppConfig.getSharedValue(6);
		String username = prefs.getString("username_title", null);
		String password = prefs.getString("password_title", null);
		
		// Login starts only when both credentials are stored and there is no connection, or
		// isConnected() returns false.
		if (username != null && password != null
				&& (connection == null || !connection.isConnected())) {
			Thread localThread = new LoginTask(config, username, password);
			localThread.setName("xmpp login thread");
			localThread.setDaemon(true);
			localThread.start();
		}
	}

	public static void heartbeat() {
		// A connection that exists and is authenticated gets an available presence. Anything else
		// falls back to login, which does nothing without stored credentials or while a connection
		// reports connected.
		if (connection != null && connection.isAuthenticated()) {
			Log.i("xmpp", "send heart beat");
			connection.sendPacket(new Presence(Presence.Type.available));
		} else {
			Log.i("xmpp", "to do login in heart beat check");
			login();
		}
	}

	private static AlarmManager alarmManager;
	private static PendingIntent alarmIntent;

	public static void startTimer() {
		if (alarmManager == null) {
			Log.i("xmpp", "start timer");
			Context localContext = GlobalConfig.getInstance();
			Intent localIntent = new Intent(localContext, VtcBroadcastReceiver.class);
			localIntent.setAction("ALARM_ACTION");
			alarmIntent = PendingIntent.getBroadcast(localContext, 0, localIntent, PendingIntent.FLAG_IMMUTABLE);
			alarmManager = (AlarmManager)localContext.getSystemService("alarm");
			// Type 0 is RTC_WAKEUP: the alarm first fires now and then roughly every 100000 ms
			// (100 s), and inexact repeating lets the system shift each firing.
			alarmManager.setInexactRepeating(0, System.currentTimeMillis(), 100000L, alarmIntent);
		}
	}

	/**
	 * Returns the roster name for userName, or an empty string when there is no connection, roster
	 * or matching entry.
	 */
	public static String getContactName(String userName) {
		String contactName = "";
		XMPPConnection current = connection;
		if (current != null) {
			Roster roster = current.getRoster();
			if (roster != null) {
				RosterEntry contact = roster.getEntry(userName);
				if (contact != null)
					contactName = contact.getName();
			}
		}
		return contactName;
	}
	
	static void postMessage(String message) {
		// Only when debugEnabled is set: sends message code 5 with the text to
		// FormClient.messageHandler, which must then be non-null.
		if (GlobalConfig.debugEnabled) {
			Message msg = new Message();
			msg.what = 5;
			msg.obj = message;
		    FormClient.messageHandler.sendMessage(msg);
		}
	}

	static void notifyTimeout(String label) {
		// what 0 shows the reply-failed toast on the open chat screen
		if (FormClient.messageHandler != null)
			FormClient.messageHandler.sendEmptyMessage(0);
	}

	public static void addPendingMessage(RecordEntry entry) {
		synchronized (pendingMessages) {
			pendingMessages.add(entry);
			if (timeoutTask == null) {
				timeoutTask = new PendingMessageTimeoutTask();
				new Thread(timeoutTask).start();
			}
		}
	}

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
				// Only the first entry whose label equals the receipt's label is handled. Its
				// receiptState is set to 0 and saved through the message cache before it is
				// removed, and postMessage runs after the lock is released.
				if (entry.label.equals(label)) {
					notified = true;
					entry.receiptState = 0;
					GlobalConfig.getInstance().getMessageCache().writeRecord(entry.remark, entry);
					pendingMessages.remove(i);
					break;
				}
			}
		}
		if (notified) {
			postMessage(label);
		}
	}

}
