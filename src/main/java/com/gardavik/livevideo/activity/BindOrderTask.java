/*
 * Posts an order number and gift id to the server's scanOrder endpoint on a background thread,
 * then reports the outcome on CaptureActivity. onPreExecute puts a progress dialog in the
 * activity's progressDialog field. doInBackground runs scanOrder. onPostExecute dismisses the
 * dialog, picks a toast by the server's result string and finishes the activity. The orderNo given
 * to the constructor only feeds the toast text; the request reads its order number from the first
 * execute argument.
 */
package com.gardavik.livevideo.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import com.gardavik.http.AuthHttpClient;
import com.gardavik.livevideo.R;
import com.gardavik.livevideo.config.AppConfig;
import com.gardavik.livevideo.view.TopToastView;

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

final class BindOrderTask extends AsyncTask<String, Void, String> {
    final CaptureActivity activity;
	private String orderNo;
    public BindOrderTask(CaptureActivity activity, String orderNo) {
    	this.activity = activity;
    	this.orderNo = orderNo;
    }
	
	
	@Override
	protected String doInBackground(String... postData) {
		return scanOrder(postData);
	}
	
	@Override
	protected void onPostExecute(String result) {
		// Once the activity is finishing, every UI step is skipped, the dialog dismissal included.
		if (activity.isFinishing()) {
			Log.e("CaptureActivity", "activity is null or is finished,return");
			return;
		}
		if (activity.progressDialog != null) activity.progressDialog.dismiss();
		// null stands for a null response, a non-200 status or any exception in scanOrder, and is
		// shown as a connection error.
		if(result == null) {
        	TopToastView.initToast(activity, activity.getString(R.string.connect_server_error),R.drawable.btn_register);
		} else if(result.equals("OK")){
			// 扫码成功
        	TopToastView.initToast(activity, activity.getString(R.string.order_bind_success) + orderNo, R.drawable.btn_register);
        } else if(result.equals("USED")){
			// 重复扫码
        	TopToastView.initToast(activity, orderNo + activity.getString(R.string.order_already_bind), R.drawable.btn_register);
        } else if(result.equals("NOVIDEO")){
			// 没有视频
        } else {
			// 其他错误
        	TopToastView.initToast(activity, activity.getString(R.string.order_bind_failed),R.drawable.btn_register);
        }
		// All four result branches end here, so the screen closes after any reply, even NOVIDEO,
		// which shows no toast.
		activity.finish();
	}
	
	@Override
	protected void onPreExecute() {
        // The last two arguments make the dialog indeterminate and cancelable; it is stored on the
        // activity so onPostExecute can dismiss it.
        activity.progressDialog = ProgressDialog.show(activity, null, activity.getString(R.string.disposing), true, true);
	}

	private static String scanOrder(String... postData) {
		String url = null;
		String result = null;
		// The shared value is cast to String and gets the endpoint path appended to form the POST
		// URL.
		String videl = (String) AppConfig.getSharedValue(21);
		url = videl + "ajx/scanOrder.do";
		HttpPost httpPost = new HttpPost(url);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("giftOrder.orderNo", postData[0]));// 订单号
		params.add(new BasicNameValuePair("giftOrder.giftId", postData[1]));// 礼品ID
		try {
			HttpEntity entity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
			httpPost.setEntity(entity);
			AuthHttpClient httpClient = AuthHttpClient.getInstance();
			HttpResponse response = httpClient.execute(httpPost);
			
			if (response == null)
				return null;
			
			// Any status other than 200 leaves result null, the same as a network failure.
			if (response.getStatusLine().getStatusCode() == 200) {
				// The body is decoded as ISO-8859-1 and trimmed before JSON parsing. optString
				// returns "" when "result" is absent, and "" reaches onPostExecute's generic
				// failure toast.
				String responseResult = EntityUtils.toString(response.getEntity(), HTTP.ISO_8859_1);
				responseResult = responseResult.trim();
				JSONObject data = new JSONObject(responseResult);
				result = data.optString("result");
			}
			
		} catch (Exception e) {
			// JSON or I/O errors are only printed, so result stays null.
			e.printStackTrace();
		}
		
		return result;
	}
}
