/*
 * Sends a form-encoded POST with the user's id to the server's focusEachother endpoint on port
 * 8080. When the JSON reply has result "ok", it records the success by setting inviterIsChecked to
 * true in the shared preferences returned by AppConfig.getSharedValue(6). Failures are only logged
 * under the tag "mutual"; nothing is reported to the caller.
 */
package com.gardavik.livevideo.upload;

import android.content.SharedPreferences;
import android.util.Log;

import com.gardavik.http.AuthHttpClient;
import com.gardavik.livevideo.config.AppConfig;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public final class FocusEachotherThread extends Thread {
	/**
	 * constructor
	 * @param userId
	 * @param ip
	 */
	public FocusEachotherThread(String userId, String ip){
		this.userId = userId;
		this.host = ip;
	}
	
	@Override
	public final void run() {
		final HttpClient httpClient = AuthHttpClient.getInstance();
		final String path = "http://" + this.host + ":8080/LiveVideoServer/ajx/focusEachother.do";
		final HttpPost request = new HttpPost(path);
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("user.userId", userId));	
		try {
			request.setEntity(new UrlEncodedFormEntity(nvps, HTTP.UTF_8));
			final HttpResponse response = httpClient.execute(request);
			// Only a 200 response is parsed. Any other status has its body consumed so the
			// connection can be reused.
			if (null != response && HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
				final String strResp = EntityUtils.toString(response.getEntity()).trim();
				JSONObject respJson = new JSONObject(strResp);
				// getString throws a JSONException when result is missing, and the catch below
				// logs it.
				String result = respJson.getString("result");
				if (result.equals("ok")) {
					SharedPreferences mutualSP = (SharedPreferences)AppConfig.getSharedValue(6);
					SharedPreferences.Editor editor = mutualSP.edit();
					editor.putBoolean("inviterIsChecked", true);
					// commit writes synchronously, on this background thread.
					editor.commit();
				}
			} else {
				if (null != response) {
					response.getEntity().consumeContent();
				}
				String respResult = "failed";
				Log.w("mutual", respResult);
			}
		} catch (Exception exception) {
			Log.w("mutual", "focusEachother request failed", exception);
		}
	}
	
	/**
	 * user id
	 */
	String userId = null;
	
	/**
	 * server host
	 */
	String host = null;
}
