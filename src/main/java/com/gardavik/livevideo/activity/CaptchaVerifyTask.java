/*
 * Checks a six-character verify code against the server on a background thread while a progress
 * dialog is up. onPreExecute shows the dialog, verifyCaptcha posts the code and returns the JSON
 * "result" field, and onPostExecute maps that string to an outcome. Null means the server could
 * not be reached, an empty string means success and opens the password reset screen with the phone
 * number, and any other text is shown as the error.
 */
package com.gardavik.livevideo.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.gardavik.http.AuthHttpClient;
import com.gardavik.livevideo.R;
import com.gardavik.livevideo.config.AppConfig;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

final class CaptchaVerifyTask extends AsyncTask<String, Void, String> {
	final FindPwdActivity activity;
	ProgressDialog progressDialog;

	private CaptchaVerifyTask(FindPwdActivity activity) {
		this.activity = activity;
	}

	/**
	 * The byte argument is ignored; this just delegates to the private constructor.
	 */
	CaptchaVerifyTask(FindPwdActivity activity, byte unused) {
		this(activity);
	}

	protected final String doInBackground(String... paramArrayOfString) {
		return verifyCaptcha(paramArrayOfString);
	}

	protected final void onPostExecute(String result) {
		// When the activity is finishing, this returns right after the dialog is dismissed.
		if (activity.isFinishing()) {
			// The dismiss is skipped once the activity is destroyed, because its window may
			// already be gone.
			if (progressDialog != null && !activity.isDestroyed()) progressDialog.dismiss();
			Log.e("FindPwdActivity",
					"activity is null or is finished,return");
			return;
		}
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		if (result == null) {
			Toast.makeText(
					this.activity,
					this.activity.getString(R.string.connect_server_error), Toast.LENGTH_SHORT)
					.show();
			return;
		} else {
			if (result.equals("")) { // 验证成功
				Intent intent = new Intent();
				// Zeroing the countdown lets VerifyCodeCountdown, on its next run, fall to zero or
				// below, re-enable the get-code button and stop re-posting itself.
				activity.countdown = 0;
				intent.setClass(activity, PwdResetActivity.class);
				intent.putExtra("telephone",
						activity.accountEdit.getText().toString());
				activity.startActivity(intent);
			} else { // 验证失败
				String errorStr = result;

				CommonDialogActivity.showDialog(
						this.activity,
						"find_pwd_failed_by_email",
						errorStr,
						1,
						null);
				return;
			}

		}
	}

	private String verifyCaptcha(String... args){
		String addrStr = (String) AppConfig.getSharedValue(21) + "ajx/captchaAuth.do";
		String captchaStr = args[0];
		HttpPost httpPost = new HttpPost(addrStr);

		// 请求参数
		List nameValuePair = new ArrayList();
		nameValuePair.add(new BasicNameValuePair("captcha", captchaStr));
		String registerResult = null;
		try {
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair, "UTF-8"));
			HttpResponse httpResponse = AuthHttpClient.getInstance().execute(httpPost);
			// 判断是否请求成功
			if (null == httpResponse
					|| httpResponse.getStatusLine().getStatusCode() == 200) {
				// 获得响应信息
				String responseContent = EntityUtils.toString(
						httpResponse.getEntity(), "UTF-8").trim();
				JSONObject jsonObject = new JSONObject(responseContent);
				// optString yields an empty string when "result" is absent, so a 200 reply without
				// that key counts as success.
				String result = jsonObject.optString("result");
				registerResult = result;
			} else {
				// A non-200 reply is drained and leaves the result null. Any exception, including
				// unparsable JSON, is printed and also leaves null, which onPostExecute reports as
				// a connection error.
				httpResponse.getEntity().consumeContent();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return registerResult;
	}

	protected final void onPreExecute() {
		this.progressDialog = new ProgressDialog(activity);
		this.progressDialog.setTitle(R.string.notice_title);
		this.progressDialog.setMessage(this.activity
				.getString(R.string.wait_notice));
		this.progressDialog.show();
	}
}
