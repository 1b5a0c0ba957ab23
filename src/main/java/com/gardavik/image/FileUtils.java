/*
 * Static helpers that read a whole file into a string, delete a directory tree, copy a file
 * through channels and close streams without throwing. Each method that opens streams closes them
 * through closeQuietly in a finally block, so closing also happens on failure. Errors are printed
 * or logged rather than thrown: readFile then returns null, and copyFile returns normally.
 */
package com.gardavik.image;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public final class FileUtils {
	/**
	 * 读文件
	 * 
	 * @param path
	 *            路径名
	 * @return 字符串形式
	 */
	public static String readFile(String path) {
		String res = null;
		DataInputStream inputfile = null;
		try {

			long[] aLong = { 0 };
			res = new String();
			inputfile = new DataInputStream(new FileInputStream(path));

			aLong[0] = (new File(path)).length();
			// The file is read in 1023-byte chunks, collected and converted once with the default charset.
			byte temp[] = new byte[1024 - 1];
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			// read returns -1 at end of stream, ending the loop; an empty file yields an empty
			// string.
			int size = inputfile.read(temp);
			while (size > 0) {
				buf.write(temp, 0, size);
				size = inputfile.read(temp);
			}
			res = new String(buf.toByteArray());

			inputfile.close();

		} catch (Exception e) {
			e.printStackTrace();
			Log.e("FileOperate", "Get exception: " + e.toString());
			res = null;
		} finally {
			// Also runs on the exception path, where the explicit close in the try block was
			// skipped.
			closeQuietly(inputfile);
		}
		return res;
	}

	/**
	 * 删除目录和里面的东西
	 * 
	 * @param folderPath
	 *            目录路径
	 */
	public static void deleteFolder(String folderPath) {
		try {
			// Contents go first because File.delete removes only an empty directory.
			deleteContents(folderPath); 
			String filePath = folderPath.toString();
			File myFilePath = new File(filePath);
			myFilePath.delete();
		} catch (Exception e) {
			System.out.println("删除文件夹操作出错");
			e.printStackTrace();
		}

	}

	/**
	 * 删除目录内所有内容
	 * 
	 * @param path
	 *            文件路径
	 * @return bool
	 */
	private static boolean deleteContents(String path) {
		File dir = new File(path);
		if (!dir.exists() || !dir.isDirectory()) {
			// 不存在或者不是目录
			return false;
		}
		boolean result = false;
		String[] content = dir.list();
		// Subdirectories are emptied and removed through deleteFolder, which recurses back into
		// this method; the result is true only when at least one subdirectory was met.
		for (int i = 0; i < content.length; i++) {
			// 先删除子文件
			File temp;
			if (path.endsWith(File.separator)) {
				temp = new File(path + content[i]);
			} else {
				temp = new File(path + File.separator + content[i]);
			}
			if (temp.isFile()) {
				temp.delete();
			}
			if (temp.isDirectory()) {
				deleteContents(path + "/" + content[i]);
				deleteFolder(path + "/" + content[i]);
				result = true;
			}

		}
		return result;
	}

	/**
	 * 复制文件
	 * 
	 * @param src
	 *            源文件
	 * @param desc
	 *            目标文件
	 */
	public static void copyFile(File src, File desc) throws IOException {
		FileChannel srcChannel = null;
		FileChannel dstChannel = null;
		try {

			// transferTo copies srcChannel.size() bytes from position 0; FileOutputStream
			// truncates any existing target first.
			srcChannel = new FileInputStream(src).getChannel(); // 得到对应的文件通道
			dstChannel = new FileOutputStream(desc).getChannel(); // 得到对应的文件通道
			// 连接两个通道，并且从in通道读取，然后写入out通道
			srcChannel.transferTo(0, srcChannel.size(), dstChannel);
			srcChannel.close();
			dstChannel.close();

		} catch (IOException e) {

			e.printStackTrace();
		} catch (Exception e) {

			e.printStackTrace();

		} finally {
			closeQuietly(srcChannel);
			closeQuietly(dstChannel);
		}
	}

	/**
	 * A null argument is ignored, and an IOException from close is printed instead of thrown.
	 */
	public static void closeQuietly(Closeable c) {
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
