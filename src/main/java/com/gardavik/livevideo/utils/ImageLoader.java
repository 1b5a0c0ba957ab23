/*
 * Loads a bitmap for a server-relative path, using a file under the app data directory as a cache.
 * On a miss it downloads baseUrl plus the path into that file, and in every case it then decodes
 * the bitmap from the file.
 */
package com.gardavik.livevideo.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.gardavik.image.FileUtils;
import com.gardavik.livevideo.GlobalConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public final class ImageLoader {
	
	/**
	 * This and baseUrl are read from GlobalConfig once, when the class is initialised, so later
	 * changes to the data directory or server IP are not picked up.
	 */
	static String cacheDir =
			GlobalConfig.getInstance().appDataDir;
	
	static String baseUrl =
			"http://" + GlobalConfig.getInstance().getServerIp()
			+ ":8080/LiveVideoServer/";
	
	public static Bitmap loadBitmap(String url) {
		// A path with a '..' segment returns null before any file or network access, so
		// img/../x.png is rejected.
		if (url != null && hasParentReference(url)) {
			return null;
		}
		File file = new File(cacheDir + url);
		if (!file.exists()) {
			InputStream stream = null;
			FileOutputStream out = null;
			try {
				URL servlet = new URL(baseUrl + url);
				URLConnection conn = servlet.openConnection();
				stream = conn.getInputStream();
				
				File parent = file.getParentFile();
				if (!parent.exists()) {
					parent.mkdirs();
				}
				
				out = new FileOutputStream(file);
				int len;
				byte[] buf = new byte[1000];
				while ((len = stream.read(buf)) >= 0) {
					out.write(buf, 0, len);
				}
				stream.close();
				out.close();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				FileUtils.closeQuietly(stream);
				FileUtils.closeQuietly(out);
				file.delete();
			}
		}
		
		Bitmap bitmap = null;
		InputStream stream = null;
		try {
			stream = new FileInputStream(file);
			bitmap = BitmapFactory.decodeStream(stream);
			stream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	
	private static boolean hasParentReference(String path) {
		// Splitting on both / and \ finds a '..' segment with either separator; for example,
		// a\..\b yields the parts a, .. and b.
		for (String part : path.split("[/\\\\]")) {
			if (part.equals("..")) {
				return true;
			}
		}
		return false;
	}
}
