/*
 * Fetches one page of videos over HTTP on a background thread and merges it into the activity's
 * video and friend lists on the UI thread. fetchVideos returns a LoadResult carrying the action
 * ("down" for refresh, "up" for load-more) and either parallel lists of PlaybackCards and
 * ChannelInfos or nulls on failure or an empty page, reporting the reason through publishProgress.
 * onPostExecute uses the action to end the matching list gesture and cancel its ten-second
 * timeout. It then replaces or appends the data depending on activity.loadingMore.
 */
package com.gardavik.livevideo.activity;

import com.gardavik.http.AuthHttpClient;
import android.os.AsyncTask;
import android.widget.HeaderViewListAdapter;
import android.widget.Toast;

import com.gardavik.livevideo.R;
import com.gardavik.livevideo.adapter.VideoListAdapter;
import com.gardavik.livevideo.model.PlaybackCard;
import com.gardavik.livevideo.view.PullToRefreshListView;
import com.gardavik.model.ChannelInfo;
import com.gardavik.model.ServerInfo;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

final class VideoListLoadTask extends AsyncTask<String, Integer, LoadResult> {

	private PullToRefreshListView lv;

	private ArrayList<PlaybackCard> vd_data;

	private ArrayList<ChannelInfo> friend_data;

	final FriendsRelatedActivity activity;

	public VideoListLoadTask(final FriendsRelatedActivity activity, final PullToRefreshListView lv,
			final ArrayList<PlaybackCard> videos,
			final ArrayList<ChannelInfo> friends) {
		this.activity = activity;

		this.lv = lv;
		this.vd_data = videos;
		this.friend_data = friends;
	}

	// 1: request failed, 2: bad response status, 3: nothing more to load
	@Override
	protected final void onProgressUpdate(final Integer... values) {
		// Every reported condition, failure or empty page, steps pageNumber back by one but not
		// below 1, so the next load-more asks for the same page again; e.g. a failed request for
		// page 3 leaves pageNumber at 2.
		if (activity.pageNumber > 1) {
			activity.pageNumber--;
		}
			switch (values[0]) {
			case 3: {
				Toast.makeText(activity, activity.getString(R.string.loading_finished),
						Toast.LENGTH_SHORT).show();
				break;
			}
			case 1:
			case 2: {
				Toast.makeText(activity,
						activity.getString(R.string.server_return_error),
						Toast.LENGTH_SHORT).show();
				break;
			}
			default:
				break;
		}
	}

