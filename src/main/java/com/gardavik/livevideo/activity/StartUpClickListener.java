/*
 * On click, sets first_login to false in the preferences returned by AppConfig.getSharedValue(6).
 * It then opens LoginActivity and finishes the welcome screen, so back does not return to it.
 */
package com.gardavik.livevideo.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.gardavik.livevideo.config.AppConfig;

final class StartUpClickListener
    implements android.view.View.OnClickListener
{

    final WelcomeActivity activity;

    StartUpClickListener(WelcomeActivity startupactivity)
    {
        activity = startupactivity;
    }

    public final void onClick(View view)
    {
        SharedPreferences.Editor editor = ((SharedPreferences)AppConfig.getSharedValue(6)).edit();
        editor.putBoolean("first_login", false);
        editor.commit();
        Intent intent = new Intent(activity, LoginActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }
}
