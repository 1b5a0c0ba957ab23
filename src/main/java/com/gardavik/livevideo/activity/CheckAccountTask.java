/*
 * Checks on a background thread whether a phone number or email address is already registered
 * before registration moves on. onPreExecute shows a wait dialog. doInBackground posts the account
 * as a form field to the endpoint for its type and reads the JSON "result" string. onPostExecute
 * dismisses the dialog and branches on that string: null means the request failed, empty lets the
 * activity advance if the password field is long enough, and anything else reports the account as
 * already registered.
 */
package com.gardavik.livevideo.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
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
 * Raw AsyncTask: the parameters are a String array holding the account and its type, and the
 * result is the server's result string or null.
 */
final class CheckAccountTask extends AsyncTask {

    final RegisterActivity activity;
    String account;
    ProgressDialog progressDialog;
    /**
     * Defaults to "phone" and is overwritten from the parameters; account is kept so onPostExecute
     * can name it in the already-registered message.
     */
    String type;

    private CheckAccountTask(RegisterActivity registeractivity) {
        type = "phone";
        account = null;
        activity = registeractivity;
    }

    /**
     * The byte argument is ignored; this is the constructor other classes use, since the
     * one-argument constructor is private.
     */
    CheckAccountTask(RegisterActivity registeractivity, byte byte0) {
        this(registeractivity);
    }

    /**
     * Expects as[0] to be the account and as[1] to be "phone" or "email", and posts the account
     * under the form field that matches the type.
     */
    private String checkAccount(String as[]) {
        HttpPost httppost;
        List list;
        String s = null;
        String s1 = null;
        list = new ArrayList();
        account = as[0];
        type = as[1];
        if(type.equals("phone")) {
            // The string stored under shared value 21 is the prefix for each endpoint path.
            s = (new StringBuilder()).append((String)AppConfig.getSharedValue(21)).append("ajx/checkPhone.do").toString();
            list.add(new BasicNameValuePair("user.telephone", account));
        } else if(type.equals("email")) {
            s = (new StringBuilder()).append((String)AppConfig.getSharedValue(21)).append("checkEmail.do").toString();
            list.add(new BasicNameValuePair("user.contactEmail", account));
        }
        httppost = new HttpPost(s);
        try {
            httppost.setEntity(new UrlEncodedFormEntity(list, "UTF-8"));
            HttpResponse httpresponse = AuthHttpClient.getInstance().execute(httppost);
            // A non-200 response is drained and s1 stays null, so onPostExecute reports a server
            // error.
            if (httpresponse != null && httpresponse.getStatusLine().getStatusCode() != 200) {
                httpresponse.getEntity().consumeContent();
            } else {
                // optString yields "" when the "result" key is absent, so a reply without that key
                // counts the same as an unregistered account.
                String s2 = EntityUtils.toString(httpresponse.getEntity(), "ISO-8859-1").trim();
                s1 = (new JSONObject(s2)).optString("result");
            }
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
        return s1;
    }

    protected final Object doInBackground(Object obj[])
    {
        return checkAccount((String[])obj);
    }

    protected final void onPostExecute(Object obj)
    {
        String s = (String)obj;
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if(s == null)
        {
            Toast.makeText(activity, activity.getString(R.string.connect_server_error), Toast.LENGTH_LONG).show();
        } else
        if(s.equals(""))
        {
            // An empty result means the account is free. The password field's text goes into
            // userName and must be at least six characters: "abc123" advances, and "abc12" shows
            // the password length dialog.
            activity.userName = activity.passwordInput.getText().toString();
            if(activity.userName != null && !activity.userName.equals("") && activity.userName.length() >= 6)
            {
                // The current mode is kept in attemptCount so the title-bar back action in
                // RegisterClickListener can restore it when leaving mode 2.
                activity.attemptCount = activity.registerType;
                activity.registerType = 2;
                activity.updateRegisterMode();
            } else
            {
            	CommonDialogActivity.showDialog(activity, "register_faield", activity.getString(R.string.password_legth), 1, null);
            }
        } else
        {
            // Any other non-empty result means the account is taken; the message starts with the
            // account, and the account is also passed as the dialog's extra.
            CommonDialogActivity.showDialog(activity, "register_faield", (new StringBuilder()).append(account).append(activity.getString(R.string.already_registered)).toString(), 2, account);
        }
    }

    protected final void onPreExecute()
    {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setTitle(R.string.notice_title);
        progressDialog.setMessage(activity.getString(R.string.wait_notice));
        progressDialog.show();
    }
}
