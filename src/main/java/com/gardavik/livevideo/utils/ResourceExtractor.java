/*
 * Copies a raw Android resource to directory/fileName once and returns that path. An existing file
 * is kept as it is, whatever its content, and its path is returned without reading the resource.
 */
package com.gardavik.livevideo.utils;

import android.content.Context;

import com.gardavik.image.FileUtils;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public final class ResourceExtractor {
	private String directory;
	private String fileName;
	private Context context;
	private int resourceId;

	public ResourceExtractor() {

	}

	public ResourceExtractor(String directory, String fileName, Context context, int resourceId) {
		this.directory = directory;
		this.fileName = fileName;
		this.context = context;
		this.resourceId = resourceId;
	}

	/**
	 * 提取指定资源文件到/dir/,只有当前文件不存在时才提取
	 * @return 文件所在路径
	 */
	public final String extractResource() {
		File dirFile = new File(directory);
		// The mkdirs result is not checked; a directory that could not be made shows up as a
		// createNewFile failure, which returns null.
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}
		File resultFile = new File(dirFile, fileName);
		// Failure to create or fill the file returns null, and a partly written file is deleted so
		// that the next call retries the copy.
		if (!resultFile.exists()) {
			try {
				resultFile.createNewFile();
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			InputStream inputStream = context.getResources().openRawResource(resourceId);
			FileOutputStream outputStream = null;
			try {
				outputStream = new FileOutputStream(resultFile);
				byte[] buffer = new byte[1024];
				int bytesRead;

				while ((bytesRead = inputStream.read(buffer)) != -1) {
					outputStream.write(buffer, 0, bytesRead);
				}

				inputStream.close();
				outputStream.close();
			} catch (Exception e) {
				e.printStackTrace();
				resultFile.delete();
				return null;
			} finally {
				FileUtils.closeQuietly(inputStream);
				FileUtils.closeQuietly(outputStream);
			}
		}

		final String pathname = directory + "/" + fileName;
		return pathname;
	}

}
