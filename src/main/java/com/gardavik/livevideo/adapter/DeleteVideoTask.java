/*
 * Deletes one video on the server in the background and then removes its row from the adapter's
 * list. onPreExecute shows a progress dialog and doInBackground posts the id. onPostExecute then
 * dismisses the dialog, shows a success or failure toast and drops the item at the given position.
 * The params array carries the video id at index 0 and the list position at index 1, and on
 * success the same array comes back as the result.
 */
package com.gardavik.livevideo.adapter;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.gardavik.http.AuthHttpClient;
import com.gardavik.livevideo.R;
import com.gardavik.livevideo.config.AppConfig;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

final class DeleteVideoTask extends AsyncTask {
    final VideoListAdapter adapter;

    private DeleteVideoTask(final VideoListAdapter videoListAdapter) {
        adapter = videoListAdapter;
    }
    
    DeleteVideoTask(final VideoListAdapter videoListAdapter, final byte b) {
        this(videoListAdapter);
    }
    
    /**
     * Returns the input array on a 200 reply and null on any other status or on any exception, so
     * null means failure. The URL is shared value 21 followed by the delete path.
     */
    private static Integer[] requestDelete(final Integer... params) {
        final int videoId = params[0];
        final HttpPost httpPost = new HttpPost((String)AppConfig.getSharedValue(21) + "ajx/deleteDirectVideo.do");
        final ArrayList<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
        list.add(new BasicNameValuePair("video.videoId", String.valueOf(videoId)));
        Integer[] result;
        try {
            httpPost.setEntity(new UrlEncodedFormEntity(list, "UTF-8"));
            final HttpResponse response = AuthHttpClient.getInstance().execute(httpPost);
            result = params;
            if (response != null) {
                final int statusCode = response.getStatusLine().getStatusCode();
                result = params;
                if (statusCode != 200) {
                    response.getEntity().consumeContent();
                    return null;
                }
            }
            response.getEntity().consumeContent();
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
        return result;
    }
    
    @Override
    protected final Object doInBackground(final Object[] params) {
        // The cast needs the caller to pass an actual Integer[]. Separate varargs through the raw
        // execute would arrive as an Object[] and fail here.
        return requestDelete((Integer[])params);
    }
    
    @Override
    protected final void onPostExecute(final Object o) {
        final Integer[] result = (Integer[])o;
        // If the activity is gone, only the progress dialog is dismissed.
        if (adapter.activity == null || adapter.activity.isFinishing()) {
            if (adapter.activity != null && !adapter.activity.isDestroyed()) VideoListAdapter.dismissProgressDialog(adapter);
            Log.e("VideoListAdapter", "activity is null or is finished,return");
            return;
        }
        VideoListAdapter.dismissProgressDialog(adapter);
        if (result == null) {
            Toast.makeText(adapter.activity, adapter.activity.getString(R.string.delete_failed), Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(adapter.activity, adapter.activity.getString(R.string.delete_success), Toast.LENGTH_SHORT).show();
        try {
            // Unboxing to int picks removal by index rather than removal of an equal Integer. Any
            // failure, such as a position past the end of the list, is only printed.
            adapter.items.remove((int)result[1]);
            adapter.notifyDataSetChanged();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    @Override
    protected final void onPreExecute() {
        // Dismissed in onPostExecute unless the activity is destroyed by then.
        VideoListAdapter.showProgressDialog(adapter, adapter.activity.getString(R.string.modifing));
    }
}
