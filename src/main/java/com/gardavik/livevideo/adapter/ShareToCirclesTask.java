/*
 * Shares one video to a set of circles and marks its list row with share model 3. The constructor
 * takes the adapter and the row. doInBackground posts share model 3 with one video.circles field
 * per circle id and returns the server's JSON result text or null. onPostExecute compares that
 * text with the localized modify_success string to choose between a toast and an error dialog.
 */
package com.gardavik.livevideo.adapter;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.gardavik.livevideo.R;
import com.gardavik.http.AuthHttpClient;
import com.gardavik.livevideo.config.AppConfig;
import com.gardavik.livevideo.model.PlaybackCard;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 将视频分享到圈子
 */
final class ShareToCirclesTask extends AsyncTask<String, Object, String> {
	@Override
	protected final void onPreExecute() {
		VideoListAdapter.showProgressDialog(adapter, adapter.activity
				.getString(R.string.modifing));
	}

	@Override
	protected final String doInBackground(String... params) {
		return modifyShareCircles(params);
	}

	@Override
	protected final void onPostExecute(String result) {
		// As in the other adapter tasks, a null or finishing activity only dismisses the dialog,
		// if the activity is not yet destroyed, and logs the event.
		if (adapter.activity == null || adapter.activity.isFinishing()) {
			if (adapter.activity != null && !adapter.activity.isDestroyed()) VideoListAdapter.dismissProgressDialog(adapter);
			Log.e("VideoListAdapter", "activity is null or is finished,return");
		} else {
			VideoListAdapter.dismissProgressDialog(adapter);
			if (result == null) {
				Toast.makeText(adapter.activity,
						adapter.activity.getString(R.string.modify_failed),
						Toast.LENGTH_SHORT).show();
			} else {
				// Any non-null reply, even one that does not match modify_success, still sets the
				// row's share model to 3 after the error dialog; only a null result leaves the row
				// unchanged.
				if (result.equals(adapter.activity
						.getString(R.string.modify_success))) {
					Toast.makeText(
							adapter.activity,
							adapter.activity
									.getString(R.string.modify_shareModel_success),
							Toast.LENGTH_SHORT).show();
				} else {
					new AlertDialog.Builder(adapter.activity).setTitle(
							R.string.server_return_error).create().show();
				}
				((PlaybackCard) adapter.items.get(position)).setShareModel(3);
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	public ShareToCirclesTask(VideoListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}
	
    /**
     * 修改分享到圈子
     * @param params
     * @return
     */
    private static String modifyShareCircles(String... params) {
    	String result = null;
    	try {
    		HttpClient httpClient = AuthHttpClient.getInstance();
            String url = AppConfig.getSharedValue(21) + "ajx/modifyVideoInfo.do";
            HttpPost httpRequest = new HttpPost(url); // 请求HttpRequest
            List<NameValuePair> params1 = new ArrayList<NameValuePair>();
            // params[0] is the video id and each later element is a circle id. The field name
            // video.circles is repeated once per circle, so {v, a, c} posts two video.circles
            // entries.
            params1.add(new BasicNameValuePair("video.videoId", String.valueOf(params[0])));
            params1.add(new BasicNameValuePair("video.shareModel", "3"));
            for(int i = 1; i < params.length; i++){
            	params1.add(new BasicNameValuePair("video.circles", params[i]));
            }
			httpRequest.setEntity(new UrlEncodedFormEntity(params1, HTTP.UTF_8));
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			if(httpResponse != null){
				if(httpResponse.getStatusLine().getStatusCode() == 200) {
					String responseContent = EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8).trim();
    				JSONObject resultJson = new JSONObject(responseContent);
    				// getString throws when result is absent, and the catch turns that into a null
    				// return, as happens for a non-200 status.
    				result = resultJson.getString("result");
    			} 
			}	
		} catch (Exception e) {
			e.printStackTrace();
		}
        return result;
    }

	final VideoListAdapter adapter;
	/**
	 * Row in adapter.items that is updated after the share.
	 */
	private int position;
}
