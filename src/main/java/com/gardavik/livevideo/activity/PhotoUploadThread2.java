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
		org.a.a.a.c.e filePost = new org.a.a.a.c.e(url);
		CookieStore cookieStore = AuthHttpClient.getInstance().getCookieStore();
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
		String sessionId = cookies.get(0).getValue();
		String temp = "sessionId is " + sessionId;
		filePost.a("Cookie", "JSESSIONID=" + sessionId);
		try {
			org.a.a.a.c.a.d[] parts = new org.a.a.a.c.a.d[1];
			org.a.a.a.c.a.a localFileBody = new org.a.a.a.c.a.a("img", file);
			parts[0] = localFileBody;
			org.a.a.a.c.a.c localMultipartEntity = new org.a.a.a.c.a.c(parts, filePost
					.i());
			filePost.a(localMultipartEntity);
			org.a.a.a.p httpclient = new org.a.a.a.p();
			httpclient.a().a().h();
			int status = httpclient.a(filePost);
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
			filePost.p();
			VtcProfile.uiHandler.sendMessage(msg);
		}
	}
}
