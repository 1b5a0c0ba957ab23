/*
 * Posts a new comment for the activity's video and, on success, shows it at the top of the comment
 * list without reloading. onPreExecute shows a progress dialog kept in the activity's
 * progressDialog field, and sendComment runs the request off the UI thread. sendComment returns
 * the comment text, "no network" or null, and onPostExecute turns that result into a toast and a
 * local list entry. The entry is built from the user's saved profile values and the current time,
 * in the same ServerInfo slots CommentLoadTask uses for server comments.
 */
package com.gardavik.livevideo.activity;

import com.gardavik.http.AuthHttpClient;
import com.gardavik.livevideo.GlobalConfig;
import android.app.ProgressDialog;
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
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * 发送评论
 */
final class SendCommentTask extends AsyncTask {
	final PictureDetailsActivity activity;

	private SendCommentTask(PictureDetailsActivity prictureDetailsActivity) {
		activity = prictureDetailsActivity;
	}

	/**
	 * CommentSendClickListener creates the task through this constructor; the byte argument is not
	 * used.
	 */
	SendCommentTask(PictureDetailsActivity prictureDetailsActivity, byte byte0) {
		this(prictureDetailsActivity);
	}

	protected final Object doInBackground(Object aobj[]) {
		return sendComment((String[]) aobj);
	}

	/**
	 * 评论发送结果处理
	 * 
	 * @param obj
	 *            发送成功时为评论内容，无网络时为"no network"，失败时为null
	 */
	protected final void onPostExecute(Object obj) {
		// When the activity is finishing only the dialog is dismissed.
		// Otherwise the dialog is closed before any outcome is handled.
		String s = (String) obj;
		if ((activity == null) || (activity.isFinishing())) {
			// The destroyed check keeps the dialog from being touched once the activity has been
			// torn down.
			if (activity != null && !activity.isDestroyed() && activity.progressDialog != null) activity.progressDialog.dismiss();
			Log.e("VideoDetailsActivity",
					"activity is null or is finished,return");
			return;
		}
		if (activity.progressDialog != null) {
			activity.progressDialog.dismiss();
			// The field is cleared so it no longer refers to the closed dialog.
			activity.progressDialog = null;
		}
		if (s == null) {
			PictureDetailsActivity.showToast(activity,
					activity.getString(R.string.send_comments_failed));
			return;
		}
		// This is the marker string that sendComment returns when there is no connection.
		if (s.equals("no network")) {
			PictureDetailsActivity.showToast(activity,
					activity.getString(R.string.no_network));
			return;
		} else {
			PictureDetailsActivity.showToast(activity,
					activity.getString(R.string.video_comment_success));
			String s1;
			ArrayList arraylist;
			ServerInfo serverinfo;
			// The send time shown is the device's current time, formatted by DateFormatter.
			s1 = DateFormatter.formatDateTime(new Date());
			SharedPreferences sharedpreferences = (SharedPreferences) AppConfig
					.getSharedValue(6);
			// AppConfig's shared preferences supply the nickname, the username_title value that
			// sendComment also treats as the user id, and the portrait path.
			String s2 = sharedpreferences.getString("username_nickname", null);
			String s3 = sharedpreferences.getString("username_title", null);
			String s4 = sharedpreferences.getString("portrait", null);
			arraylist = activity.comments;
			// The slots match CommentLoadTask's parsing: host holds the name, password the time,
			// token the text, port the image path and username the user id.
			serverinfo = new ServerInfo();
			serverinfo.setHost(s2);
			serverinfo.setPassword(s1);
			serverinfo.setToken(s);
			serverinfo.setPort(s4);
			serverinfo.setUsername(s3);
			// Inserting at index 0 puts the newest comment first.
			arraylist.add(0, serverinfo);
			activity.commentsCount = 1 + activity.commentsCount;
			activity.noCommentsText.setVisibility(View.GONE);
			activity.commentsList.setVisibility(View.VISIBLE);
			// The input is cleared and the keyboard hidden only after a success, so a failed send
			// keeps the typed text.
			activity.commentInput.setText("");
			((InputMethodManager) activity.getSystemService("input_method"))
					.hideSoftInputFromWindow(activity.commentInput
							.getWindowToken(), 0);

			// The wrapped CommentListAdapter is notified so the inserted row appears.
			HeaderViewListAdapter headerViewListAdapter = (HeaderViewListAdapter) activity.commentsList
					.getAdapter();
			if (headerViewListAdapter != null) {
				CommentListAdapter commentListAdapter = (CommentListAdapter) headerViewListAdapter
						.getWrappedAdapter();
				commentListAdapter.notifyDataSetChanged();
			}
			return;
		}
	}

