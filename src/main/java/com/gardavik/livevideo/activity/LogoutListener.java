/*
 * Logs the user out after they confirm. It sends a logout request on a separate thread without
 * waiting for it, stops XmppService, and clears the saved password. It then opens LoginActivity
 * and finishes the current activity.
 */
package com.gardavik.livevideo.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import com.gardavik.livevideo.GlobalConfig;
import com.gardavik.livevideo.service.XmppService;
import com.gardavik.livevideo.upload.UrlPingThread;

final class LogoutListener implements DialogInterface.OnClickListener {
    final VtcManagment activity;
    final SharedPreferences prefs;

    LogoutListener(VtcManagment paramVTabActivity, SharedPreferences paramSharedPreferences) {
        this.activity = paramVTabActivity;
        this.prefs = paramSharedPreferences;
    }

    public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
        // The logout URL is built from GlobalConfig.serverIp on port 8080. Its result is never
        // checked.
        String str = "http://" + GlobalConfig.serverIp + ":8080/LiveVideoServer/logout.do";
        new UrlPingThread(str).start();
        Intent localIntent = new Intent();
        localIntent.setClass(this.activity, XmppService.class);
        this.activity.stopService(localIntent);
        SharedPreferences.Editor localEditor = this.prefs.edit();
        // Storing null under "password_title" clears the saved value. commit writes it at once,
        // before the login screen opens.
        localEditor.putString("password_title", null);
        localEditor.commit();
        // The same Intent is reused: it is pointed at LoginActivity after it has served to stop
        // the service.
        localIntent.setClass(this.activity, LoginActivity.class);
        this.activity.startActivity(localIntent);
        this.activity.finish();
    }
}
