/*
 * Saves captured media to disk. saveImage writes JPEG bytes to a path it derives: by default 1.jpg
 * inside a new folder named by the current time under GlobalConfig.appDataDir, or 2.jpg in the
 * folder of a given image path, or that given path itself. saveMediaInfo first saves the preview
 * through saveImage. It then writes a media.info properties file into the same folder describing
 * the recording. It returns the preview path, or null when the image could not be saved.
 */
package com.gardavik.livevideo.utils;

import android.location.Location;
import android.os.Environment;
import android.os.StatFs;

import com.gardavik.image.DateFormatter;
import com.gardavik.location.LocationHelper;
import com.gardavik.livevideo.GlobalConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.Properties;

public final class MediaFileUtils {

	public static String saveMediaInfo(byte[] imageByte, String title, String displayId,String contentDesc, boolean isSelfDestroy) {
		//添加图片文本信息
        String previewPicUrl = saveImage(imageByte, null, false);      
        if (previewPicUrl == null) {
            return null;
        }
        String date = DateFormatter.formatDateTime(new Date());
        // The preview path ends in "/1.jpg", six characters, so cutting six leaves the folder:
        // "dir/stamp/1.jpg" becomes "dir/stamp".
        String mediaUrl = previewPicUrl.substring(0, previewPicUrl.length() - 6);       
        File mediaDir = new File(mediaUrl);
        if (mediaDir.exists()) {
            try {
                Properties videoInfo = new Properties();
                //保存视频媒体相关信息
                String tempFileURL = mediaUrl + "/media.info";
                GlobalConfig.tempFile = new File(tempFileURL);
                // An existing media.info is left untouched, so a repeated call for the same folder
                // writes nothing.
                if (!GlobalConfig.tempFile.exists()) {
                    OutputStream outputStream = new FileOutputStream(GlobalConfig.tempFile);
                    try {
                    if (GlobalConfig.tempFile.exists()) {
                        FileInputStream fis = new FileInputStream(GlobalConfig.tempFile);
                        videoInfo.load(fis);
                        fis.close();
                    }
                    // These are the starting values for a new recording; only the segment length
                    // comes from GlobalConfig.tsLength.
                    videoInfo.setProperty("serverVID", "0");
                    videoInfo.setProperty("author", displayId);
                    videoInfo.setProperty("URL", mediaUrl);
                    videoInfo.setProperty("previewPic", previewPicUrl);
                    videoInfo.setProperty("title", title);
                    videoInfo.setProperty("description", contentDesc);
                    videoInfo.setProperty("uploadTime", date);
                    videoInfo.setProperty("endTime", "");
                    videoInfo.setProperty("tsLength", String.valueOf(GlobalConfig.tsLength));
                    videoInfo.setProperty("tsCount", "0");
                    videoInfo.setProperty("liveFlag", "0");
                    videoInfo.setProperty("shareModel", "0");
                    videoInfo.setProperty("integrity", "0");
                    videoInfo.setProperty("validFlag", "1");
                    videoInfo.setProperty("burnAfterReading", isSelfDestroy ? "true" : "false");


                    String longitudeStr = null;
                    String latitudeStr = null;
                    Location location = LocationHelper.getLastLocation();
                    if (location != null) {
                        longitudeStr = LocationHelper.format.format(location.getLongitude());
                        latitudeStr = LocationHelper.format.format(location.getLatitude());
                    }

                    // Without a last known location, both coordinates are stored as the literal
                    // text "null".
                    videoInfo.setProperty("longitude", longitudeStr != null ? longitudeStr : "null");
                    videoInfo.setProperty("latitude", latitudeStr != null ? latitudeStr : "null");
                    GlobalConfig.bitsPerSample = videoInfo.size();
                    videoInfo.store(outputStream, "");
                    outputStream.flush();
                    } finally {
                        outputStream.close();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
       return previewPicUrl;
	}
	
	/**
	 * 保存照片文件
	 */
	public static String saveImage(byte[] imageByte,String url, boolean isAttachImage) {
		// The folder name has one-second resolution, so two saves within the same second share a
		// folder and the later one overwrites 1.jpg.
		String date = DateFormatter.formatWithPattern("yyyyMMddHHmmss"); // a new folder beside the videos
		String appPath = GlobalConfig.appDataDir;
        String picDirURL = appPath + date + "/1.jpg";
        if (url != null) {
            // For an attached image the given path must end in a six-character name such as
            // "/1.jpg"; the second image goes beside it as 2.jpg.
            if (isAttachImage == true) {
                picDirURL = url.substring(0, url.length() - 6) + "/2.jpg";
            }else{
                picDirURL = url;
            }
        }
        
       try {
           String sdcardAvailableSpace;
           if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
               sdcardAvailableSpace = Environment.getExternalStorageDirectory().toString();
               StatFs statFs = new StatFs(sdcardAvailableSpace);
               long availableBlocks = statFs.getAvailableBlocks();
               // Free space is measured on the external storage root; when it is less than the
               // image size, nothing is written and null is returned.
               long bytes = statFs.getBlockSize() * availableBlocks;
               //剩余存储空间不足以保存当前文件，停止保存
               if (bytes < imageByte.length) {
                   return null;
               }
                                
               File dir = new File(appPath);
               if (!dir.exists()) {
                   if (!dir.mkdirs()) {              
                       return null;
                   }
               }
               
               //创建视频父目录
               String videoFolderPath = picDirURL.substring(0, picDirURL.length() - 6);
               File videoFolder = new File(videoFolderPath);
               if (!videoFolder.exists()) {
                   if (!videoFolder.mkdirs()) {           
                       return null;
                   }
               }               
               
               File tempFile = new File(picDirURL);
               if (!tempFile.exists()) {               
                   if (!tempFile.createNewFile()) {               
                       return null;
                   }
               }
               
               FileOutputStream imageOutput = new FileOutputStream(tempFile);
               try {
                   imageOutput.write(imageByte);
               } finally {
                   imageOutput.close();
               }
           }
       }catch (Exception e) {
           e.printStackTrace();
           picDirURL = null;
       }
       
       return picDirURL;
	}

}
