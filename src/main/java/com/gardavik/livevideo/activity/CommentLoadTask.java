/*
 * Loads one page of comments for a video off the UI thread and merges it into
 * PictureDetailsActivity's shared comment list. doInBackground takes {direction, videoId}, posts
 * the video id to ajx/video_comments.do with the page number and page size in the query, and
 * parses video.comments into ServerInfo objects. Each failure reports a code through
 * publishProgress and returns a result with null comments. onProgressUpdate steps the activity's
 * pageIndex back and shows a toast for that code, and onPostExecute ends the refresh or load-more
 * indicator and adds the page to the list.
 */
package com.gardavik.livevideo.activity;

import com.gardavik.http.AuthHttpClient;
import com.gardavik.livevideo.GlobalConfig;
import android.os.AsyncTask;
import android.view.View;
import android.widget.HeaderViewListAdapter;

import com.gardavik.livevideo.R;
import com.gardavik.livevideo.adapter.CommentListAdapter;
import com.gardavik.livevideo.config.AppConfig;
import com.gardavik.model.ServerInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 评论任务异步类
 */
final class CommentLoadTask extends AsyncTask {
	final PictureDetailsActivity activity;

	private CommentLoadTask(PictureDetailsActivity prictureDetailsActivity) {
		activity = prictureDetailsActivity;
	}

	/**
	 * PictureScrollListener builds the task through this constructor; the byte argument is not
	 * used.
	 */
	CommentLoadTask(PictureDetailsActivity prictureDetailsActivity, byte byte0) {
		this(prictureDetailsActivity);
	}

	/**
	 * object是字符串数组
	 */
	protected final Object doInBackground(Object obj[]) {
		// as[0] is the direction that onPostExecute compares with "down" and "up", and as[1] is
		// the video id sent to the server.
		String as[] = (String[]) obj;
		CommentListResult comme = null;
		// When offline no request is made; code 4 produces the no-network toast.
		if (!GlobalConfig.getInstance().isNetworkConnected()) {
			publishProgress(new Integer[] { Integer.valueOf(4) });
			comme = new CommentListResult(this.activity, as[0], null);
		} else {

			String url = AppConfig.getSharedValue(21) + "ajx/video_comments.do";
			// Until comments are marked loaded, page 1 is requested. After that the activity's
			// pageIndex is used, which PictureScrollListener has already advanced before starting
			// this task.
			if (!this.activity.commentsLoaded) {
				url += "?pageNumber=1&pageSize=" + this.activity.pageSize;
			} else {
				url = url + "?pageNumber=" + this.activity.pageIndex
						+ "&pageSize=" + this.activity.pageSize;
			}

			HttpPost httppost = new HttpPost(url);
			List params = new ArrayList();
			BasicNameValuePair videoid = new BasicNameValuePair(
					"video.videoId", as[1]);
			params.add(videoid);
			try {
				httppost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

				HttpResponse response = AuthHttpClient.getInstance().execute(
						httppost);
				// 每次反馈成功
				if ((response != null)
						&& (response.getStatusLine().getStatusCode() == 200)) {
					String responseContent = EntityUtils.toString(
							response.getEntity()).trim();
					ArrayList comments = new ArrayList();
					JSONObject jsonObject = new JSONObject(responseContent);
					JSONObject videoObject = jsonObject.getJSONObject("video");
					JSONArray commentsArray = videoObject
							.getJSONArray("comments");
					String commentsText = "commentsArray"
							+ commentsArray.toString();
					if (commentsArray.length() == 0) {
						publishProgress(new Integer[] { Integer.valueOf(3) });
						comme = new CommentListResult(this.activity, as[0],
								null);
					} else {
						// getString throws JSONException when any key is missing, so one bad
						// comment sends the whole page to the catch block with code 2.
						for (int i = 0; i < commentsArray.length(); i++) {
							ServerInfo serverInfo = new ServerInfo();
							JSONObject comment = (JSONObject) commentsArray
									.opt(i);

							// Server fields go into ServerInfo slots: userName in host, sendTime
							// in password, messageInfo in token, imgPath in port and userId in
							// username. SendCommentTask fills the same slots for a locally added
							// comment.
							serverInfo
									.setHost(comment.getString("userName"));
							serverInfo.setPassword(comment.getString("sendTime"));
							serverInfo.setToken(comment
									.getString("messageInfo"));
							serverInfo.setPort(comment.getString("imgPath"));
							comment.getString("imgPath");
							serverInfo.setUsername(comment.getString("userId"));
							comments.add(serverInfo);
						}

						comme = new CommentListResult(this.activity, as[0],
								comments);
					}
				} else {
					// A null or non-200 response gives code 1, and any body is consumed before the
					// failure result is returned.
					publishProgress(new Integer[] { Integer.valueOf(1) });
					if (response != null) {
						response.getEntity().consumeContent();
					}
					comme = new CommentListResult(this.activity, as[0], null);
				}

			} catch (Exception e) {
				e.printStackTrace();
				// Any exception, including malformed JSON, gives code 2.
				publishProgress(new Integer[] { Integer.valueOf(2) });
				comme = new CommentListResult(this.activity, as[0], null);
			}
		}
		return comme;
	}

	/**
	 * result是CommentListResult
	 * 
	 */
	protected final void onPostExecute(Object obj) {
		CommentListResult commentslist = (CommentListResult) obj;
		String direction = commentslist.getDirection();
		// The direction only decides which list indicator to end; any other value ends neither.
		if (direction != null && direction.equals("down")) {
			this.activity.commentsList.onRefreshComplete();
		} else if (direction != null && direction.equals("up")) {
			this.activity.commentsList.onLoadMoreComplete();
		}
		ArrayList list = commentslist.getComments();
		if (list != null) {
			// 首次加载时先清空已有评论
			if (!this.activity.commentsLoaded) {
				this.activity.comments.clear();
			}
			activity.comments.addAll(list);
			this.activity.noCommentsText.setVisibility(View.GONE);
			this.activity.commentsList.setVisibility(View.VISIBLE);

			// The list has header views, so its adapter is a HeaderViewListAdapter that wraps the
			// CommentListAdapter, and that adapter must be told the shared list changed.
			HeaderViewListAdapter headerViewListAdapter = (HeaderViewListAdapter) this.activity.commentsList
					.getAdapter();
			if (headerViewListAdapter != null) {
				CommentListAdapter commentListAdapter = (CommentListAdapter) headerViewListAdapter
						.getWrappedAdapter();
				commentListAdapter.notifyDataSetChanged();
			}
		}

	}

	protected final void onProgressUpdate(Object aobj[]) {
		Integer ainteger[] = (Integer[]) aobj;
		// Every failure or empty page undoes the page increment made before the request, but never
		// takes the index below 1. For example, scrolling from page 3 to 4 and getting an empty
		// page leaves pageIndex at 3.
		if (this.activity.pageIndex > 1) {
			this.activity.pageIndex = -1 + this.activity.pageIndex;
		}

		// Codes 1 (bad status) and 2 (exception) share the server error toast.
		switch (ainteger[0].intValue()) {
		case 1:
		case 2:
			PictureDetailsActivity.showToast(this.activity,
					this.activity.getString(R.string.server_return_error));
			break;
		case 3:
			PictureDetailsActivity.showToast(this.activity,
					this.activity.getString(R.string.comment_loading_finished));
			break;
		case 4:
			PictureDetailsActivity.showToast(this.activity,
					this.activity.getString(R.string.no_network));
			break;
		default:
			break;
		}
	}
}
