package com.gardavik.codec;

public class Mp4Process {

	private native int nativeSnapshotMp4(String path, String fileName,
			int frameNum, int width, int height);

	private native int nativeCutMp4Range(String path, String targetFile,
			int fromSec, int toSec);

	private native int nativeMixMp4(String file1, String file2, String dstFile);

	static {
		// The natives below cannot be called until this library has loaded.
		System.loadLibrary("vtcff");
	}

	/**
	 * 裁剪指定时间段的录像
	 * 
	 * @param path
	 *            源文件路径
	 * @param targetFile
	 *            裁剪文件目标路径
	 * @param fromSec
	 *            起始时间（秒）
	 * @param toSec
	 *            结束时间（秒）
	 * @return
	 */
	public final int cutRange(String path, String targetFile, int fromSec,
			int toSec) {
		return nativeCutMp4Range(path, targetFile, fromSec, toSec);
	}

	/**
	 * 合并mp4
	 * 
	 * @param srcFile
	 *            源文件路径
	 * @param appendFile
	 *            追加的文件路径
	 * @param replaceFile
	 *            合并后的目标文件
	 */
	public final int mixFiles(String srcFile, String appendFile,
			String replaceFile) {
		return nativeMixMp4(srcFile, appendFile, replaceFile);
	}

	public final int snapshot(String name, String path) {
		// name goes to the native path parameter and path to fileName. It requests frame 1 at
		// 352x288.
		return nativeSnapshotMp4(name, path, 1, 352, 288);
	}
}
