/*
 * Stores text responses as files keyed by URL under a per-user folder of the HTTP cache directory,
 * and reads them back unless they are older than the limit a CacheExpiry selects. Both methods
 * build the path as httpCacheDir + the username_title preference (default 0) + / + the URL's MD5
 * hex + .cach. A write and a later read for the same URL and user therefore use the same file.
 * File I/O goes through FileUtils.
 */
package com.gardavik.livevideo.utils.cache;

import android.content.SharedPreferences;
import android.os.Environment;

import com.gardavik.livevideo.config.AppConfig;
import com.gardavik.livevideo.config.StoragePaths;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CacheUtils {
	private static final String TAG = CacheUtils.class.getName();
	
	
	/**
	 * 读取缓存
	 */
	public static String readCache(String url, CacheExpiry expireMode) {
        String data = null;
        if (url != null) {
            SharedPreferences appPerferences = ((SharedPreferences) AppConfig.getSharedValue(6));
            // For user u and a URL hashing to h, the path is <httpCacheDir>u/h.cach.
            String cachePath = StoragePaths.httpCacheDir+appPerferences.getString("username_title", "0")+"/"+ md5(url) + ".cach";
            File cach = new File(cachePath);
            if (cach.exists() && cach.isFile()) {
                long now = System.currentTimeMillis();
                long lastModified=cach.lastModified();
                // Age in milliseconds since the file was last modified.
                long expiredTime = now-lastModified;
                String message = cach.getAbsolutePath()+ " expiredTime:" + expiredTime/(60 * 1000)+"min";
                // Expiry is checked only when shared value 20 is true; otherwise an existing file
                // is returned at any age. The limits are SHORT 5 min, MEDIUM 2 h, ML 24 h and LONG
                // 2 h. A negative age, from a modification time in the future, counts as expired.
                if((Boolean) AppConfig.getSharedValue(20)){
	                // without a mode, entries expire after a week
	                if (expiredTime < 0 ||
	                		expireMode == CacheExpiry.CONFIG_CACHE_MODEL_SHORT && expiredTime > 1000 * 60 * 5 ||
	                		expireMode == CacheExpiry.CONFIG_CACHE_MODEL_MEDIUM && expiredTime > 1000 * 60 * 60 * 2 ||
	                		expireMode == CacheExpiry.CONFIG_CACHE_MODEL_ML && expiredTime > 1000 * 60 * 60 * 24 ||
	                		expireMode == CacheExpiry.CONFIG_CACHE_MODEL_LONG && expiredTime > 1000 * 60 * 60 * 2 ||
	                		expireMode == null && expiredTime > 1000 * 60 * 60 * 24 * 7){
	                	// data is still null here, so an expired entry reads as a miss.
	                	return data;
	                }
                }
                // A read failure is printed, and null is returned as for a missing file.
                try {
                    data = FileUtils.readFile(cach);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return data;
    }
	
	 /**
     * 写缓存
     */
    public static void writeCache(String result, String url) {
    	// Nothing is written while the cache directory is null.
    	if(StoragePaths.httpCacheDir != null){
	    	SharedPreferences appPerferences = ((SharedPreferences) AppConfig.getSharedValue(6));
	    	
	    	File father = new File(StoragePaths.httpCacheDir+appPerferences.getString("username_title", "0"));
	    	// The user folder is created only when external storage is mounted; otherwise the
	    	// write below can fail, and its IOException is printed.
	    	if(!father.exists()){
	    		String state = Environment.getExternalStorageState();
	    		if(state.equals(Environment.MEDIA_MOUNTED)) {
	    			father.mkdirs();
	    		}
	    	}
	    	
	    	// Writing the same URL again replaces the file and resets its modification time, which
	    	// restarts its age.
	    	File cach = new File(StoragePaths.httpCacheDir+appPerferences.getString("username_title", "0")+"/"+md5(url)+".cach");
	    	
	    	try {
	    		FileUtils.writeFile(cach, result);
	    	} catch (IOException e) {
	    		String message = "write " + cach.getAbsolutePath() + " data failed!";
	    		e.printStackTrace();
	    	} catch (Exception e) {
	    		e.printStackTrace();
	    	}
    	}
    }
	
	 /**
     * 将字符串转为md5
     */
    private static String md5(String string) {
        byte[] hash;
        try {
            // Hashing the URL's UTF-8 bytes gives a fixed-length file name with no URL characters
            // in it.
            hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("Huh, MD5 should be supported?", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Huh, UTF-8 should be supported?", e);
        }

        StringBuilder hex = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            // b & 0xFF maps a signed byte to 0..255, so (byte)0xF0 = -16 becomes 240 and prints as
            // f0. Values below 16 get a leading 0, so each byte gives two digits and the name is
            // 32 characters.
            if ((b & 0xFF) < 0x10)
                hex.append("0");
            hex.append(Integer.toHexString(b & 0xFF));
        }

        return hex.toString();
    }
}
