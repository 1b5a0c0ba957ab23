/*
 * Edits a video's title and description on the server and mirrors them into its list row.
 * modifyVideoInfo posts a MODIFYVIDEOINFO form to the URL held in AppConfig shared value 22. When
 * the call succeeds it returns the row index with the new title and description. onPostExecute
 * writes those into the PlaybackCard and refreshes the list, or shows a failure toast on null.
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

final class ModifyVideoInfoTask extends AsyncTask<String, Object, String[]> {
	final VideoListAdapter adapter;

	ModifyVideoInfoTask(VideoListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	protected final void onPreExecute() {
		VideoListAdapter.showProgressDialog(adapter, adapter.activity
				.getString(R.string.modifing));
	}

	@Override
	protected final String[] doInBackground(String... params) {
		return modifyVideoInfo(params);
	}

	@Override
	protected final void onPostExecute(String[] paramResult) {
		// A null or finishing activity skips the toasts and the list update; the dialog is closed
		// only if the activity is not destroyed.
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
				((PlaybackCard) adapter.items.get(Integer.parseInt(paramResult[0]))).setTitle(paramResult[1]);
				((PlaybackCard) adapter.items.get(Integer.parseInt(paramResult[0]))).setDescription(paramResult[2]);
				adapter.notifyDataSetChanged();
			}
		}
	}

    /**
     * 修改视频标题和描述
     * @param params
     * @return
     */
    private static String[] modifyVideoInfo(String... params)
    {
    	// params holds, in order: the row index, video id, share model, old title, old
    	// description, new title and new description. The model is sent unchanged as both
    	// preShareModel and shareModel.
    	String[] result = null;
    	HttpPost httpRequest = new HttpPost((String) AppConfig.getSharedValue(22));
        List<NameValuePair> params1 = new ArrayList<NameValuePair>();
        params1.add(new BasicNameValuePair("action", "MODIFYVIDEOINFO"));
        params1.add(new BasicNameValuePair("VID", params[1]));
        params1.add(new BasicNameValuePair("preShareModel", params[2]));
        params1.add(new BasicNameValuePair("shareModel", params[2]));
        // Titles and descriptions are sent wrapped in single quotes, so a new title Trip is sent
        // as 'Trip'. The values returned to onPostExecute are the unquoted params[5] and
        // params[6].
        params1.add(new BasicNameValuePair("preTitle", "'" + params[3] + "'"));
        params1.add(new BasicNameValuePair("preDescription", "'" + params[4] + "'"));
        params1.add(new BasicNameValuePair("title", "'" + params[5] + "'"));
        params1.add(new BasicNameValuePair("description", "'" + params[6] + "'"));
        try {
			httpRequest.setEntity(new UrlEncodedFormEntity(params1, HTTP.UTF_8));
			HttpResponse httpResponse = AuthHttpClient.getInstance().execute(httpRequest);
			// Success depends only on the status: a 200 returns the new values without reading the
			// body, while any other status or an exception returns null.
			if (httpResponse != null && httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				httpResponse.getEntity().consumeContent();
	    	} else {
	    		httpResponse.getEntity().consumeContent();
	    		result = new String[] { params[0], params[5], params[6] };
	    	}
		} catch (Exception e) {
			e.printStackTrace();
		}
        return result;
    }
}
