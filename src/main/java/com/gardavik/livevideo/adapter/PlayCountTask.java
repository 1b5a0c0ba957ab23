/*
 * Reports one video play to the server off the main thread and, on success, raises that row's view
 * count in the list. doInBackground posts the video id to ajx/play.do, under the shared value at
 * key 21, through the shared AuthHttpClient. postPlay returns the row position only when the reply
 * has status 200 and an empty JSON result, and null otherwise. onPostExecute runs on the UI
 * thread, adds 1 to the PlaybackCard at that position and refreshes the adapter.
 */
package com.gardavik.livevideo.adapter;

import android.os.AsyncTask;

import com.gardavik.livevideo.config.AppConfig;
import com.gardavik.livevideo.model.PlaybackCard;
import com.gardavik.http.AuthHttpClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

//描述：用于视频播放数的后台异步处理
final class PlayCountTask extends AsyncTask<Integer, Void, Integer> {
	final VideoListAdapter adapter;

	PlayCountTask(VideoListAdapter adapter) {
		this.adapter = adapter;
	}


	/**
	 * Expects two params: the video id first, then the row's position in adapter.items.
	 */
	@Override
	protected final Integer doInBackground(Integer... params){
		return postPlay(params);
	}

	@Override
	protected final void onPostExecute(Integer result){
		if (result != null) {
			super.onPostExecute(result);
			((PlaybackCard) adapter.items.get(result)).setViewCount(((PlaybackCard) adapter.items.get(result)).getViewCount() + 1);
			adapter.notifyDataSetChanged();
		}
	}

	//描述：上报一次播放，成功时返回列表中的位置
	private static Integer postPlay(Integer... params) {
		Integer res = null;
		String url = (String) AppConfig.getSharedValue(21) + "ajx/play.do";
		HttpPost request = new HttpPost(url);
		List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
		list.add(new BasicNameValuePair("video.videoId", params[0] + ""));

		try{
			UrlEncodedFormEntity urlEntity = new UrlEncodedFormEntity(list, "UTF-8");
			request.setEntity(urlEntity);

			HttpClient httpClient = AuthHttpClient.getInstance();
			HttpResponse httpResponse = httpClient.execute(request);

			if (httpResponse != null && httpResponse.getStatusLine().getStatusCode() == 200) {
				HttpEntity httpEntity = httpResponse.getEntity();
				// The body is decoded as ISO-8859-1 and trimmed before parsing; a body that is not
				// a JSON object throws, and the catch turns that into a null result.
				String jsonResult = EntityUtils.toString(httpEntity, "ISO-8859-1").trim();

				JSONObject jsonObject = new JSONObject(jsonResult);

				String result = jsonObject.optString("result");

				// optString also returns an empty string for a missing key, so a reply without a
				// result field counts as success too.
				if (result != null && result.equals("")) {
					res = params[1];
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}

		return res;
	}
}