	@Override
	protected final void onPostExecute(final LoadResult result) {
		final String type = result.getAction();
		if (type != null) {
			// Each action cancels only its own timeout message, 123 for a refresh and 124 for a
			// load-more; a null or unknown action ends neither gesture.
			if (type.equals("down")) {
				lv.onRefreshComplete();
				FriendsRelatedActivity.handler.removeMessages(123, lv);
			} else if (type.equals("up")) {
				lv.onLoadMoreComplete();
				FriendsRelatedActivity.handler.removeMessages(124, lv);
			}
		}
		final ArrayList<PlaybackCard> data = result.getItems();
		final ArrayList<ChannelInfo> friends = result.getExtras();
		// Failures and empty pages return null items, leaving the lists as they were.
		if (data != null) {
			// A refresh replaces both lists and a load-more appends to them; they stay aligned
			// because each card is paired with one ChannelInfo.
			if (!activity.loadingMore) {
				vd_data.clear();
				friend_data.clear();
			}
			friend_data.addAll(friends);
			vd_data.addAll(data);

			if (lv.getAdapter() != null) {
				final HeaderViewListAdapter adapter = (HeaderViewListAdapter) lv
						.getAdapter();
				if (adapter != null) {
					final VideoListAdapter videoAdapter = (VideoListAdapter) adapter
							.getWrappedAdapter();
					videoAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	protected final LoadResult doInBackground(final String... params) {
		return fetchVideos(params);
	}

	// 线程函数，用于将请求的url获取到，并向activity发送消息
	private final LoadResult fetchVideos(final String... params) {
		LoadResult result = null;
		final String type = params[0];
		final String urlStr = params[1];
		ArrayList<PlaybackCard> data = new ArrayList<PlaybackCard>();
		ArrayList<ChannelInfo> friends = new ArrayList<ChannelInfo>();
		try {
			// The page is requested with a POST; the paging parameters are already in the URL.
			final HttpPost methodGet = new HttpPost(urlStr);
			final HttpResponse response = AuthHttpClient.getInstance().execute(methodGet);
			// A non-200 status drains the body so the connection can be released, and returns with
			// code 2.
			if (response != null && response.getStatusLine().getStatusCode() != 200) {
				response.getEntity().consumeContent();
				publishProgress(
						2);
				return new LoadResult(type, null, null);
			} else {
				final String responseContent = EntityUtils.toString(
						response.getEntity(), "UTF-8").trim();
				final JSONObject jo = new JSONObject(responseContent);
				final JSONArray ja = jo.getJSONArray("videos");
				// An empty "videos" array means there is nothing more to load: code 3 and null
				// lists.
				if (ja.length() == 0) {
					publishProgress(3);
					return new LoadResult(type, null, null);
				} else {
					for (int i = 0; i < ja.length(); i++) {
						final JSONObject obj = (JSONObject) ja.opt(i);
						final String author = obj.getString("author");
						final String nickname = obj.getString("nickname");
						final String cover = obj.getString("URL");
						final String userImg = obj.getString("image");
						final String subject = obj.getString("title");
						final String description = obj
								.getString("description");
						final String accessControl = obj
								.getString("shareModel");
						// Numeric fields arrive as strings and are parsed with Integer.parseInt; a
						// non-numeric value throws, and the whole page fails with code 1.
						final int vid = Integer.parseInt(obj
								.getString("videoId"));
						final String publishTime = obj
								.getString("webDispTime");
						final String live = obj.getString("liveFlag");
						final String tsCount = obj.getString("tsCount");
						final String totalComments = obj
								.getString("commentsCount");
						final String duration = obj.getString("duration");
						final String isViewed = obj.getString("viewed");
						final String imgPath = obj.getString("imgPath");
						final String rtspURL = obj.getString("rtspURL");
						final int viewCount = Integer.parseInt(obj
								.getString("viewCnt"));
						final int likeCount = Integer.parseInt(obj
								.getString("likeCnt"));
						final int dislikeCount = Integer.parseInt(obj
								.getString("dislikeCnt"));
						final String lng = obj.getString("longitude");
						final String lat = obj.getString("latitude");
						final JSONArray comments = obj
								.getJSONArray("comments");
						final ArrayList<ServerInfo> cameras = new ArrayList<ServerInfo>();
						// At most the first 10 comments of each video are kept; each comment's
						// fields go into a ServerInfo through its host, password, token, port and
						// username setters.
						for (int j = 0; j < comments.length() && j < 10; j++) {
							final ServerInfo comment = new ServerInfo();
							final JSONObject c_obj = (JSONObject) comments
									.opt(j);
							comment.setHost(c_obj.getString("userName"));
							comment.setPassword(c_obj.getString("sendTime"));
							comment.setToken(c_obj.getString("messageInfo"));
							comment.setPort(c_obj.getString("imgPath"));
							c_obj.getString("imgPath");
							comment.setUsername(c_obj.getString("userId"));
							cameras.add(comment);
						}
						// The first argument is the position within this page, so it restarts at 0
						// on every page; the video id and publishTime are each passed twice.
						final PlaybackCard card = new PlaybackCard(
								i, vid, vid, nickname,
								cover, userImg, subject, description,
								publishTime, publishTime,
								Integer.parseInt(tsCount),
								Integer.parseInt(live),
								Integer.parseInt(accessControl), lng, lat,
								duration);
						card.setUserId(author);
						card.setViewed(isViewed);
						card.setRtspUrl(rtspURL);
						card.setViewCount(viewCount);
						card.setShareCount(likeCount);
						card.setCommentCount(dislikeCount);
						if (totalComments != null) {
							card.setCommentsCount(totalComments);
						} else {
							card.setCommentsCount("0");
						}
						card.setComments(cameras);
						data.add(card);
						// Each card gets a matching ChannelInfo at the same index, built from the
						// nickname and imgPath with focused false.
						friends.add(new ChannelInfo(i,
								nickname, imgPath, nickname, false));
					}
				}
			}
		}

		catch (final Exception e) {
			e.printStackTrace();
			publishProgress(1);
			result = new LoadResult(type, null, null);
			return result;
		}

		result = new LoadResult(type, data, friends);

		return result;
	}
}
