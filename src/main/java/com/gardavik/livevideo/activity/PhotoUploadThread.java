/*
 * Uploads the file at portraitPath to saveImageUrl on a background thread as a multipart POST with
 * one "img" part, reusing the shared AuthHttpClient's session cookie. If that client has no cookie
 * store yet, it first logs in with the username and password kept in shared preferences. The
 * outcome goes back as a message to ProfileEdit.handler. The message code is 23 for HTTP 200 and
 * 24 for a failed login, any other status or an exception.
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

final class PhotoUploadThread extends Thread {
	
	final ProfileEdit activity;
	
	PhotoUploadThread(ProfileEdit activity) {
		this.activity = activity;
	}

	@Override
	public final void run()
	{
		// One message is sent per run, either from the failed-login branch or from the finally
		// block.
		Message msg = Message.obtain();
		File file = new File(activity.portraitPath);
		org.apache.commons.httpclient.methods.PostMethod post = new org.apache.commons.httpclient.methods.PostMethod(ProfileEdit.saveImageUrl);
		
		//Login first
		CookieStore cookieStore = AuthHttpClient.getInstance().getCookieStore();
		if (cookieStore == null) {
			SharedPreferences sharedPreferences= (SharedPreferences)AppConfig.getSharedValue(6);
			
			String usernameString = sharedPreferences.getString("username_title", null);
	        String passwordString = sharedPreferences.getString("password_title", null);
	        
			int result = AuthHttpClient.getInstance().login(usernameString, passwordString);
	        
	        // A login result of 0 counts as failure: message 24 is sent and nothing is uploaded.
	        if (result == 0) {
	        	msg.what = 24;
	        	ProfileEdit.handler.sendMessage(msg);
	        	return;
                }
	        cookieStore = AuthHttpClient.getInstance().getCookieStore();
		}
		
		List<Cookie> cookies = cookieStore.getCookies();
		// The first cookie's value is used as the session id. It is sent by hand as JSESSIONID
		// because the commons-httpclient client below is separate from AuthHttpClient.
		Cookie cookie = cookies.get(0);
		String sessionId = cookie.getValue();
		
		post.setRequestHeader("Cookie", "JSESSIONID=" + sessionId);
        
        int status = 0;
            try {
	            org.apache.commons.httpclient.methods.multipart.Part[] parts = { new org.apache.commons.httpclient.methods.multipart.FilePart("img", file)};

	            /* Append the parts */
	            post.setRequestEntity(new org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity(parts, post.getParams()));

	            org.apache.commons.httpclient.HttpClient client = new org.apache.commons.httpclient.HttpClient();
	            // Both the connect timeout and the socket read timeout are 30000 ms, i.e. 30
	            // seconds.
	            client.getHttpConnectionManager().getParams().setConnectionTimeout(30000);
	            client.getHttpConnectionManager().getParams().setSoTimeout(30000);

	            status = client.executeMethod(post);
	            if (status == 200) { 	//upload successfully
	            	msg.what = 23;
	            } else {
	            	String errorMsg = activity.getString(R.string.upload_photo_failed);
	            	msg.what = 24;
	            }
            } catch (Exception e) {
	            msg.what = 24;
	            e.printStackTrace();
            }
            finally {
            	// Releases the connection and posts the message whether the upload succeeded,
            	// failed or threw.
            	post.releaseConnection();
            	 ProfileEdit.handler.sendMessage(msg);
                }
	}
}
