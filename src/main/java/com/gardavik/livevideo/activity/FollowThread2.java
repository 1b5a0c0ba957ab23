/*
 * Background thread that posts a request built from the activity's removeFriendUrl plus a user id,
 * and reports the outcome to SearchPersonActivity.instanceHandler. A JSON reply whose result is
 * "1" sends what 3. A non-200 status, any other result or an exception sends what 4. arg1 carries
 * the list position in both cases.
 */
package com.gardavik.livevideo.activity;

import com.gardavik.http.AuthHttpClient;
import android.os.Message;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 执行解除关注操作线程
 */
final class FollowThread2 extends Thread {
	String userId = null;
	String result = null;
	/**
	 * position is the list row, echoed back in arg1; result keeps the reply's result field after
	 * run.
	 */
	int position;
	final SearchPersonActivity activity;

	// 构造函数
    public FollowThread2(SearchPersonActivity paramSearchPersonActivity,
                         String paramString, int paramInt) {
        this.activity = paramSearchPersonActivity;
		this.userId = paramString;
		this.position = paramInt;
	}

	// 线程执行体
	public final void run() {
		// arg1 is set before anything can fail, so the row position travels with success and
		// failure alike.
		Message localMessage = Message.obtain();
		localMessage.arg1 = this.position;
		try {
            String str = this.activity.removeFriendUrl + this.userId;

			HttpPost localHttpPost = new HttpPost(str);
			HttpResponse localHttpResponse = AuthHttpClient.getInstance().execute(localHttpPost);
			if ((localHttpResponse != null)
					&& (localHttpResponse.getStatusLine().getStatusCode() != 200)) { // 返回错误
				// The body is consumed to release the connection before failure is reported.
				localHttpResponse.getEntity().consumeContent();
				localMessage.what = 4;
                SearchPersonActivity.instanceHandler.sendMessage(localMessage);
			} else {
				// The body is decoded as ISO-8859-1 and trimmed before parsing; a body that is not
				// a JSON object, or has no result field, throws into the catch and reports code 4.
				String localContent = EntityUtils.toString(
						localHttpResponse.getEntity(), "ISO-8859-1")
						.trim();

				JSONObject json = new JSONObject(localContent);
				this.result = json.getString("result");
				if (this.result.equals("1")) { // 解除关注成功
					localMessage.what = 3;
                    SearchPersonActivity.instanceHandler.sendMessage(localMessage);
				} else { // 解除关注错误
					localMessage.what = 4;
                    SearchPersonActivity.instanceHandler.sendMessage(localMessage);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			localMessage.what = 4;
            SearchPersonActivity.instanceHandler.sendMessage(localMessage);
		}
	}
}
