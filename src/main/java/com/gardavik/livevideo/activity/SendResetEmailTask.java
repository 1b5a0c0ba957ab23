/*
 * Asks the server to send a password-reset email for the address in the account field.
 * onPreExecute shows a progress dialog, sendResetEmail posts the address and returns the JSON
 * "result" string, and onPostExecute reads it. Null reports a connection error, an empty string
 * shows a success dialog naming the address, and other text is shown as the failure message.
 */
package com.gardavik.livevideo.activity;

import android.app.ProgressDialog;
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

final class SendResetEmailTask extends AsyncTask {
	final FindPwdActivity  activity;
	ProgressDialog progressDialog;
	
	private SendResetEmailTask(FindPwdActivity activity) {
		this.activity = activity;
	}

	/**
	 * The byte argument is ignored; construction goes through the private constructor.
	 */
	SendResetEmailTask(FindPwdActivity activity, byte unused) {
		this(activity);
	}

	@Override
	protected Object doInBackground(Object[] paramArrayOfParams) {
		// The cast holds because callers pass a String[] to execute, which reaches this method as
		// that same array.
		return sendResetEmail((String[])paramArrayOfParams);
	}

	@Override
	protected void onPostExecute(Object result) {
		String errorStr = (String)result;
		// When the activity is finishing, only the dialog is dismissed.
		if (activity.isFinishing()) {
			if (progressDialog != null && !activity.isDestroyed()) progressDialog.dismiss();
			Log.e("FindPwdActivity",
					"activity is null or is finished,return");
			return;
		}

		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}

		if (errorStr == null) {
			Toast.makeText(
					activity,
					this.activity.getString(R.string.connect_server_error), Toast.LENGTH_SHORT)
					.show();
			return;
		} else if (errorStr.equals("")) {
			// The address appears both in the message and as the last argument of the dialog call.
			CommonDialogActivity
					.showDialog(
							activity,
							"find_pwd_success_by_email",
							activity.getString(R.string.send_reset_pwd_email_success)
									+ activity.accountEdit
											.getText().toString(), 1,
									activity.accountEdit.getText().toString());
		} else {
			// notify get verify status failed
			CommonDialogActivity.showDialog(activity,
					"find_pwd_failed_by_email",
					errorStr, 1, null);
			return;
		}
	}

	private String sendResetEmail(String... args) {
		String addrStr = (String)AppConfig.getSharedValue(21)+ "resetPassSendMailByPhone.do";
		HttpPost httpPost = new HttpPost(addrStr);
		// args[0] is the address; it is sent, UTF-8 form-encoded, as the user.contactEmail field.
		String captchaStr = args[0];
		// 请求参数
		List nameValuePair = new ArrayList();
		nameValuePair.add(new BasicNameValuePair("user.contactEmail", captchaStr));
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
				// optString returns an empty string when "result" is missing, so such a 200 reply
				// reads as success.
				String result = jsonObject.optString("result");
				registerResult = result;
			} else {
				// A non-200 reply is drained and returns null; any exception is printed and also
				// returns null.
				httpResponse.getEntity().consumeContent();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return registerResult;
	}
	@Override
	protected void onPreExecute() {
		// Shown before the request starts, and dismissed in onPostExecute unless the activity is
		// destroyed.
		this.progressDialog = new ProgressDialog(activity);
		this.progressDialog.setTitle(R.string.notice_title);
		this.progressDialog.setMessage(this.activity
				.getString(R.string.wait_notice));
		this.progressDialog.show();
	}
}
