/*
 * Posts a comment on the details screen's video while a non-cancelable spinner is shown, then
 * inserts the comment at the top of the list. sendComment returns the comment text on success, "no
 * network" when offline and null on any failure, and onPostExecute maps these to toasts. On
 * success, the new entry is built locally from stored profile preferences and the current time,
 * not from the server reply.
 */
package com.gardavik.livevideo.activity;

import com.gardavik.http.AuthHttpClient;
import com.gardavik.livevideo.GlobalConfig;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.HeaderViewListAdapter;

import com.gardavik.livevideo.R;
import com.gardavik.livevideo.adapter.CommentListAdapter;
import com.gardavik.livevideo.config.AppConfig;
import com.gardavik.image.DateFormatter;
import com.gardavik.model.ServerInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * 发表评论
 */
final class SendCommentTask2 extends AsyncTask<String, Void, String> {

	final VideoDetailsActivity activity;

	SendCommentTask2(VideoDetailsActivity videoDetailsActivity) {
		activity = videoDetailsActivity;
	}

	@Override
    protected void onPreExecute()
    {
		// The dialog is stored on the activity so onPostExecute can dismiss it, and
		// setCancelable(false) keeps it on screen until the task ends.
		activity.progressDialog = new ProgressDialog(activity);
		activity.progressDialog.setIcon(null);
		activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		activity.progressDialog.setTitle(activity.getString(R.string.wait_title1));
		activity.progressDialog.setMessage(activity.getString(R.string.sending_comments));
		activity.progressDialog.setIndeterminate(true);
		activity.progressDialog.setCancelable(false);
		activity.progressDialog.show();
    }
	@Override
	protected String doInBackground(String... params) {
		return sendComment(params);
	}

	@Override
	protected void onPostExecute(String result) {
		// If the activity is finishing, only the dialog is dismissed, and only while the activity
		// is not yet destroyed; the list is not updated.
		if(activity == null || activity.isFinishing()){
			if (activity != null && !activity.isDestroyed() && activity.progressDialog != null) activity.progressDialog.dismiss();
			Log.e("VideoDetailsActivity", "activity is null or is finished,return");
			return;
		}
		if(activity.progressDialog!=null ){
			activity.progressDialog.dismiss();
			activity.progressDialog = null;
		}
		if(result == null){
			VideoDetailsActivity.showToast(activity, activity.getString(R.string.send_comments_failed));
		}else if(result.equals("no network")){
			VideoDetailsActivity.showToast(activity, activity.getString(R.string.no_network));
		}else{
			VideoDetailsActivity.showToast(activity, activity.getString(R.string.video_comment_success));
			String sendTime = DateFormatter.formatDateTime(new Date());
			SharedPreferences prefs = (SharedPreferences) AppConfig
				.getSharedValue(6);
			String username_nickname = prefs.getString("username_nickname", null);
			String userId = prefs.getString("username_title", null);
			String headImageUrl = prefs.getString("portrait", null);
			// The fields follow LoadCommentsTask's mapping: host is the nickname, password the
			// send time, token the comment text, port the portrait URL and username the user id.
			ServerInfo comment = new ServerInfo();
			comment.setHost(username_nickname);
			comment.setPassword(sendTime);
			comment.setToken(result);
			comment.setPort(headImageUrl);
			comment.setUsername(userId);
			// Inserting at index 0 and incrementing commentsCount keeps the new comment first and
			// the count in step; the list is then shown and the empty text hidden.
			activity.comments.add(0, comment);
			activity.commentsCount++;
			activity.noCommentsText.setVisibility(View.GONE);
			activity.commentList.setVisibility(View.VISIBLE);
			activity.commentInput.setText("");
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(
					Context.INPUT_METHOD_SERVICE);
			// getCurrentFocus must return a view here so its window token can be read.
			imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
					0);
			HeaderViewListAdapter listAdapter = (HeaderViewListAdapter)activity.commentList.getAdapter();
			if(listAdapter != null){
				CommentListAdapter adapter = (CommentListAdapter) listAdapter.getWrappedAdapter();
				adapter.notifyDataSetChanged();
			}
		}
	}
	/**
	 * 发表评论
	 */
	private String sendComment(String... params) {
		if(!GlobalConfig.getInstance().isNetworkConnected()){
			return "no network";
		}
		// params[0] is the comment text; the video id comes from activity.videoId.
		String commentsContent = params[0];
		HttpClient client = AuthHttpClient.getInstance();
		String sendCommentUrl = AppConfig.getSharedValue(21)
				+ "servlet/SendCommentsAction";
		HttpPost httpPost = new HttpPost(sendCommentUrl);
		List<NameValuePair> paramList = new ArrayList<NameValuePair>();
		paramList.add(new BasicNameValuePair("vid", String.valueOf(activity.videoId)));
		paramList.add(new BasicNameValuePair("commentsinfo", commentsContent));
		try {
			httpPost.setEntity(new UrlEncodedFormEntity(paramList, "UTF-8"));
			HttpResponse serviceresponse = client.execute(httpPost);
			if (serviceresponse != null
					&& serviceresponse.getStatusLine().getStatusCode() == 200) {
				String responseContent = EntityUtils.toString(
						serviceresponse.getEntity()).trim();
				// Only the exact trimmed body "<RecMesRes>1</RecMesRes>" counts as accepted; any
				// other text returns null.
				if(responseContent == null || (!responseContent.equals("<RecMesRes>1</RecMesRes>"))){
					return null;
				}
			} else {
				if(serviceresponse != null)
				serviceresponse.getEntity().consumeContent();
				return null;
			}
			SharedPreferences prefs = (SharedPreferences) AppConfig
					.getSharedValue(6);
			// A missing username_title defaults to "", which differs from any non-empty userId.
			String title = prefs.getString("username_title", "");
			// 评论他人的视频时再通知视频作者
			if (title != null && activity.userId != null && !title.equals(activity.userId)) {
				// The second request sends the owner id (refuid), the video id and the text. A
				// non-200 reply or an exception here also returns null, so the screen reports
				// failure even though the first request was accepted.
				String sendCommentsurl = AppConfig
						.getSharedValue(21)
						+ "ajx/sendVideoComment.do";
				HttpPost post = new HttpPost(sendCommentsurl);
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("refuid",
						activity.userId));
				nameValuePairs.add(new BasicNameValuePair("refvid",
						String.valueOf(activity.videoId)));
				nameValuePairs.add(new BasicNameValuePair("comment",
						commentsContent));
				try {
					post.setEntity(new UrlEncodedFormEntity(nameValuePairs,
							"UTF-8"));
					HttpResponse httpResponse = client.execute(post);
					if (httpResponse == null
							|| httpResponse.getStatusLine().getStatusCode() != 200) {
						if(httpResponse != null)
						httpResponse.getEntity()
								.consumeContent();
						return null;
					}
				} catch (Exception e) {
					e.printStackTrace();
					return null;
	
				}
			}
			// The original text is returned so onPostExecute can show it in the list without
			// fetching it again.
			return commentsContent;
		} catch (Exception e) {
			// Encoding, network and body-read failures of the first request all end here as null.
			return null;
		}

	}
}
