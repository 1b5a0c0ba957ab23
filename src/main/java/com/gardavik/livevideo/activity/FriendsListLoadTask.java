/*
 * Loads the friend list over HTTP on a background thread and swaps it into the activity's
 * friendList on the UI thread. fetchFriends returns null on failure and reports the cause through
 * publishProgress, which onProgressUpdate turns into a toast. onPostExecute then ends the
 * pull-to-refresh and removes the 123 timeout message that FriendsListRefreshListener queued for
 * the same list view.
 */
package com.gardavik.livevideo.activity;

import com.gardavik.http.AuthHttpClient;
import android.os.AsyncTask;
import android.widget.HeaderViewListAdapter;
import android.widget.Toast;

import com.gardavik.livevideo.R;
import com.gardavik.livevideo.adapter.FansAdapter;
import com.gardavik.livevideo.view.PullToRefreshListView;
import com.gardavik.model.ChannelInfo;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

final class FriendsListLoadTask extends AsyncTask<String, Integer, ArrayList<ChannelInfo>>
{
	final FriendsRelatedActivity activity;
	PullToRefreshListView lv;
	
	public FriendsListLoadTask(final FriendsRelatedActivity activity, final PullToRefreshListView lv) {
		this.activity = activity;
		
		this.lv = lv;
	}

	@Override
	protected final void onCancelled() {
		super.onCancelled();
	}

	// 1: request failed, 2: bad response status, 3: nothing more to load
	@Override
	protected final void onProgressUpdate(final Integer... values) {
		switch (values[0]) {
		case 3:{
			Toast.makeText(activity, activity.getString(R.string.loading_finished),
					Toast.LENGTH_SHORT).show();
			break;
		}
		case 1:
		case 2:{
			Toast.makeText(activity,
					activity.getString(R.string.server_return_error),
					Toast.LENGTH_SHORT).show();
			break;
		}
		}
	}

	@Override
	protected final void onPostExecute(final ArrayList<ChannelInfo> result) {
		lv.onRefreshComplete();
		// Removing by both code and list view cancels this list's pending timeout, so the
		// ten-second fallback in FriendsRelatedHandler does not fire after the load has already
		// finished.
		FriendsRelatedActivity.handler.removeMessages(123, lv);
		// A null result leaves the old list in place; only a successful load replaces it
		// wholesale.
		if (result != null) {
			activity.friendList.clear();
			activity.friendList.addAll(result);
			if (lv.getAdapter() != null) {
				// The list view wraps its FansAdapter in a HeaderViewListAdapter, so the inner
				// adapter is unwrapped to be notified.
				final HeaderViewListAdapter adapter = (HeaderViewListAdapter) lv
						.getAdapter();
				if (adapter != null) {
					final FansAdapter friendAdapter = (FansAdapter) adapter
							.getWrappedAdapter();
					friendAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	protected final ArrayList<ChannelInfo> doInBackground(final String... params) {
		return fetchFriends(params);
	}
	

	// 线程函数，用于将请求的url获取到，并向activity发送消息
	private final ArrayList<ChannelInfo> fetchFriends(final String... params) {
		ArrayList<ChannelInfo> data = null;
		String urlStr = params[0];
		try {
			data = new ArrayList<ChannelInfo>();
			final HttpGet methodGet = new HttpGet(urlStr);
			final HttpResponse response = AuthHttpClient.getInstance().execute(methodGet);
			// Any status other than 200 drains the body so the connection can be released, and
			// yields null with code 2.
			if (response != null && response.getStatusLine().getStatusCode() != 200) {
				response.getEntity().consumeContent();
				publishProgress(
						2);
				data = null;
			} else {
				final String responseContent = EntityUtils.toString(
						response.getEntity(), "UTF-8").trim();
				final JSONObject jo = new JSONObject(responseContent);
				// Expects a top-level object with a "friends" array, where each entry needs
				// userId, image, nickname and focused. A missing or mistyped field throws, and the
				// catch turns that into code 1 and a null result, discarding entries already
				// parsed.
				final JSONArray ja = jo.getJSONArray("friends");
				for (int i = 0; i < ja.length(); i++) {
					final JSONObject obj = (JSONObject) ja.opt(i);
					final String author = obj.getString("userId");
					final String image = obj.getString("image");
					final String name = obj.getString("nickname");
					final boolean focused = obj.getBoolean("focused");
					// The array position is passed as the ChannelInfo's first argument, e.g. the
					// third friend gets 2.
					data.add(new ChannelInfo(i, author, image, name, focused));
				}
			}
		} catch (final Exception e) {
			e.printStackTrace();
			publishProgress(1);
			data = null;
		}

		return data;
	}
}
