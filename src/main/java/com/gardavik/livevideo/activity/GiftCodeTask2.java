/*
 * Sends an invite code to the server while a progress dialog is shown. onPreExecute shows the
 * dialog, and doInBackground POSTs the code as the "refuid" form field to the addInviter endpoint.
 * onPostExecute closes the dialog and shows a success or failure toast. The server address comes
 * from shared config value 21.
 */
package com.gardavik.livevideo.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.gardavik.livevideo.R;
import com.gardavik.livevideo.config.AppConfig;
import com.gardavik.http.AuthHttpClient;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

final class GiftCodeTask2 extends
        AsyncTask {
    ProgressDialog progressDialog;
    final VtcManagment activity;

    private GiftCodeTask2(VtcManagment paramVTabActivity) {
        this.activity = paramVTabActivity;
    }

    /**
     * The byte argument is ignored and only makes this constructor visible inside the package.
     */
    GiftCodeTask2(VtcManagment paramVTabActivity, byte paramByte) {
        this(paramVTabActivity);
    }

    protected final Object doInBackground(Object[] paramArrayOfParams) {
        return sendGiftCode((String[]) paramArrayOfParams);
    }

    /**
     * Skips all UI work but dismissing the dialog once the activity is finishing.
     */
    protected final void onPostExecute(Object paramObject) {
        String str = (String) paramObject;
        if ((activity == null) || (activity.isFinishing())) {
            if (progressDialog != null && !activity.isDestroyed()) progressDialog.dismiss();
            Log.e("VtcManagment", "activity is null or is finished,return");
            return;
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        // sendGiftCode returns the literal "OK" only on success. "notexist", null and any other
        // result show the failure toast.
        if (str == "OK") {
            Toast.makeText(this.activity, this.activity.getString(R.string.invite_code_sucess), Toast.LENGTH_SHORT).show();
            return;
        } else {
            Toast.makeText(this.activity, this.activity.getString(R.string.invite_code_fail), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Returns null for a null response, a status other than 200, or any exception. It returns
     * "notexist" when the JSON "result" field is not "success", and "OK" when it is.
     */
    private static String sendGiftCode(String... paramArrayOfString) {
        String str2;

        String url1 = (String) AppConfig.getSharedValue(21);
        String url2 = url1 + "ajx/addInviter.do";

        String str1 = url2;
        HttpPost httpPost = new HttpPost(str1);
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("refuid", paramArrayOfString[0]));
        HttpResponse responseContent = null;
        try {
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
            responseContent = AuthHttpClient.getInstance().execute(httpPost);
            if ((responseContent == null)
                    || (responseContent.getStatusLine().getStatusCode() != 200))
                return null;
            // The body is read as ISO-8859-1 and trimmed before it is parsed as JSON.
            str2 = EntityUtils.toString(responseContent.getEntity(), "ISO-8859-1").trim();
            JSONObject result = new JSONObject(str2);
            if (result.optString("result").equals("success"))
                return "OK";
            return "notexist";
        } catch (Exception localException) {
            localException.printStackTrace();
        }
        return null;

    }

    /**
     * Runs on the UI thread before the request, so the dialog is up while the POST is in flight.
     */
    protected final void onPreExecute() {
        this.progressDialog = new ProgressDialog(this.activity);
        this.progressDialog.setTitle(R.string.notice_title);
        this.progressDialog.setMessage(this.activity.getString(R.string.gift_sending));
        this.progressDialog.show();
    }
}
