/*
 * Logs in with the just-registered credentials and, on success, opens the main screen and starts
 * XmppService. doInBackground installs this task as AuthHttpClient's listener for the login so
 * onResponse can save the returned profile to shared preferences. A finally block removes the
 * listener even if login throws. onPostExecute dismisses the activity's progress dialog and treats
 * a login code of 1 as success and any other code as failure.
 */
package com.gardavik.livevideo.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.gardavik.livevideo.R;
import com.gardavik.livevideo.config.AppConfig;
import com.gardavik.livevideo.model.RankedItem;
import com.gardavik.livevideo.service.XmppService;
import com.gardavik.model.ChannelInfo;
import com.gardavik.http.AuthHttpClient;
import com.gardavik.http.LoginCallback;

/**
 * Raw AsyncTask whose result is the Integer code returned by login.
 */
final class RegisterTask extends AsyncTask
        implements LoginCallback {

    final RegisterHandler registerHandler;

    RegisterTask(RegisterHandler registerhandler) {
        registerHandler = registerhandler;
    }

    protected final Object doInBackground(Object aobj[])
    {
        AuthHttpClient.getInstance().setListener(this);
        int i;
        try
        {
            // userPassword goes first and userName second. In this flow, userPassword holds the
            // nickname from RegisterClickListener and userName holds the password field's text
            // from CheckAccountTask.
            i = AuthHttpClient.getInstance().login(registerHandler.activity.userPassword, registerHandler.activity.userName);
        }
        finally
        {
            AuthHttpClient.getInstance().setListener(null);
        }
        return Integer.valueOf(i);
    }

    protected final void onPostExecute(Object obj)
    {
        Integer i = (Integer)obj;
        // Nothing is shown if the activity has gone away while login ran.
        if(registerHandler.activity == null || registerHandler.activity.isFinishing())
        {
            Log.e("RegisterActivity", "activity is null or is finished,return");
        } else
        {
            if(registerHandler.activity.progressDialog != null)
            {
                registerHandler.activity.progressDialog.dismiss();
                registerHandler.activity.progressDialog = null;
            }
            if(i.intValue() == 1)
            {
                RegisterActivity.showToast(registerHandler.activity, registerHandler.activity.getString(R.string.register_success));
                // Opens the main screen and starts the XMPP service, then finishes this activity
                // so back does not return to registration.
                Intent intent = new Intent(registerHandler.activity, MainFragmentActivity.class);
                registerHandler.activity.startActivity(intent);
                Intent intent2 = new Intent(registerHandler.activity, XmppService.class);
                registerHandler.activity.startService(intent2);
                registerHandler.activity.finish();
            } else
            {
                Toast.makeText(registerHandler.activity, registerHandler.activity.getString(R.string.register_failed), Toast.LENGTH_SHORT).show();
            }
        }
    }

    // 登录时，返回用户基本信息
    @Override
    public void onResponse(String str)
    {
        ChannelInfo channelinfo;
        SharedPreferences sharedpreferences;
        SharedPreferences.Editor editor;
        // If the profile cannot be parsed, nothing is saved and the listener stays installed until
        // doInBackground's finally removes it.
        channelinfo = LoginActivity.parseUserInfo(str);
        if(channelinfo == null)
        {
            Log.e("RegisterActivity", "get user info failed");
            return;
        }
        // Shared value 6 must be a SharedPreferences instance, since it is cast directly.
        sharedpreferences = (SharedPreferences)AppConfig.getSharedValue(6);
        editor = sharedpreferences.edit();
        editor.putString("username_title", channelinfo.getTitle());
        editor.putString("username_nickname", channelinfo.getUrl());
        // Stores userName, the password field's text in this flow, under "password_title".
        editor.putString("password_title", registerHandler.activity.userName);
        editor.putString("uoid", channelinfo.getLabel());
        editor.putString("portrait", channelinfo.getPath());
        // The parsed ChannelInfo must also be a RankedItem, or this cast throws.
        editor.putInt("vendor", ((RankedItem)channelinfo).getRank());
        // commit writes synchronously, so the values are saved before the listener is cleared and
        // before login returns.
        editor.commit();
        // Clearing the listener here means only the first profile response is saved.
        AuthHttpClient.getInstance().setListener(null);
    }
}
