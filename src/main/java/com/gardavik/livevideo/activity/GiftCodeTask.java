/*
 * Redeems a gift code for a video in the background and reports the result on the activity.
 * onPreExecute shows a progress dialog. doInBackground posts the video id and code to the server
 * and maps the JSON reply to "OK", "USED", "INVALID" or null. onPostExecute then dismisses the
 * dialog and shows an alert or toast for that value. Callers pass the video id at index 0 and the
 * code at index 1.
 */
package com.gardavik.livevideo.activity;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.gardavik.http.AuthHttpClient;
import com.gardavik.livevideo.R;
import com.gardavik.livevideo.config.AppConfig;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

final class GiftCodeTask extends AsyncTask {
    final VideoListShareActivity activity;

    /**
     * Private, so callers use the two-argument constructor.
     */
    private GiftCodeTask(
            VideoListShareActivity videolistshareactivity) {
        this.activity = videolistshareactivity;
    }

    // The byte argument is ignored
    GiftCodeTask(VideoListShareActivity videolistshareactivity, byte marker) {
        this(videolistshareactivity);
    }

    @Override
    protected final Object doInBackground(Object aobj[]) {
        // The array from execute is cast to String[]; any other array type fails here with a
        // ClassCastException.
        return redeemGiftCode((String[]) aobj);
    }

    @Override
    protected final void onPostExecute(Object obj) {
        final String result = (String) obj;
        // When the activity is finishing, only the progress dialog from onPreExecute is dismissed
        // (unless the activity is already destroyed).
        if (activity == null || activity.isFinishing()) {
            if (activity != null && !activity.isDestroyed()) activity.dismissProgressDialog();
            Log.e("VideoListShareActivity",
                    "activity is null or is finished,return");
            return;
        }
        // Dismissed before any result is shown, so the progress dialog does not stay over the
        // result alert.
        activity.dismissProgressDialog();
        // Null stands for a failed request, a non-200 status, an unreadable reply or an unknown
        // result value; all of these show the same failure toast.
        if (result == null)
            Toast.makeText(activity,
                    activity.getString(R.string.gift_fail_title),
                    Toast.LENGTH_SHORT).show();
        else if (result.equals("OK")) {
            (new android.app.AlertDialog.Builder(activity))
                    .setTitle(
                            activity.getString(R.string.gift_ok_title))
                    .setMessage(
                            activity.getResources().getString(
                                    R.string.gift_ok))
                    .setPositiveButton(R.string.confirm, null)
                    .setNegativeButton(R.string.cancel, null).create()
                    .show();
        } else if (result.equals("USED")) {
            (new android.app.AlertDialog.Builder(activity))
                    .setTitle(
                            activity.getString(R.string.gift_fail_title))
                    .setMessage(
                            activity.getResources()
                                    .getString(R.string.gift_code_used))
                    .setPositiveButton(R.string.confirm, null)
                    .setNegativeButton(R.string.cancel, null).create()
                    .show();
        } else if (result.equals("INVALID")) {
            (new android.app.AlertDialog.Builder(activity))
                    .setTitle(
                            activity.getString(R.string.gift_fail_title))
                    .setMessage(
                            activity.getResources()
                                    .getString(R.string.gift_code_invalid))
                    .setPositiveButton(R.string.confirm, null)
                    .setNegativeButton(R.string.cancel, null).create()
                    .show();
        } else {
            Toast.makeText(activity, activity.getString(R.string.gift_fail),
                    Toast.LENGTH_SHORT).show();
        }
    }

    private static String redeemGiftCode(String... strings) {
        // The base address comes from the shared config value at key 21, with the endpoint path
        // appended.
        String url = (String) AppConfig.getSharedValue(21)
                + "ajx/useGiftCard.do";
        HttpPost httppost = new HttpPost(url);
        List arraylist = new ArrayList();
        // gift.cardid takes index 1 (the code) and gift.vid takes index 0 (the video id).
        arraylist
                .add(new BasicNameValuePair("gift.cardid", strings[1]));
        arraylist.add(new BasicNameValuePair("gift.vid", strings[0]));
        String s = null;
        try {
            httppost.setEntity(new UrlEncodedFormEntity(arraylist, "UTF-8"));
            HttpResponse httpresponse = AuthHttpClient.getInstance().execute(
                    httppost);
            // A null response or any status other than 200 leaves s as null.
            if (httpresponse != null
                    && httpresponse.getStatusLine().getStatusCode() == org.apache.http.HttpStatus.SC_OK) {
                // The body is decoded as ISO-8859-1 and trimmed before parsing; a body that is not
                // a JSON object throws and ends in the catch, which returns null.
                String s1 = EntityUtils.toString(httpresponse.getEntity(),
                        "ISO-8859-1").trim();
                JSONObject jsonobject = new JSONObject(s1);
                // optString gives an empty string when "result" is missing, which matches none of
                // the three values and so yields null.
                String s2 = jsonobject.optString("result");
                if (s2.equals("OK"))
                    s = "OK";
                else if (s2.equals("USED"))
                    s = "USED";
                else if (s2.equals("INVALID"))
                    s = "INVALID";
                else
                    s = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            s = null;
        }
        return s;
    }

    @Override
    protected final void onPreExecute() {
        // Runs on the UI thread before doInBackground; the dialog it opens is closed in
        // onPostExecute.
        activity.showProgressDialog(activity.getString(R.string.modifing));
    }
}
