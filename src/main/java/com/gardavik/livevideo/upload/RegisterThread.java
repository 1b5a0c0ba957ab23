/*
 * Registers a user by sending an HTTP GET to the server on port 8080 with action=REGISTER and
 * URL-encoded nickname, password, user id and, when given, telephone. The trimmed reply text picks
 * a message code sent to a static UI handler. The mode field chooses RegisterActivity.uiHandler
 * for 0 or MainActivity.handler for 2, and the constructor sets mode to 0. A non-200 status is
 * logged and sends nothing.
 */
package com.gardavik.livevideo.upload;

import com.gardavik.http.AuthHttpClient;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import com.gardavik.livevideo.activity.MainActivity;
import com.gardavik.livevideo.activity.RegisterActivity;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class RegisterThread extends Thread {
	/**
	 * constructor
	 * @param userId
	 * @param host
	 */
	public RegisterThread(String userId, String tel, String pwd, String host, String namestr) {
		this.userId = userId;
		this.telephone = tel;
		this.password = pwd;
		this.host = host;
		this.nickname = namestr;
		// mode is private and assigned only here, so replies go to RegisterActivity.uiHandler.
		this.mode = 0;
	}
	
	@Override
    public final void run() {
		// Names the running thread RegisterThread.
		Thread.currentThread().setName(this.getClass().getSimpleName());
		final String path = "http://" + this.host + ":" + "8080"
				+ "/LiveVideoServer/servlet/RegisterActionForAndroid";
		try {
			String urlString = path + "?action=REGISTER&nickname=" + encodeParam(this.nickname)
					+ "&password=" + encodeParam(this.password);
			// Without a telephone number the parameter is left out entirely rather than sent as
			// null.
			if (null == this.telephone) {
				urlString += "&userId=" + encodeParam(this.userId);
			} else {
				urlString += "&userId=" + encodeParam(this.userId) + "&telephone=" + encodeParam(this.telephone);
			}
			final HttpGet request = new HttpGet(urlString);
			final HttpResponse response = AuthHttpClient.getInstance().execute(request);
			if (null == response || HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
				// Reply codes for mode 0 / mode 2: OK gives 0 / 8; "26" gives 2 / 10; "27" gives 3
				// / 11, with mode 0 also carrying userId in obj. "28" gives 4 with the telephone,
				// sent to RegisterActivity.uiHandler whatever the mode. Any other text gives 1 /
				// 9.
				String responseContent = EntityUtils.toString(response.getEntity(), HTTP.UTF_8).trim();
				String rTmp = "responseContent: " + responseContent.trim();
				/**
				 * register succeed
				 */
				if (null == responseContent || responseContent.equals("OK")) {
					final Message msg = Message.obtain();
					switch (this.mode) {
					case 0:
						msg.what = 0;
						RegisterActivity.uiHandler.sendMessage(msg);
						break;
					case 2:
						msg.what = 8;
						MainActivity.handler.sendMessage(msg);
						break;
					}
				} else if (responseContent.equals("26")) {
					final Message msg = Message.obtain();
					switch (this.mode) {
					case 0:
						msg.what = 2;
						msg.obj = userId;
						RegisterActivity.uiHandler.sendMessage(msg);
						break;
					case 2:
						msg.what = 10;
						MainActivity.handler.sendMessage(msg);
						break;
					}
				} else if (responseContent.equals("27")) {
					final Message msg = Message.obtain();
					switch (this.mode) {
					case 0:
						msg.what = 3;
						msg.obj = userId;
						RegisterActivity.uiHandler.sendMessage(msg);
						break;
					case 2:
						msg.what = 11;
						MainActivity.handler.sendMessage(msg);
						break;
					}
				} else if (responseContent.equals("28")) {
					final Message msg = Message.obtain();
					msg.what = 4;
					msg.obj = this.telephone;
					RegisterActivity.uiHandler.sendMessage(msg);	
				/**
				 * register failed
				 */
				} else {
					final Message msg = Message.obtain();
					switch (this.mode) {
					case 0:
						msg.what = 1;
						RegisterActivity.uiHandler.sendMessage(msg);
						break;
					case 2:
						msg.what = 9;
						MainActivity.handler.sendMessage(msg);
						break;
					}
				}
			} else {
				Log.e("register", "server response is not 200");
				response.getEntity().consumeContent();
			}
		} catch(Exception e) {
			e.printStackTrace();
			// Any exception, including a failed request or a failed encoding, sends code 1 to the
			// handler for the mode. The thread then sleeps 2 seconds before ending.
			final Message msg = Message.obtain();
			msg.what = 1;
			switch (this.mode) {
			case 0:
				RegisterActivity.uiHandler.sendMessage(msg);
				break;
			case 2:
				MainActivity.handler.sendMessage(msg);
				break;
			}
			SystemClock.sleep(2000);
		}
	}
	
	/**
	 * user id
	 */
	private String userId = null;
	
	/**
	 * user telephone number
	 */
	private String telephone = null;
	
	/**
	 * user nick name
	 */
	private String nickname = null;
	
	/**
	 * user password
	 */
	private String password = null;
	
	/**
	 * server ip
	 */
	private String host = null;
	
	/**
	 * selects the handler that receives the result: 0 or 2
	 */
	private int mode;
	
	private static String cachedRegisterInfo = null;

	/**
	 * String.valueOf turns null into the text "null" before encoding. Spaces become + and
	 * non-ASCII characters become UTF-8 percent escapes, so "A B" becomes A+B.
	 */
	private static String encodeParam(String value) throws UnsupportedEncodingException {
		return URLEncoder.encode(String.valueOf(value), HTTP.UTF_8);
	}
}
