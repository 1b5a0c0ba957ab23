/*
 * Changes how public one video is and records the new share model on its list row.
 * modifyShareModel posts the video id and model to modifyVideoInfo.do on the background thread. It
 * succeeds only when the JSON result equals the localized modify_success text, and then returns
 * the row index and model. onPostExecute updates the PlaybackCard and refreshes the list, or shows
 * a failure toast on null.
 */
package com.gardavik.livevideo.adapter;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.gardavik.livevideo.R;
import com.gardavik.livevideo.config.AppConfig;
import com.gardavik.livevideo.model.PlaybackCard;
import com.gardavik.http.AuthHttpClient;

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

final class ModifyShareModelTask extends AsyncTask<String, Object, String[]> {
	final VideoListAdapter adapter;

	ModifyShareModelTask(VideoListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	protected final void onPreExecute() {
		VideoListAdapter.showProgressDialog(adapter, adapter.activity
				.getString(R.string.modifing));
	}

	@Override
	protected final String[] doInBackground(String... params) {
		return modifyShareModel(params);
	}

	@Override
	protected final void onPostExecute(String[] paramResult) {
		// When the activity is null or finishing, nothing is shown and the list is left as it is;
		// the dialog is dismissed only if the activity is not destroyed.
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
				Toast.makeText(adapter.activity,
						adapter.activity.getString(R.string.modify_success),
						Toast.LENGTH_SHORT).show();
				((PlaybackCard) adapter.items.get(Integer.parseInt(paramResult[0]))).setShareModel(Integer.parseInt(paramResult[1]));
				adapter.notifyDataSetChanged();
			}
		}
	}
	
    /**
     * 修改视频的公开程度
     * @param params
     * @return
     */
    private String[] modifyShareModel(String... params)
    {
    	// params[0] is the row index, params[1] the video id and params[2] the new share model as
    	// text. For example, {"5", "812", "1"} posts model 1 and returns {"5", "1"}.
    	String[] result = null;
    	String url = AppConfig.getSharedValue(21) + "ajx/modifyVideoInfo.do";
        HttpPost httpRequest = new HttpPost(url); // 请求HttpRequest
        List<NameValuePair> params1 = new ArrayList<NameValuePair>();
        // modifyVideoInfo
        params1.add(new BasicNameValuePair("video.videoId", params[1]));
        params1.add(new BasicNameValuePair("video.shareModel", params[2]));
        try {
			httpRequest.setEntity(new UrlEncodedFormEntity(params1, HTTP.UTF_8));
			HttpResponse httpResponse = AuthHttpClient.getInstance().execute(httpRequest);
			if (httpResponse != null && httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                String responseContent = EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8).trim();
                JSONObject resultJson = new JSONObject(responseContent);
                String statusString = resultJson.optString("result");
                // optString yields an empty string when result is missing, so such a reply fails
                // the comparison instead of throwing. A non-200 status or an exception also leaves
                // result null.
                if(statusString.equals(adapter.activity.getString(R.string.modify_success)))
                {
                	result = new String[] { params[0], params[2] };
                }
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
        return result;
    }
}
