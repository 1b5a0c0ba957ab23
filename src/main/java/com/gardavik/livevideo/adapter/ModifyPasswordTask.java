/*
 * Puts one video behind a password on the server and marks its row with share model 4.
 * modifyPassword posts the video id, share model 4 and the password to modifyVideoInfo.do. The
 * call counts as successful only when the JSON result equals the app's localized modify_success
 * text, and it then returns the row index and "4". onPostExecute shows a toast and writes that
 * model into the PlaybackCard at the row, or shows a failure toast when the result is null.
 */
package com.gardavik.livevideo.adapter;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.gardavik.http.AuthHttpClient;
import com.gardavik.livevideo.R;
import com.gardavik.livevideo.config.AppConfig;
import com.gardavik.livevideo.model.PlaybackCard;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

final class ModifyPasswordTask extends AsyncTask<String, Object, String[]> {
	final VideoListAdapter adapter;

	ModifyPasswordTask(VideoListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	protected final void onPreExecute() {
		VideoListAdapter.showProgressDialog(adapter, adapter.activity
				.getString(R.string.modifing));
	}

	@Override
	protected final String[] doInBackground(String... params) {
		return modifyPassword(params);
	}

	@Override
	protected final void onPostExecute(String[] paramResult) {
		// A closing activity gets no toast and no list change; the dialog is dismissed only while
		// the window still exists.
		if (adapter.activity == null || adapter.activity.isFinishing()) {
			if (adapter.activity != null && !adapter.activity.isDestroyed()) VideoListAdapter.dismissProgressDialog(adapter);
			Log.e("VideoListAdapter", "activity is null or is finished,return");
		} else {
			VideoListAdapter.dismissProgressDialog(adapter);
			if (paramResult == null) {
				Toast.makeText(adapter.activity,
						adapter.activity.getString(R.string.modify_failed),
						Toast.LENGTH_SHORT).show();
			} else {
				// On success paramResult holds the row index and the model as strings, and both
				// are parsed back to int to update the PlaybackCard at that row.
				Toast.makeText(adapter.activity,
						adapter.activity.getString(R.string.modify_shareModel_success),
						Toast.LENGTH_SHORT).show();
				((PlaybackCard) adapter.items.get(Integer.parseInt(paramResult[0]))).setShareModel(Integer.parseInt(paramResult[1]));
				adapter.notifyDataSetChanged();
			}
		}
	}
	
    /***
     * 修改密码
     * @param params
     * @return
     */
    private String[] modifyPassword(String... params)
    {
    	// params[0] is the row index, params[1] the video id and params[2] the password; the share
    	// model sent is always "4".
    	String[] result = null;
    	String url = (String) AppConfig.getSharedValue(21) + "ajx/modifyVideoInfo.do";
        HttpPost httpRequest = new HttpPost(url); // 请求HttpRequest
        List<NameValuePair> params1 = new ArrayList<NameValuePair>();
        // modifyVideoInfo
        params1.add(new BasicNameValuePair("video.videoId", params[1]));
        params1.add(new BasicNameValuePair("video.shareModel", "4"));
        params1.add(new BasicNameValuePair("video.password", params[2]));
        try {
			httpRequest.setEntity(new UrlEncodedFormEntity(params1, HTTP.UTF_8));
			HttpResponse httpResponse = AuthHttpClient.getInstance().execute(httpRequest);
			if (httpResponse != null && httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                // The body is decoded as UTF-8 before the JSON is parsed.
                String responseContent = EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8).trim();
                JSONObject resultJson = new JSONObject(responseContent);
                String statusString = resultJson.optString("result");
                // The server's result text is compared with a string resource, so success depends
                // on the reply matching the app's current translation of modify_success. Any other
                // reply, a non-200 status or an exception leaves result null.
                if(statusString.equals(adapter.activity.getString(R.string.modify_success)))
                {
                	result = new String[] { params[0], "4" };
                }
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
        return result;
    }
}
