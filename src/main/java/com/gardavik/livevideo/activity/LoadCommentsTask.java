/*
 * Fetches one page of a video's comments in the background and merges it into the details screen's
 * comment list. doInBackground posts the video id (params[1]) to the comments endpoint, turns each
 * JSON entry into a ServerInfo, and reports problems through publishProgress codes.
 * onProgressUpdate shows the matching toast. onPostExecute ends the refresh or load-more state
 * named by params[0] and appends any entries. Every path returns a holder built with params[0],
 * whose entry list is null after failures or an empty page.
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
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 视频评论
 */
final class LoadCommentsTask extends AsyncTask<String, Integer, VideoDetailsItemHolder> {

	final VideoDetailsActivity activity;

	LoadCommentsTask(VideoDetailsActivity videoDetailsActivity) {
		activity = videoDetailsActivity;
	}

	@Override
	protected void onPostExecute(VideoDetailsItemHolder result) {
		// A label of "down" ends a pull-to-refresh and "up" ends a load-more; any other label,
		// including null, ends neither.
		String action = result.getLabel();
		if (action != null && action.equals("down")) {
			activity.commentList.onRefreshComplete();
		}else if(action != null && action.equals("up")){
			activity.commentList.onLoadMoreComplete();
		}
		ArrayList<ServerInfo> acr=null;
		acr = result.getEntries();
		if(acr != null){
			// On the first load the existing list is cleared, so the page replaces the list
			// instead of extending it. A null entry list leaves both the list and the adapter
			// untouched.
			if (!activity.hasLoadedComments) {
				activity.comments.clear();
			}
			activity.comments.addAll(acr);
			activity.noCommentsText.setVisibility(View.GONE);
			// The list view wraps its adapter to hold header and footer views, so the
			// CommentListAdapter must be unwrapped before it is notified.
			HeaderViewListAdapter listAdapter = (HeaderViewListAdapter)activity.commentList.getAdapter();
			if(listAdapter != null){
				CommentListAdapter adapter = (CommentListAdapter) listAdapter.getWrappedAdapter();
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		Integer integer = values[0];
		// publishProgress runs only for an empty page, a failure or being offline. Each such
		// report lowers pageIndex by one while it is above 1, e.g. 3 becomes 2 and 1 stays 1.
		if(activity.pageIndex>1){
			activity.pageIndex--;
		}
		// Codes: 1 is a non-200 reply, 2 an exception, 3 an empty page and 4 no network.
		switch (integer) {
		case 3:
			VideoDetailsActivity.showToast(activity, activity.getString(R.string.comment_loading_finished));
			break;
		case 1:
		case 2:
			VideoDetailsActivity.showToast(activity, activity.getString(R.string.server_return_error));
			break;
		case 4:
			VideoDetailsActivity.showToast(activity, activity.getString(R.string.no_network));
			break;
		default:
			break;
		}
				
	}

	@Override
	protected VideoDetailsItemHolder doInBackground(String... params) {
		return loadComments(params);
	}
	/**
	 * 加载评论
	 */
	private VideoDetailsItemHolder loadComments(String... params) {
		VideoDetailsItemHolder holder;
		if (!GlobalConfig.getInstance().isNetworkConnected()) {
			publishProgress(4);
			holder = new VideoDetailsItemHolder(activity,params[0],null);
		} else {
			String videoCommentsurl = AppConfig.getSharedValue(21)
					+ "ajx/video_comments.do";
			// While hasLoadedComments is false, page 1 is requested whatever pageIndex holds.
			if (!activity.hasLoadedComments) {
				videoCommentsurl += "?pageNumber=" + 1 + "&pageSize=" + activity.pageSize;
			} else {
				videoCommentsurl += "?pageNumber=" + activity.pageIndex + "&pageSize=" + activity.pageSize;
			}
			HttpPost post = new HttpPost(videoCommentsurl);
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("video.videoId", params[1]));
			try {
				post.setEntity(new UrlEncodedFormEntity(nameValuePairs,
						HTTP.UTF_8));
				HttpResponse serviceresponse = AuthHttpClient.getInstance().execute(post);
				if (serviceresponse != null
						&& serviceresponse.getStatusLine().getStatusCode() == 200) {
					String responseContent = EntityUtils.toString(
							serviceresponse.getEntity()).trim();
					ArrayList<ServerInfo> acr = new ArrayList<ServerInfo>();
					JSONObject obj = new JSONObject(responseContent);
					// A reply without the "video" object or its "comments" array throws and is
					// reported as code 2.
					JSONObject video = obj.getJSONObject("video");
					JSONArray commentsArray = video.getJSONArray("comments");
					String commentsMessage = "commentsArray" +  commentsArray.toString();
					if(commentsArray.length() == 0){
						publishProgress(3);
						holder = new VideoDetailsItemHolder(activity,params[0],null);
					}else{
						for (int i = 0; i < commentsArray.length(); i++) {
							// ServerInfo fields carry the comment data: host is userName, password
							// is sendTime, token is messageInfo, port is imgPath and username is
							// userId. Any missing key throws and discards the whole page.
							ServerInfo comment = new ServerInfo();
							JSONObject object2 = (JSONObject) commentsArray.opt(i);
							comment.setHost(object2.getString("userName"));
							comment.setPassword(object2.getString("sendTime"));
							comment.setToken(object2.getString("messageInfo"));
							comment.setPort(object2.getString("imgPath"));
							String imgPath = object2.getString("imgPath");
							comment.setUsername(object2.getString("userId"));

							acr.add(comment);
						}
						holder = new VideoDetailsItemHolder(activity,params[0],acr);
					}
				} else {
					// The response body is consumed so the client can release the connection.
					if(serviceresponse != null)
					serviceresponse.getEntity().consumeContent();
					holder = new VideoDetailsItemHolder(activity,params[0],null);
					publishProgress(1);
				}
			} catch (Exception e) {
				e.printStackTrace();
				holder = new VideoDetailsItemHolder(activity,params[0],null);
				publishProgress(2);
			}

		}
		return holder;
	}
}
