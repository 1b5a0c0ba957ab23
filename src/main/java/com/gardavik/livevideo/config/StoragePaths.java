/*
 * Builds fixed storage paths under the external storage directory, which is read once when the
 * class loads. Per-user profile paths are formed by appending the user id under profileDir.
 */
package com.gardavik.livevideo.config;

import android.os.Environment;

public final class StoragePaths
{
    public static final String rootDir =
        Environment.getExternalStorageDirectory().getPath();
    public static final String cacheDir = rootDir + "/MyVTCDownload/cache/";
    public static final String httpCacheDir = cacheDir + "httpcache/";
    
	public static final String videoDir = rootDir + "/vtcVideo/";	// 视频保存目录

    /**
     * 用户资料存储路径
     */
    public static final String profileDir = videoDir + "/profile";

    /**
     * 读取用户资料目录，头像目录
     */
    public static String getUserProfileDir(String userId) {
        return profileDir + "/" + userId;
    }

    /**
     * 读取用户头像文件路径
     */
    public static String getPortraitPath(String userId) {
        // For user "u1" this gives profileDir + "/u1/portrait.jpg", inside the directory that
        // getUserProfileDir returns.
        return profileDir + "/" + userId + "/portrait.jpg";
    }

    /**
     * 获取用户本地信息的存储目录
     */
    public static String getProfileDir(String userId) {
        // Returns exactly the same string as getUserProfileDir.
        return profileDir + "/" + userId;
    }

    /**
     * 获取本地缓存的用户信息文件路径
     */
    public static String getProfileCachePath(String userId) {
        return profileDir + "/" + userId + "/profile.cache";
    }
}
