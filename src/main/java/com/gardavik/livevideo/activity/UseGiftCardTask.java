/*
 * Redeems a gift card on the server in the background and shows the result on CaptureActivity.
 * onPreExecute stores a progress dialog on the activity. useGiftCard posts to ajx/useGiftCard.do
 * and reduces the reply to OK, USED, INVALID or null. onPostExecute dismisses the dialog, then
 * shows an alert for each known result or a short toast otherwise. Only the OK alert finishes the
 * activity, through FinishOnClickListener; the other alerts have no button listener.
 */
package com.gardavik.livevideo.activity;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.ProgressDialog;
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

final class UseGiftCardTask extends AsyncTask<String, Void, String> {
    final CaptureActivity activity;
	
	@Override
	protected String doInBackground(String... postData) {
		// postData[0] is sent as gift.vid and postData[1] as gift.cardid, so at least two
		// arguments are required.
		return useGiftCard(postData);
	}
	
	@Override
	protected void onPostExecute(String result) {
		// A finishing activity gets no dialog or toast, and its progress dialog is left as is.
		if (activity.isFinishing()) {
			Log.e("CaptureActivity", "activity is null or is finished,return");
			return;
		}
		if (activity.progressDialog != null) activity.progressDialog.dismiss();
		
		// Both null and an unrecognised string fall through to the toast below.
		if (result != null) {
			if (result.equals("OK")) {
				Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle(activity.getString(R.string.gift_ok_title))
				       .setMessage(activity.getResources().getString(R.string.gift_ok))
				       .setPositiveButton(R.string.confirm, new FinishOnClickListener(this)).create().show();
				// Each return skips the fallback toast. After USED or INVALID the activity stays
				// open, because their buttons have no listener.
				return;
			} else if (result.equals("USED")) {
				Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle(activity.getString(R.string.gift_fail_title))
				       .setMessage(activity.getResources().getString(R.string.gift_code_used))
				       .setPositiveButton(R.string.confirm, null).create().show();
				return;
			} else if (result.equals("INVALID")) {
				Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle(activity.getString(R.string.gift_fail_title))
				       .setMessage(activity.getResources().getString(R.string.gift_code_invalid))
				       .setPositiveButton(R.string.confirm, null).create().show();
				return;
			}
		}
		// Reached for a null result: no reply, a non-200 status, a parse error or a status outside
		// the three handled.
		Toast.makeText(activity, activity.getString(R.string.gift_fail_title), Toast.LENGTH_SHORT).show();
	}
	
	@Override
	protected void onPreExecute() {
        // The cancelable dialog is kept on the activity so onPostExecute can dismiss it.
        activity.progressDialog = ProgressDialog.show(activity, null, activity.getString(R.string.disposing), true, true);
	}

	/*******************************/
	// OK           礼品卡使用成功
	// USED         礼品卡已使用
	// INVALID      礼品卡已失效
	// null         其他结果或服务器异常
	/*******************************/
	private static String useGiftCard(String... postData) {
		String url = null;
		String result = null;
		// The POST URL is the shared value, cast to String, plus the endpoint path.
		String videl = (String) AppConfig.getSharedValue(21);
		url = videl + "ajx/useGiftCard.do";
		HttpPost httpPost = new HttpPost(url);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("gift.cardid", postData[1]));
		params.add(new BasicNameValuePair("gift.vid", postData[0]));
		try {
			// Form fields are URL-encoded as UTF-8.
			HttpEntity entity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
			httpPost.setEntity(entity);
			AuthHttpClient httpClient = AuthHttpClient.getInstance();
			HttpResponse response = httpClient.execute(httpPost);
			if (response != null) {
				if (response.getStatusLine().getStatusCode() == 200) {
					String responseResult = EntityUtils.toString(
							response.getEntity(), HTTP.ISO_8859_1);
					// The body is decoded as ISO-8859-1 and trimmed before it is parsed as JSON.
					responseResult = responseResult.trim();
					JSONObject data = new JSONObject(responseResult);
					// Only the three exact strings are passed on. Any other status, including ""
					// when the key is missing, leaves result null.
					String status = data.optString("result");
					if (status.equals("OK")) {
						result = "OK";
					} else if (status.equals("USED")) {
						result = "USED";
					} else if (status.equals("INVALID")) {
						result = "INVALID";
					}
				}
			} else {
				// 连接服务端错误
			}
		} catch (Exception e) {
			// Network and JSON exceptions are only printed, so null is returned.
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Reached only through the package-private constructor below, which ignores its byte argument.
	 */
	private UseGiftCardTask(CaptureActivity activity) {
		this.activity = activity;
	}

	UseGiftCardTask(CaptureActivity activity, byte unused) {
		this(activity);
	}

}
