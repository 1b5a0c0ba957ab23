/*
 * Sends a form POST to the server's useOrder endpoint on a background thread while a progress
 * dialog is up, then updates shared order state held in static fields of MainFragmentActivity. The
 * call order is onPreExecute (progress dialog), doInBackground (the static useOrder request), then
 * onPostExecute on the UI thread. onPostExecute applies the model change, resets pendingTabIndex
 * to -1, closes the progress dialog and shows a dialog built from order_binded_layout. If the
 * request may succeed, pendingTabIndex must point at a valid element of the list that gets the
 * update before the task runs.
 */
package com.gardavik.livevideo.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.gardavik.livevideo.R;
import com.gardavik.livevideo.activity.MainFragmentActivity;
import com.gardavik.livevideo.config.AppConfig;
import com.gardavik.livevideo.model.VideoInfo;
import com.gardavik.http.AuthHttpClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Sends an order-use request in the background behind a progress dialog. On success it then
 * stores position as the frame rate of the pending order and shows a confirmation dialog.
 */
public final class DeleteTask extends AsyncTask<String, Void, String> {
	final LocalVideoFragment owner;
    private Activity activity;
    private ProgressDialog progressDialog;
    /**
     * The value written into the order as its frame rate on success; it is never used here to
     * index a list.
     */
    private int position;

    @Override
    protected void onPreExecute() {

        String progress_msg = activity.getString(R.string.modifing);
        // Any dialog still held is dismissed before a new one is made, so this task never leaves
        // two progress dialogs open.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        progressDialog = new ProgressDialog(activity);
        progressDialog.setTitle(activity.getString(R.string.notice_title));
        progressDialog.setMessage(progress_msg);
        progressDialog.show();
    }

    @Override
    protected String doInBackground(String... params) {
        String ret = DeleteTask.useOrder(params);
        return ret;
    }

    @Override
    protected void onPostExecute(final String result) {
        // Which static list receives the update depends on autoRefreshEnabled: giftOrders when
        // true, orderItems otherwise. The element at pendingTabIndex is cast to VideoInfo, so that
        // list must hold VideoInfo objects at that index.
        if (result != null && MainFragmentActivity.autoRefreshEnabled) {
            ((VideoInfo) MainFragmentActivity.giftOrders.get(MainFragmentActivity.pendingTabIndex)).setFrameRate(
                    position);
        } else if (result != null) {
            ((VideoInfo) MainFragmentActivity.orderItems.get(MainFragmentActivity.pendingTabIndex))
                    .setFrameRate(position);
        }
        // Reset whether or not the request succeeded, so a later task cannot reuse the same
        // pending index.
        MainFragmentActivity.pendingTabIndex = -1;

        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        // When the activity is gone or finishing, the dialogs are skipped. Any order update above
        // has already been applied by then.
        if (activity == null || activity.isFinishing()) {
            String errorString = "activity is null or is finished,return";
            Log.e("LocalVideoFragment", errorString);
            return;
        }
        // A failed request (null) ends here silently: no error dialog or toast is shown.
        if (result == null) {
            return;
        }
        final AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        LayoutInflater inflater = LayoutInflater.from(activity);
        View layoutView = inflater.inflate(R.layout.order_binded_layout, null);
        dialog.setView(layoutView);
        // A null listener means the confirm button only closes the dialog.
        dialog.setPositiveButton(owner.getString(R.string.confirm), null);
        dialog.create().show();

    }

    public DeleteTask(LocalVideoFragment fragment, Activity a, int _position) {
    	super();
    	owner = fragment;
        activity = a;
        position = _position;
    }

    /**
     * Reads para[0] as the video id and para[1] as the order number before the try block, so
     * callers must pass at least two strings. Returns "OK" only for a 200 response whose JSON has
     * an empty or missing result field. Any other result text, any other status, or any exception
     * returns null.
     */
    private static String useOrder(String... para) {
        String ret = null;
        String serverHostString = (String) AppConfig.getSharedValue(21);
        String URL = serverHostString + "ajx/useOrder.do";
        HttpPost postString = new HttpPost(URL);
        HttpResponse response = null;
        String result = "";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("giftOrder.orderNo", para[1]));
        params.add(new BasicNameValuePair("giftOrder.videoid", para[0]));
        HttpEntity httpEntity = null;
        try {
            httpEntity = new UrlEncodedFormEntity(params, "UTF-8");
            postString.setEntity(httpEntity);
            response = AuthHttpClient.getInstance().execute(postString);
            if (response != null && response.getStatusLine().getStatusCode() == 200) {
                // The body is decoded as ISO-8859-1 and then parsed as a JSON object. A body that
                // is not JSON throws and is caught below, giving null.
                result = EntityUtils.toString(response.getEntity(), "ISO-8859-1").trim();
                JSONObject jsonObject = new JSONObject(result);
                // optString returns an empty string when the key is absent. So {} or {"result":""}
                // counts as success, while {"result":"ERR"} leaves ret null.
                result = jsonObject.optString("result");
                if (result.equals("")) {
                    ret = "OK";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ret = null;
        }
        return ret;
    }

}
