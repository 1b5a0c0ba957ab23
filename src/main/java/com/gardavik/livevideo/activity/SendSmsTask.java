/*
 * Requests an SMS verify code for a phone number, without a progress dialog. sendSms posts the
 * number and returns the JSON "result" string. onPostExecute treats null as a connection error and
 * non-empty text as a failure; both zero activity.countdown so the running countdown ends. An
 * empty string leaves the countdown running.
 */
package com.gardavik.livevideo.activity;

import android.os.AsyncTask;
import android.widget.Toast;

import com.gardavik.http.AuthHttpClient;
import com.gardavik.livevideo.R;
import com.gardavik.livevideo.config.AppConfig;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

final class SendSmsTask extends AsyncTask {
	final FindPwdActivity  activity;
	
	private SendSmsTask(FindPwdActivity activity) {
		this.activity = activity;
	}

	SendSmsTask(FindPwdActivity activity, byte unused) {
		this(activity);
	}
	
	@Override
	protected Object doInBackground(Object[] params) {
		return sendSms((String[])params);
	}

	@Override
	protected void onPostExecute(Object result) {
		String str = (String)result;
		if (str == null) {
			Toast.makeText(this.activity,
					this.activity.getString(R.string.connect_server_error), Toast.LENGTH_SHORT)
					.show();
			activity.countdown = 0;
		} else if (!str.equals("")) { // 发送验证码失败
			String errorStr = str;
			activity.countdown = 0;
			// One known server message for an unregistered phone is swapped for an alternative
			// string before display.
			if (errorStr != null
					&& errorStr.equals(activity.getString(R.string.phone_never_register))) {
				errorStr = activity.getString(R.string.phone_never_register1);
			}
			CommonDialogActivity.showDialog(activity, "find_pwd_failed_by_email", errorStr, 1,
					null);
			return;
		}

	}

	private String sendSms(String... args) {
		String addrStr = (String)AppConfig.getSharedValue(21)+"ajx/sendSMS.do";
		// args[0] is the phone number, sent below as the user.telephone form field.
		String captchaStr = args[0];
		HttpPost httpPost = new HttpPost(addrStr);

		// 请求参数
		List nameValuePair = new ArrayList();
		nameValuePair.add(new BasicNameValuePair("user.telephone", captchaStr));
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
				// A missing "result" becomes an empty string through optString, which counts as
				// success.
				String result = jsonObject.optString("result");
				registerResult = result;
			} else {
				httpResponse.getEntity().consumeContent();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A socket timeout yields an empty string, which onPostExecute handles like success,
			// so no error appears and the countdown continues; other exceptions leave null.
			if (e instanceof SocketTimeoutException) {
				registerResult = "";
			}

		}
		return registerResult;

	}
	@Override
	protected void onPreExecute() {
	}

}
