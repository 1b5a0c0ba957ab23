/*
 * Redeems a gift card for a video through the server's useGiftCard endpoint on a background
 * thread, behind a progress dialog, and then reports the outcome. useGiftCard maps the server's
 * result field to "OK", "USED" or "INVALID". Any other value, a non-200 status or any exception
 * gives null. onPostExecute shows a titled dialog for each of the three codes and a long toast
 * with gift_fail_title for a null result.
 */
package com.gardavik.livevideo.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.gardavik.livevideo.R;
import com.gardavik.livevideo.config.AppConfig;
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

public final class UploadTask extends AsyncTask<String, Void, String> {
    /**
     * Used for strings, dialogs and toasts; set only by the constructor.
     */
    private Activity activity;
    private ProgressDialog progressDialog;

    @Override
    protected void onPreExecute() {

        String progress_msg = activity.getString(R.string.modifing);
        // Any dialog still held is dismissed before a new one is shown, so at most one progress
        // dialog belongs to this task.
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
        String ret = useGiftCard(params);
        return ret;
    }

    @Override
    protected void onPostExecute(final String result) {

        // Nothing is shown when the activity is null or finishing; the dialog is only dismissed.
        if (activity == null || activity.isFinishing()) {
            if (progressDialog != null && !activity.isDestroyed()) progressDialog.dismiss();
            String errorString = "activity is null or is finished,return";
            Log.e("LocalVideoFragment", errorString);
            return;
        }
        // The progress dialog is closed before the result dialog or toast appears, so the two
        // never overlap.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        // Success uses gift_ok_title; USED and INVALID share gift_fail_title and differ only in
        // the message.
        if (result != null) {
            if (result.equals("OK")) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
                dialog.setTitle(activity.getString(R.string.gift_ok_title));
                dialog.setMessage(activity.getResources().getString(R.string.gift_ok));
                dialog.setPositiveButton(R.string.confirm, null);
                dialog.create().show();

            } else if (result.equals("USED")) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
                dialog.setTitle(activity.getString(R.string.gift_fail_title));
                dialog.setMessage(activity.getResources().getString(R.string.gift_code_used));
                dialog.setPositiveButton(R.string.confirm, null);
                dialog.create().show();

            } else if (result.equals("INVALID")) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
                dialog.setTitle(activity.getString(R.string.gift_fail_title));
                dialog.setMessage(activity.getResources().getString(R.string.gift_code_invalid));
                dialog.setPositiveButton(R.string.confirm, null);
                dialog.create().show();
            } else {
                Toast.makeText(activity, activity.getString(R.string.gift_fail_title),
                        Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(activity, activity.getString(R.string.gift_fail_title),
                    Toast.LENGTH_LONG).show();
        }

    }

    public UploadTask(Activity a) {
        activity = a;
    }

    /**
     * para[0] is sent as gift.vid and para[1] as gift.cardid. Both are read before the try block,
     * so at least two arguments must be passed.
     */
    private static String useGiftCard(String... para) {
        String ret = null;
        String serverHostString = (String) AppConfig.getSharedValue(21);
        String URL = serverHostString + "ajx/useGiftCard.do";
        HttpPost postString = new HttpPost(URL);
        HttpResponse response = null;
        String result = "";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("gift.cardid", para[1]));
        params.add(new BasicNameValuePair("gift.vid", para[0]));
        HttpEntity httpEntity = null;
        try {
            httpEntity = new UrlEncodedFormEntity(params, "UTF-8");
            postString.setEntity(httpEntity);
            response = AuthHttpClient.getInstance().execute(postString);
            if (response != null && response.getStatusLine().getStatusCode() == 200) {
                // Decoded as ISO-8859-1. A body that is not a JSON object throws inside the try
                // and yields null.
                result = EntityUtils.toString(response.getEntity(), "ISO-8859-1").trim();

                JSONObject jsonObject = new JSONObject(result);
                // optString gives "" for a missing key. For example, {"result":"USED"} returns
                // "USED", while {"result":"EXPIRED"} or {} returns null.
                result = jsonObject.optString("result");
                if (result.equals("OK")) {
                    ret = "OK";
                } else if (result.equals("USED")) {
                    ret = "USED";
                } else if (result.equals("INVALID")) {
                    ret = "INVALID";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ret = null;
        }
        return ret;
    }

}
