/*
 * Uploads the profile's portrait file on its own thread to VtcProfile.saveImgUrl, as a multipart
 * form field named img. It takes the session cookie from the shared AuthHttpClient and sends it as
 * JSESSIONID on a separate commons-httpclient request. When that client has no cookie store, it
 * first logs in with the stored credentials. The outcome goes to VtcProfile.uiHandler as message
 * 23 on HTTP 200 and 24 otherwise.
 */
package com.gardavik.livevideo.activity;

import android.content.SharedPreferences;
import android.os.Message;

import com.gardavik.http.AuthHttpClient;
import com.gardavik.livevideo.R;
import com.gardavik.livevideo.config.AppConfig;

import java.io.File;
import java.util.List;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;

final class PhotoUploadThread2 extends Thread {
	final VtcProfile profile;

	private PhotoUploadThread2(VtcProfile activity) {
		profile = activity;
	}

	PhotoUploadThread2(VtcProfile activity,
			byte byte0) {
		this(activity);
	}

	@Override
	public final void run() {

		Message msg = Message.obtain();
		File file = new File(profile.portraitPath);
		// 只需要上传服务器的url
		String url = VtcProfile.saveImgUrl;
		org.apache.commons.httpclient.methods.PostMethod filePost = new org.apache.commons.httpclient.methods.PostMethod(url);
		CookieStore cookieStore = AuthHttpClient.getInstance().getCookieStore();
		// Without a cookie store there is no session yet; a login result of 0 sends failure
		// message 24 and ends the thread before any request is built.
		if (cookieStore == null) {
			SharedPreferences userSP = (SharedPreferences) AppConfig.getSharedValue(6);
			String username = userSP.getString("username_title", null);
			String password = userSP.getString("password_title", null);
			int success = AuthHttpClient.getInstance().login(username, password);
			if (success == 0) {
				msg.what = 24;
				VtcProfile.uiHandler.sendMessage(msg);
				return;
			}
			cookieStore = AuthHttpClient.getInstance().getCookieStore();
		}
		List<Cookie> cookies = cookieStore.getCookies();
		// Only the first cookie's value is sent, under the name JSESSIONID.
		String sessionId = cookies.get(0).getValue();
		filePost.setRequestHeader("Cookie", "JSESSIONID=" + sessionId);
		try {
			org.apache.commons.httpclient.methods.multipart.Part[] parts = new org.apache.commons.httpclient.methods.multipart.Part[1];
			org.apache.commons.httpclient.methods.multipart.FilePart localFileBody = new org.apache.commons.httpclient.methods.multipart.FilePart("img", file);
			parts[0] = localFileBody;
			org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity localMultipartEntity = new org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity(parts, filePost
					.getParams());
			filePost.setRequestEntity(localMultipartEntity);
			org.apache.commons.httpclient.HttpClient httpclient = new org.apache.commons.httpclient.HttpClient();
			// Both the connect and read timeouts are 30000 ms, which is 30 seconds.
			httpclient.getHttpConnectionManager().getParams().setConnectionTimeout(30000);
			httpclient.getHttpConnectionManager().getParams().setSoTimeout(30000);
			int status = httpclient.executeMethod(filePost);
			if (status == 200) {
				msg.what = 23;
			} else {
				profile
						.getString(R.string.upload_photo_failed);
				msg.what = 24;
			}
		} catch (Exception e) {
			msg.what = 24;
			e.printStackTrace();
		} finally {
			// The connection is released and one result message is sent whether the upload
			// succeeded, got another status or threw.
			filePost.releaseConnection();
			VtcProfile.uiHandler.sendMessage(msg);
		}
	}
}
