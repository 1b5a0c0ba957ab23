/*
 * Sends a like or dislike for a video in the background and then updates the button that triggered
 * it. updateLikeCount posts params[0] as the video id and params[1] as likeType, and returns the
 * reply's "result" string, or null on any failure. A result of "fail" shows an already-liked
 * toast. A result of "success" raises the like count or the dislike count, chosen by whether the
 * button's id is like_btn.
 */
package com.gardavik.livevideo.activity;

import android.os.AsyncTask;
import android.widget.Button;
import android.widget.Toast;

import com.gardavik.http.AuthHttpClient;
import com.gardavik.livevideo.R;
import com.gardavik.livevideo.config.AppConfig;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 点赞、踩
 */
final class UpdateLikeTask extends AsyncTask<String, Void, String> {
	
	final VideoDetailsActivity activity;

	@Override
	protected String doInBackground(String... params) {
		return updateLikeCount(params);
	}

	@Override
	protected void onPostExecute(String result) {
		if(result != null){
			if(result.equals("fail")){
				Toast.makeText(activity, activity.getResources().getString(R.string.have_liked), Toast.LENGTH_SHORT).show();
			}
			if (result.equals("success")) {
				
				// Any button other than like_btn counts as the dislike button. For example, a
				// likeCount of 4 becomes 5 and the label becomes " (5)".
				if (likeButton.getId() == R.id.like_btn) {
					activity.likeCount++;
					likeButton.setText(" (" + activity.likeCount + ")");
				} else {
					activity.dislikeCount++;
					likeButton.setText(" (" + activity.dislikeCount + ")");
				}
			}
		}
	}
	Button likeButton;

	public UpdateLikeTask(VideoDetailsActivity videoDetailsActivity,Button likeButton) {
		activity = videoDetailsActivity;
		this.likeButton = likeButton;
		
	}

	/**
	 * 更新点赞或踩
	 */
	private static String updateLikeCount(String... params) {
		String videoCommentsurl = (String) AppConfig
				.getSharedValue(21) + "ajx/updateLikeDisCnt.do";
		HttpPost post = new HttpPost(videoCommentsurl);
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs
				.add(new BasicNameValuePair("video.videoId", params[0] + ""));
		nameValuePairs.add(new BasicNameValuePair("likeType", params[1] + ""));
		String responseContent = null;
		try {
			post.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
			HttpResponse serviceresponse = AuthHttpClient.getInstance().execute(post);
			if (serviceresponse != null
					&& serviceresponse.getStatusLine().getStatusCode() == 200) {
				// The body is decoded as ISO-8859-1 before JSON parsing. optString returns "" when
				// "result" is absent, and that value matches neither branch in onPostExecute.
				responseContent = EntityUtils.toString(
						serviceresponse.getEntity(), "ISO-8859-1").trim();
				JSONObject jsonObject = new JSONObject(responseContent);
				responseContent = jsonObject.optString("result");
			} else {
				responseContent = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			responseContent = null;
		}
		return responseContent;
	}
}
