/*
 * Asks the server whether a scanned card id can be used, then acts on the answer in
 * CaptureActivity. verifyRvidUsage records the id in cardId, posts it to ajx/giftCode.do and
 * returns the reply's "status" field. onPostExecute opens CaptureNewActivity for "available",
 * offers to open url for "used", and shows an unavailable dialog for anything else. The dialog
 * listeners reach back through the task's activity and url fields. There is no onPreExecute, so
 * the caller must set activity.progressDialog before executing, since several paths dismiss it
 * with no null check.
 */
package com.gardavik.livevideo.activity;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.gardavik.http.AuthHttpClient;
import com.gardavik.livevideo.R;
import com.gardavik.livevideo.config.AppConfig;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Checks a card id with the server. url holds the scanned text, which is later opened as a link
 * when the card is used.
 */
final class VerifyRvidTask extends AsyncTask<String, Void, String> {
    final CaptureActivity activity;
	/**
	 * Written on the background thread in verifyRvidUsage and read in onPostExecute once the
	 * result is posted.
	 */
	private String cardId = null;
	String url;
	
	@Override
	protected String doInBackground(String... postData) {
		return verifyRvidUsage(postData);
	}
	
	@Override
	protected void onPostExecute(String status) {
		if (activity.isFinishing()) {
			Log.e("CaptureActivity", "activity is null or is finished,return");
			return;
		}
		// A null status stands for a failed connection, a non-200 reply or an exception; it shows
		// a toast and resumes scanning after 500 ms instead of a dialog.
		if(status == null) {
			Toast.makeText(activity, activity.getString(R.string.connect_server_error), Toast.LENGTH_SHORT).show();
			activity.progressDialog.dismiss();
			activity.restartPreviewAfterDelay(500L);
			return;
		}

		// The "used" branch and the fallback branch both show this builder with its cancel and
		// negative handlers; "available" never shows it.
		Builder builder = new AlertDialog.Builder(activity);
		builder.setOnCancelListener(new DialogCancelListener(this));
		builder.setNegativeButton(activity.getString(R.string.cancel), new CancelRetryListener(this));
		
		// Statuses are matched in lowercase and case-sensitively. An empty status from a missing
		// key falls to the unavailable dialog.
		if(status.equals("used")) {
			builder.setTitle(activity.getString(R.string.rvid_used));
			// The progress dialog stays up behind this dialog; each of its listeners dismisses it.
			builder.setPositiveButton(R.string.button_ok, new OpenUrlListener(this));
			builder.create().show();
			return;
		} else if(status.equals("available")) {
			activity.progressDialog.dismiss();
			Intent intent = new Intent();
			// The checked card id, which CaptureActivity cut from the scanned text.
			activity.rvid = cardId;
			intent.setClass(activity, CaptureNewActivity.class);
			// CaptureNewActivity gets the checked id as "rvid" and "scan" as "from".
			intent.putExtra("rvid", activity.rvid);
			intent.putExtra("from", "scan");
			activity.startActivity(intent);
			return;
		} else {
			builder.setTitle(activity.getString(R.string.rvid_inavailable));
			builder.create().show();
			return;
		}
	}

	public VerifyRvidTask(CaptureActivity activity, String url) {
		this.activity = activity;
		this.url = url;
	}

	/**
	 * 验证Rvid是否可以使用
	 * 
	 * @param postData
	 * @return
	 */
	private String verifyRvidUsage(String... postData) {
		String url = null;
		String status = null;
		// The POST URL is the shared value, cast to String, plus the endpoint path.
		String videl = (String) AppConfig.getSharedValue(21);
		url = videl + "ajx/giftCode.do";
		HttpPost httpPost = new HttpPost(url);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("gift.cardid", postData[0]));
		// Recorded before the request, so cardId holds the id even when the request fails.
		cardId = postData[0];
		try {
			HttpEntity entity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
			httpPost.setEntity(entity);
			String requestLog = "VerifyRvidUsage doInBackground URL: " + httpPost.toString();
			AuthHttpClient httpClient = AuthHttpClient.getInstance();
			HttpResponse response = httpClient.execute(httpPost);
			if(response != null) {
				if(response.getStatusLine().getStatusCode() == 200){
					String responseResult = EntityUtils.toString(response.getEntity(),HTTP.ISO_8859_1);
					responseResult = responseResult.trim();
					JSONObject data = new JSONObject(responseResult);
					String responseLog = "VerifyRvidUsage doInBackground responseContent: " + data.toString();
					// This endpoint reports in "status", not "result"; optString gives "" when the
					// key is absent.
					status = data.optString("status");
				}
			} else {
				//连接服务端错误
			}
		} catch (Exception e) {
			// Any exception is only printed and leaves status null.
			e.printStackTrace();
		}
		return status;
	}
}
