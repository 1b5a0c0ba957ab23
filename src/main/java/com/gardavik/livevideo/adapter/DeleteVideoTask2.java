/*
 * Deletes one video on the server with a GET request and, on success, removes its row from the
 * adapter's list. The caller passes the video id and its list index. The background step returns
 * those same parameters on success or null on failure. onPostExecute then shows a toast and
 * updates the list on the UI thread, and the shared VideoListAdapter progress dialog covers the
 * whole request.
 */
package com.gardavik.livevideo.adapter;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.gardavik.http.AuthHttpClient;
import com.gardavik.livevideo.R;
import com.gardavik.livevideo.config.AppConfig;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

/**
 * 删除视频
 */
final class DeleteVideoTask2 extends AsyncTask<Integer, Object, Integer[]>{
	final VideoListAdapter adapter;

	DeleteVideoTask2(VideoListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	protected final void onPreExecute() {
		VideoListAdapter.showProgressDialog(adapter, adapter.activity.getString(R.string.modifing));
	}

	@Override
	protected final Integer[] doInBackground(Integer... params) {
		return deleteVideo(params);
	}

	@Override
	protected final void onPostExecute(Integer[] paramResult) {
		// If the activity is gone or closing, only the dialog is dismissed, and only while the
		// activity is not yet destroyed, so no toast or list change touches a dead window.
		if (adapter.activity == null || adapter.activity.isFinishing()) {
			if (adapter.activity != null && !adapter.activity.isDestroyed()) VideoListAdapter.dismissProgressDialog(adapter);
			Log.e("VideoListAdapter", "activity is null or is finished,return");
		} else {
			VideoListAdapter.dismissProgressDialog(adapter);
			if (paramResult == null) {
				Toast.makeText(adapter.activity,
						adapter.activity.getString(R.string.delete_failed),
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(adapter.activity,
						adapter.activity.getString(R.string.delete_success),
						Toast.LENGTH_SHORT).show();
                try {
                	// paramResult[1] 为视频列表中的索引
                	adapter.items.remove(paramResult[1].intValue());
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
			}
		}
	}
	
    /***
     * 删除视频
     * @param params
     * @return
     */
    private static Integer[] deleteVideo(Integer... params) {
        // params[0] is the video id and params[1] its index in adapter.items. The array itself is
        // returned on success so that the index reaches onPostExecute.
        int id = params[0].intValue();
        Integer[] ret = params;

        HttpGet httpGet = new HttpGet(AppConfig.getSharedValue(21) + "deleteVideo.do?video.videoId=" + id);
        try {
        	HttpResponse response = AuthHttpClient.getInstance().execute(httpGet);
        	// Any status other than 200 counts as failure, and the entity is consumed in both
        	// branches so the connection is released.
        	if (response != null && response.getStatusLine().getStatusCode() != 200) {
        		response.getEntity().consumeContent();
        		ret = null;
        	} else {
        		response.getEntity().consumeContent();
        	}
        } catch (Exception e) {
        	e.printStackTrace();
        	ret = null;
        }
        return ret;
    }
}
