/*
 * Keeps bitmaps as JPEG files, under flattened names, in the external cache directory. When
 * external storage is mounted, construction trims the directory if the .cach files exceed 10 MiB
 * or free space is below 10 MiB, deleting the oldest files first. readFromDisk refreshes a file's
 * modification time after each successful decode, so trimming removes the least recently read
 * files first. Writes are skipped when less than 10 MiB is free.
 */
package com.gardavik.livevideo.utils.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.gardavik.image.FileUtils;
import com.gardavik.livevideo.config.AppConfig;
import com.gardavik.livevideo.config.StoragePaths;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * 
 * SD卡文件缓存.<br>
 * </p>
 * <p>
 * 
 */
public final class DiskImageCache {

	/**
	 * One MiB; both the 10-unit size limit and the free-space figure are measured in this unit.
	 */
	private int cacheUnitBytes = 1048576;

	public static String toCacheFileName(String key) {
		// 把标准缓存地址去掉，并把路径分隔符换成下划线
		return key.replace((String) AppConfig.getSharedValue(21), "")
				.replaceAll("/", "_") + ".cach";
	}

	/**
	 * 构建文件存储缓存.
	 */
	public DiskImageCache() {
		trimCache(getCacheDir());
	}

	/**
	 * 
	 * 从sd卡中读取图片.
	 * @param key 
	 * @return
	 */
	public static Bitmap readFromDisk(String key) {
		key = getCacheDir() + "/" + toCacheFileName(key);
		File cacheFile = new File(key);
		Bitmap result = null;
		if (cacheFile.exists()) {
			try {
				result = BitmapFactory.decodeFile(key);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
			// A null result, from a bad file or after an OutOfMemoryError, deletes the file.
			if (result != null) {
				new File(key).setLastModified(System.currentTimeMillis());
				return result;
			} else {
				cacheFile.delete();
			}
		}
		return null;
	}

	/**
	 * 写入存储卡.
	 * @param bitmap 图片
	 * @param key 密匙 
	 */
	public final void writeToDisk(Bitmap bitmap, String key) {
		// 判断是否可以继续存储
		if (bitmap != null && 10 <= getAvailableBlocks()) {
			OutputStream out = null;
			File file = null;
			// 去掉标准前缀目录，只用来存储相对目录
			key = DiskImageCache.toCacheFileName(key);
			String sdcardPath = DiskImageCache.getCacheDir();
			if (!new File(sdcardPath).exists()) {
				new File(sdcardPath).mkdirs();
			}
			file = new File(sdcardPath + "/" + key);
			try {
				file.createNewFile();
				out = new FileOutputStream(file);
				// Writes a quality-100 JPEG. An existing file with the same name is overwritten,
				// and any alpha channel is lost.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
				out.flush();
				out.close();
			} catch (FileNotFoundException e) {
				Log.w("ImageFileCache", "FileNotFoundException");
			} catch (IOException e) {
				Log.w("ImageFileCache", "IOException");
			} finally {
				FileUtils.closeQuietly(out);
			}
		}
	}

	/**
	 * 
	 * 按照时间先后优化给定目录的文件储存.
	 * </p>
	 * <p>
	 * 
	 */
	private boolean trimCache(String directory) {
		boolean newfalt = false;
		File dir = new File(directory);
		File[] files = dir.listFiles();
		if (files == null) {
			newfalt = true;
		} else {
			String state = Environment.getExternalStorageState();
			if (state.equals(Environment.MEDIA_MOUNTED)) {
				int dirSize = 0;
				for (int i = 0; i < files.length; i++) {
					if (files[i].getName().contains(".cach")) {
						dirSize += files[i].length();
					}
				}
				if (dirSize > cacheUnitBytes * 10 || 10
						 > getAvailableBlocks()) {
					// Deletes up to 40% plus one of all entries, oldest first; e.g. 20 files gives
					// 9. Non-.cach files count toward that number but are never deleted.
					int removeFactor = (int) ((0.4 * files.length) + 1);
					Arrays.sort(files, new FileAgeComparator(this, (byte) 0));
					Log.i("ImageFileCache", "清理缓存文件");
					for (int i = 0; i < removeFactor && i < files.length; i++) {
						if (files[i].getName().contains(".cach")) {
							files[i].delete();
						}
					}
				}
				if (getAvailableBlocks() > 10) {
					newfalt = true;
				}
			}
		}
		return newfalt;
	}

	/**
	 * 本分区剩余容量.
	 * </p>
	 * <p>
	 * 
	 */
	private int getAvailableBlocks() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		double availableBlocks = stat.getAvailableBlocks();
		// Free space in whole MiB, e.g. 4096-byte blocks × 5120 free blocks = 20 MiB.
		int availableBytes = (int) (stat.getBlockSize() * availableBlocks / cacheUnitBytes);
		return availableBytes;
	}

	public static String getCacheDir() {
		String dir = StoragePaths.cacheDir;
		// Needs a path of at least four characters, or substring throws. replace removes every
		// /mnt, not only the leading one.
		if (dir.substring(0, 4).equals("/mnt")) {
			dir = dir.replace("/mnt", "");
		}
		return dir;
	}

}