	/**
	 * 发送评论
	 * 
	 * @param as
	 *            as[0]为评论内容
	 * @return 成功时返回评论内容，无网络时返回"no network"，失败时返回null
	 */
	private String sendComment(String as[]) {
		// Success needs the trimmed body to equal exactly "<RecMesRes>1</RecMesRes>"; any other
		// reply, status or exception of the comment request gives null.
		String result;
		if (!GlobalConfig.getInstance().isNetworkConnected()) {
			result = "no network";
		} else {
			String comment = as[0];
			// result starts as the comment text and is set to null on each failure path below.
			result = comment;
			HttpClient httpclient = AuthHttpClient.getInstance();
			String url = AppConfig.getSharedValue(21)
					+ "servlet/SendCommentsAction";
			HttpPost httppost = new HttpPost(url);
			List params1 = new ArrayList();
			BasicNameValuePair params2 = new BasicNameValuePair("vid",
					String.valueOf(activity.videoId));
			params1.add(params2);
			params2 = new BasicNameValuePair("commentsinfo", comment);
			params1.add(params2);
			try {
				httppost.setEntity(new UrlEncodedFormEntity(params1, "UTF-8"));
				HttpResponse response = httpclient.execute(httppost);

				if (response != null
						&& response.getStatusLine().getStatusCode() == 200) {
					String responseContent = EntityUtils.toString(
							response.getEntity()).trim();
					if (responseContent != null && responseContent.equals("<RecMesRes>1</RecMesRes>")) {
						SharedPreferences sharedPreferences = (SharedPreferences) AppConfig
								.getSharedValue(6);
						String userId = sharedPreferences.getString(
								"username_title", "");
						// 评论他人的作品时再通知作者
						if (userId != null && activity.userId != null
								&& !userId.equals(activity.userId)) {

							// Posts the owner id, video id and comment text to
							// ajx/sendVideoComment.do and only drains the reply. A failure here is
							// caught separately, so the comment still counts as sent.
							String responseUrl = AppConfig.getSharedValue(21)
									+ "ajx/sendVideoComment.do";
							HttpPost postResponse = new HttpPost(responseUrl);
							List responseUrlParamList = new ArrayList();
							BasicNameValuePair responseUrlParam = new BasicNameValuePair(
									"refuid", activity.userId);
							responseUrlParamList.add(responseUrlParam);
							responseUrlParam = new BasicNameValuePair("refvid",
									String.valueOf(activity.videoId));
							responseUrlParamList.add(responseUrlParam);
							responseUrlParam = new BasicNameValuePair(
									"comment", comment);
							responseUrlParamList.add(responseUrlParam);
							try {
								postResponse
										.setEntity(new UrlEncodedFormEntity(
												responseUrlParamList, "UTF-8"));

								response = httpclient.execute(postResponse);
								if (response != null
										&& response.getEntity() != null) {
									response.getEntity().consumeContent();
								}
							} catch (Exception exception) {
								exception.printStackTrace();
							}

						}
					} else {
						result = null;
					}

				} else {
					// The body of a non-200 reply is consumed before null is returned.
					if (response != null) {
						response.getEntity().consumeContent();
					}
					result = null;
				}
			} catch (Exception exception) {
				// Any exception, such as an IOException from execute, gives null without a stack
				// trace.
				result = null;
			}
		}
		return result;
	}

	/**
	 * Runs on the UI thread before the request, and onPostExecute dismisses the dialog it stores.
	 */
	protected final void onPreExecute() {
		activity.progressDialog = new ProgressDialog(
				activity);
		activity.progressDialog.setIcon(null);
		// Style 0 is the spinner style, and indeterminate mode shows no percentage.
		activity.progressDialog.setProgressStyle(0);
		activity.progressDialog.setTitle(activity
				.getString(R.string.wait_title1));
		activity.progressDialog.setMessage(activity
				.getString(R.string.sending_comments));
		activity.progressDialog.setIndeterminate(true);
		activity.progressDialog.show();
	}
}
