/*
 * Supplies the app's configuration through ResourceProvider lookups. getValue maps numeric keys to
 * server paths, the video directory, host data, preferences, a lazily built encoder config and
 * network state. getIntValue maps keys to integer settings read from preferences or GlobalConfig.
 * init must run before anything else, since it creates the shared instance that the static setters
 * cast and write, and it opens the default SharedPreferences that keys 6, 17 and 18 use.
 * setServerHost fills serverHost, httpHost and serverBaseUrl together, so keys 5, 7 and 21 return
 * null until it has been called.
 */
package com.gardavik.livevideo.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.gardavik.image.ResourceProvider;
import com.gardavik.livevideo.GlobalConfig;
import com.gardavik.model.VideoEncoderConfig;

import org.apache.http.HttpHost;

public final class AppConfig extends ResourceProvider
{
	String serverHost;
	String serverBaseUrl;
    HttpHost httpHost;
    /**
     * Created by key 15 on its first request and returned as the same object on every later
     * request.
     */
    private VideoEncoderConfig encoderConfig;
    // 1 表示本地录制的画质设置
    private int qualityMode = 1;
	private SharedPreferences preferences;

	private AppConfig(Context context) {
	    preferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static void init(Context context) {
        instance = new AppConfig(context);
	}

	@Override
	public final Object getValue(final int paramKey)
	{
		// Keys with no case leave this null, so an unknown key yields null rather than an
		// exception.
		Object value = null;

		switch (paramKey)
		{
			case 1:
				value = StoragePaths.videoDir;
				break;
			case 2:
				value = "/LiveVideoServer/servlet/LoginActionForAndroid";
				break;
			case 12:
				value = "/LiveVideoServer/ajx/mobileConfigure.do";
				break;
            case 5:
                value = serverHost;
                break;
            case 7:
                value = httpHost;
                break;
            case 6:
                value = preferences;
                break;
            case 21:
                value = serverBaseUrl;
                break;
            case 4:
                value = "/LiveVideoServer/servlet/LiveControlAction";
                break;
            case 9:
                value = "/LiveVideoServer/ajx/broadcast.do";
                break;
            case 8:
                value = "/LiveVideoServer/ajx/broadcastAck.do";
                break;
            case 10:
                value = "/LiveVideoServer/ajx/channelStop.do";
                break;
            case 11:
                value = "/LiveVideoServer/ajx/play.do";
                break;
            case 22:
                value = "/LiveVideoServer/servlet/VideoInfoActionForAndroid";
                break;
            case 15:
                if (encoderConfig == null) {
                    encoderConfig = new VideoEncoderConfig(GlobalConfig.getInstance());
                }

                value = encoderConfig;
                break;
            case 20:
                // The boolean is boxed, so callers must cast the returned Object to Boolean.
                value = GlobalConfig.getInstance().isNetworkConnected();
                break;
		}

		return value;
	}

	@Override
	public final int getIntValue(final int paramKey)
	{
		// Keys with no case return 0.
		int value = 0;

		switch (paramKey)
		{
		    case 13:
		        value = GlobalConfig.tsLength;
		        break;
            case 18:
            {
                // A missing preference reads as "1" and parses to 1, while a stored value that is
                // not an integer gives 0.
                String s = preferences.getString("photo_quality", "1");
                try {
                    value = Integer.parseInt(s);
                } catch (NumberFormatException e) {
                    value = 0;
                }
                break;
            }
            case 17:
            {
                // qualityMode 1 reads the local recording setting and any other mode reads the
                // broadcast one. For example, after setQualityMode(2) a stored "3" under
                // broadcast_video_quality yields 3.
                String s = qualityMode == 1
                               ? preferences.getString("local_video_quality", "1")
                               : preferences.getString("broadcast_video_quality", "1");

                try {
                    value = Integer.parseInt(s);
                } catch (NumberFormatException e) {
                    // Unlike key 18, an unparsable value here falls back to 1, not 0.
                    value = 1;
                }
                break;
            }
		}

		return value;
	}

	public static void setServerHost(final String serverHost) {
	    ((AppConfig) instance).serverHost = serverHost;
		((AppConfig) instance).httpHost = new HttpHost(serverHost, 8080);
		((AppConfig) instance).serverBaseUrl = "http://" + serverHost + ":8080/LiveVideoServer/";
	}

	/**
	 * Only changes which preference key 17 reads on its next call; nothing is reloaded here.
	 */
	public static void setQualityMode(int mode) {
	    ((AppConfig)instance).qualityMode = mode;
	}
}
