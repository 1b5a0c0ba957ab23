/*
 * Sends a like or dislike vote for a video and updates the count on the tapped button.
 * doInBackground posts the video id and like type to ajx/updateLikeDisCnt.do and returns the
 * reply's result field, or null on any failure. onPostExecute shows a toast on "fail", and on
 * "success" adds one to the activity's likeCount or dislikeCount, chosen by the button's id.
 */
package com.gardavik.livevideo.activity;

import android.os.AsyncTask;
import android.widget.Button;
import android.widget.Toast;

import com.gardavik.livevideo.R;
import com.gardavik.livevideo.config.AppConfig;
import com.gardavik.http.AuthHttpClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 给赞人数取消赞人数增加
 */
final class LikeDislikeTask extends AsyncTask {
	final PictureDetailsActivity activity;
	/**
	 * This button's label shows the new count, and its id decides which counter is incremented.
	 */
	Button likeButton;

	protected final Object doInBackground(Object aobj[]) {
		return sendLikeRequest((String[]) aobj);
	}

	protected final void onPostExecute(Object obj) {
		String s = (String) obj;
		if (s != null) {
			if (s.equals("fail")) {
				Toast.makeText(this.activity,
						this.activity.getResources().getString(R.string.have_liked), Toast.LENGTH_SHORT)
						.show();
			}
			if (s.equals("success")) {
				int likeCount;
				// Any button other than like_btn, such as dislikeButton, is counted as a dislike.
				if (likeButton.getId() == R.id.like_btn) {
					likeCount = this.activity.likeCount + 1;
					this.activity.likeCount = likeCount;
				} else {
					likeCount = this.activity.dislikeCount + 1;
					this.activity.dislikeCount = likeCount;
				}
				// The label becomes only the bracketed count; for example, 7 likes plus this one
				// gives " (8)".
				likeButton.setText((new StringBuilder()).append(" (")
						.append(likeCount).append(")").toString());
			}
		}
	}

	public LikeDislikeTask(PictureDetailsActivity prictureDetailsActivity,
			Button button) {
		activity = prictureDetailsActivity;
		likeButton = button;
	}

	/**
	 * as[0] is the video id and as[1] is the like type, which PictureDetailClickListener sets to
	 * "like" or "dislike".
	 */
	private static String sendLikeRequest(String as[]) {
		String s = (String) AppConfig.getSharedValue(21) + "ajx/updateLikeDisCnt.do";
		HttpPost httppost = new HttpPost(s);
		List list = new ArrayList();
		BasicNameValuePair basicnamevaluepair = new BasicNameValuePair(
				"video.videoId", (new StringBuilder()).append(as[0]).toString());
		list.add(basicnamevaluepair);
		BasicNameValuePair basicnamevaluepair1 = new BasicNameValuePair(
				"likeType", (new StringBuilder()).append(as[1]).toString());
		list.add(basicnamevaluepair1);

		String result = null;

		try {
			httppost.setEntity(new UrlEncodedFormEntity(list, "UTF-8"));
			HttpResponse httpresponse = AuthHttpClient.getInstance().execute(httppost);
			if (httpresponse != null
					&& httpresponse.getStatusLine().getStatusCode() == 200) {
				String s2 = EntityUtils.toString(httpresponse.getEntity(),
						"ISO-8859-1").trim();
				JSONObject jsonobject = new JSONObject(s2);
				// A reply without a result field gives a value that matches neither "fail" nor
				// "success", so onPostExecute changes nothing.
				result = jsonobject.optString("result");
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}

		return result;
	}
}
