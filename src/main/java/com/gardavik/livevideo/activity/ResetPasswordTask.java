/*
 * Resets an account's password by phone number on a background thread, then returns to the login
 * screen. onPreExecute shows a wait dialog. doInBackground posts the phone and new password to
 * resetPasswordByPhone.do and reads the JSON result string. onPostExecute treats null as a
 * connection error, an empty string as success, and any other text as a message to show the user.
 */
package com.gardavik.livevideo.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.gardavik.livevideo.R;
import com.gardavik.livevideo.config.AppConfig;
import com.gardavik.http.AuthHttpClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Raw AsyncTask taking a String array of phone and new password and returning the server's result
 * string or null.
 */
final class ResetPasswordTask extends AsyncTask {
    final PwdResetActivity activity;
    ProgressDialog progressDialog;
    /**
     * Written in doInBackground and read in onPostExecute, which AsyncTask runs after the
     * background work completes.
     */
    String phone = null;

    private ResetPasswordTask(PwdResetActivity pwdresetactivity) {
        activity = pwdresetactivity;
    }

    /**
     * The byte argument is ignored; this is the constructor other classes use, since the
     * one-argument constructor is private.
     */
    ResetPasswordTask(PwdResetActivity pwdresetactivity, byte byte0) {
        this(pwdresetactivity);
    }

    /**
     * Expects as[0] to be the phone number and as[1] to be the new password, both sent as form
     * fields.
     */
    private String resetPassword(String as[]) {
        String s = null;
        List list;
        HttpPost httppost;
        HttpResponse httpresponse;
        phone = as[0];
        // The string stored under shared value 21 is prefixed to the endpoint path.
        s = (new StringBuilder()).append((String) AppConfig.getSharedValue(21)).append("resetPasswordByPhone.do").toString();
        httppost = new HttpPost(s);
        list = new ArrayList();
        list.add(new BasicNameValuePair("user.telephone", as[0]));
        list.add(new BasicNameValuePair("user.password", as[1]));
        try {
            httppost.setEntity(new UrlEncodedFormEntity(list, "UTF-8"));
            httpresponse = AuthHttpClient.getInstance().execute(httppost);
            // A non-200 response is drained and yields null, which onPostExecute shows as a
            // connection error.
            if (httpresponse != null && httpresponse.getStatusLine().getStatusCode() != 200) {
                httpresponse.getEntity().consumeContent();
                s = null;
            } else {
                // The body is decoded as UTF-8, unlike CheckAccountTask which uses ISO-8859-1.
                // optString gives "" when "result" is missing, and that counts as success.
                String s1 = EntityUtils.toString(httpresponse.getEntity(), "UTF-8").trim();
                s = (new JSONObject(s1)).optString("result");
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            s = null;
        }
        return s;
    }

    protected final Object doInBackground(Object obj[]) {
        return resetPassword((String[]) obj);
    }

    protected final void onPostExecute(Object obj) {
        String s = (String) obj;
        if (activity == null || activity.isFinishing()) {
            // When the activity is finishing, the dialog is dismissed only while the activity is
            // not yet destroyed, and no result is shown.
            if (progressDialog != null && !activity.isDestroyed()) progressDialog.dismiss();
            Log.e("PwdResetActivity", "activity is null or is finished,return");
        } else {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            if (s == null) {
                Toast.makeText(activity, activity.getString(R.string.connect_server_error), Toast.LENGTH_SHORT).show();
            } else {
                if (s.equals("")) {
                    Toast.makeText(activity, (new StringBuilder()).append(activity.getString(R.string.modify_password)).append(activity.getString(R.string.finish)).toString(), Toast.LENGTH_LONG).show();
                    Intent intent = new Intent();
                    intent.setClass(activity, LoginActivity.class);
                    // CLEAR_TOP removes any activities above an existing LoginActivity in the
                    // task, so the reset screens are not left behind it.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    if (phone != null)
                        intent.putExtra("extraInfo", phone);
                    activity.startActivity(intent);
                    activity.finish();
                } else {
                    // Non-empty result text from the server is shown as is.
                    Toast.makeText(activity, s, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    protected final void onPreExecute() {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setTitle(R.string.notice_title);
        progressDialog.setMessage(activity.getString(R.string.wait_notice));
        progressDialog.show();
    }
}
